/*
 * Holds one vehicle's state as eight Strings plus a selection flag. It is built in one step
 * through the nine-argument constructor and changed afterwards through setters. The selection flag
 * is the only boolean and the only field with an initializer, and toString prints every field,
 * with Selected unquoted.
 */
package com.selrelia.foramobil.datamodel;

public class States {
	String VehicleId;
	String LicensePlate;
	/**
	 * The false initializer runs before the constructor body, which then overwrites it with the
	 * selected argument, so the starting value always comes from the caller.
	 */
	boolean Selected = false;
	String Speed;
	String Ignition;
	String Address;
	String Driver;
	String Temperature;
	String Phone;

	/**
	 * As the only constructor, it removes Java's default no-argument constructor, so every
	 * instance needs all nine values. Note that selected is the last parameter, placed after
	 * phone.
	 */
	public States(String vehicleId, String licensePlate, String speed, String ignition, String address, String driver, String temperature, String phone, boolean selected) {
		this.VehicleId = vehicleId;
		this.LicensePlate = licensePlate;
		this.Speed = speed;
		this.Ignition = ignition;
		this.Address = address;
		this.Driver = driver;
		this.Temperature = temperature;
		this.Phone = phone;
		this.Selected = selected;
	}

	public String getVehicleId() {
		return VehicleId;
	}

	public void setVehicleId(String vehicleId) {
		VehicleId = vehicleId;
	}

	public String getLicensePlate() {
		return LicensePlate;
	}

	public void setLicensePlate(String licensePlate) {
		LicensePlate = licensePlate;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		this.Selected = selected;
	}

	public String getSpeed() {
		return Speed;
	}

	public void setSpeed(String speed) {
		this.Speed = speed;
	}

	public String getIgnition() {
		return Ignition;
	}

	public void setIgnition(String ignition) {
		this.Ignition = ignition;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public String getDriver() {
		return Driver;
	}

	public void setDriver(String driver) {
		this.Driver = driver;
	}

	public String getTemperature() {
		return Temperature;
	}

	public void setTemperature(String temperature) {
		this.Temperature = temperature;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}

	@Override
	public String toString() {
		return "States{" +
				"VehicleId='" + VehicleId + '\'' +
				", LicensePlate='" + LicensePlate + '\'' +
				", Speed='" + Speed + '\'' +
				", Ignition='" + Ignition + '\'' +
				", Address='" + Address + '\'' +
				", Driver='" + Driver + '\'' +
				", Temperature='" + Temperature + '\'' +
				", Phone='" + Phone + '\'' +
				", Selected=" + Selected +
				'}';
	}
}
