/*
 * Holds one row of nine String values, coordinates, speed and flags included, each stored and
 * returned without conversion, so callers must parse coordinates and speed themselves.
 */
package com.selrelia.foramobil.datamodel;

public class VehicleMonitoringReportList {
	String VehiclePlate;
	String GpsTime;
	String Latitude;
	String Longitude;
	String Speed;
	/**
	 * Ignition and Rolanti are Strings here but booleans in Vehicle, so copying between the two
	 * needs a conversion.
	 */
	String Ignition;
	String Rolanti;
	String Address;
	String ImgUrl;

	public String getGpsTime() {
		return GpsTime;
	}

	public void setGpsTime(String gpsTime) {
		this.GpsTime = gpsTime;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		this.Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		this.Longitude = longitude;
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

	public String getRolanti() {
		return Rolanti;
	}

	public void setRolanti(String rolanti) {
		this.Rolanti = rolanti;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		this.Address = address;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	public String getVehiclePlate() {
		return VehiclePlate;
	}

	/**
	 * The name is spelled setvehiclePlate, so callers must use this exact name; it writes the same
	 * VehiclePlate field that getVehiclePlate reads.
	 */
	public void setvehiclePlate(String plate) {
		this.VehiclePlate = plate;
	}
}
