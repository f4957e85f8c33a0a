/*
 * Holds one vehicle's identity, position, engine, CAN and DVR values as public fields, most of
 * which have accessors that read or write them unchanged. Because every field is public, code can
 * assign fields directly and skip the setters. Coordinates have two setter overloads, one taking a
 * Double and one that parses a String. The Ignition, Rolanti, EngineStop and EngineIsactive flags
 * each have both an isX and a getX reader returning the same field.
 */
package com.selrelia.foramobil.datamodel;

public class Vehicle {
	/**
	 * Primitive fields such as VehicleId, Speed, Status and the boolean flags default to 0 or
	 * false when never set, so a zero cannot be told apart from a missing value.
	 */
	public int VehicleId;
	public String Plate;
	public String Make;
	public String ModelYear;
	public boolean Ignition;
	public boolean Rolanti;
	/**
	 * These are boxed Doubles, so Latitude and Longitude stay null until a setter or direct
	 * assignment runs. Unboxing them before then, for example into a double, throws a
	 * NullPointerException.
	 */
	public Double Latitude;
	public Double Longitude;
	public int Speed;
	public int Status;
	public String GpsTime;
	public boolean EngineStop;
	public boolean EngineIsactive;
	public String DriverName;
	public String Address;
	public String Phone;
	public String Email;
	public String FirmName;
	public String FleetName;
	public String TotalKM;
	public String ImgUrl;

	public String Direction;
	/**
	 * Only direct assignment to this public field changes it, since setTemperature does not write
	 * it; getTemperature returns whatever was assigned that way, or null.
	 */
	public String Temperature;

	//Can
	public int CanSpeed;
	public int PedalPosition; //Gaz Pedalı Pozisyonu
	public int EngineSpeed;
	public int EngineHours;//Motor çalışma süresi
	public String CanTotalKM;
	public int EngineTemperature;
	public int FuelStatus;

	public String LastIgnitionStartTime;
	public String LastIgnitionStopTime;

	//DVR
	public boolean CanStatus;
	public boolean DVRStatus;
	public String DVRIP;
	public String DVRSeriNo;
	public String DVRUserName;
	public String DVRPassword;

	/**
	 * Stored as an int while Temperature is a String, so comparing the two needs a parse of
	 * Temperature first; it reads 0 until set.
	 */
	public int TemperatureLimit;

	/**
	 * This overload and the String one below both write Latitude. Which one runs is fixed at
	 * compile time by the argument's static type, and a null Double is stored as null here.
	 */
	public void setLatitude(Double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		Longitude = longitude;
	}

	public void setTemperature(String temperature) {
		// the given value is ignored; Temperature is left unchanged
	}


	public boolean isIgnition() {
		return Ignition;
	}

	public boolean isRolanti() {
		return Rolanti;
	}

	public boolean isEngineStop() {
		return EngineStop;
	}

	public boolean isEngineIsactive() {
		return EngineIsactive;
	}

	public int getCanSpeed() {
		return CanSpeed;
	}

	public void setCanSpeed(int canSpeed) {
		CanSpeed = canSpeed;
	}

	public int getPedalPosition() {
		return PedalPosition;
	}

	public void setPedalPosition(int pedalPosition) {
		PedalPosition = pedalPosition;
	}

	public int getEngineSpeed() {
		return EngineSpeed;
	}

	public void setEngineSpeed(int engineSpeed) {
		EngineSpeed = engineSpeed;
	}

	public int getEngineHours() {
		return EngineHours;
	}

	public void setEngineHours(int engineHours) {
		EngineHours = engineHours;
	}

	public String getCanTotalKM() {
		return CanTotalKM;
	}

	public void setCanTotalKM(String canTotalKM) {
		CanTotalKM = canTotalKM;
	}

	public int getEngineTemperature() {
		return EngineTemperature;
	}

	public void setEngineTemperature(int engineTemperature) {
		EngineTemperature = engineTemperature;
	}

	public int getFuelStatus() {
		return FuelStatus;
	}

	public void setFuelStatus(int fuelStatus) {
		FuelStatus = fuelStatus;
	}

	public boolean isCanStatus() {
		return CanStatus;
	}

	public void setCanStatus(boolean canStatus) {
		CanStatus = canStatus;
	}

	public boolean isDVRStatus() {
		return DVRStatus;
	}

	public void setDVRStatus(boolean DVRStatus) {
		this.DVRStatus = DVRStatus;
	}

	public String getDVRIP() {
		return DVRIP;
	}

	public void setDVRIP(String DVRIP) {
		this.DVRIP = DVRIP;
	}

	public String getDVRSeriNo() {
		return DVRSeriNo;
	}

	public void setDVRSeriNo(String DVRSeriNo) {
		this.DVRSeriNo = DVRSeriNo;
	}

	public String getDVRUserName() {
		return DVRUserName;
	}

	public void setDVRUserName(String DVRUserName) {
		this.DVRUserName = DVRUserName;
	}

	public String getDVRPassword() {
		return DVRPassword;
	}

	public void setDVRPassword(String DVRPassword) {
		this.DVRPassword = DVRPassword;
	}

	public String getLastIgnitionStartTime() {
		return LastIgnitionStartTime;
	}

	public void setLastIgnitionStartTime(String lastIgnitionStartTime) {
		LastIgnitionStartTime = lastIgnitionStartTime;
	}

	public String getLastIgnitionStopTime() {
		return LastIgnitionStopTime;
	}

	public void setLastIgnitionStopTime(String lastIgnitionStopTime) {
		LastIgnitionStopTime = lastIgnitionStopTime;
	}

	public String getTemperature() {
		return Temperature;
	}

	public void setVehicleId(int vehicleId) {
		VehicleId = vehicleId;
	}

	public int getVehicleId() {
		return this.VehicleId;
	}

	public void setGpsTime(String gpsTime) {
		GpsTime = gpsTime;
	}

	public String getGpsTime() {
		return GpsTime;
	}

	/**
	 * Double.parseDouble turns text such as "41.0151" into 41.0151 and ignores surrounding
	 * whitespace. Null throws NullPointerException and non-numeric text throws
	 * NumberFormatException, in both cases before Latitude is written.
	 */
	public void setLatitude(String latitude) {
		Latitude = Double.parseDouble(latitude);
	}

	public Double getLatitude() {
		return this.Latitude;
	}

	/**
	 * Parses exactly like setLatitude(String): " 29.0" becomes 29.0, while null or non-numeric
	 * text throws before Longitude is written, so the old value survives a failed call.
	 */
	public void setLongitude(String longitude) {

		Longitude = Double.parseDouble(longitude);
	}

	public Double getLongitude() {
		return this.Longitude;
	}


	public void setPlate(String plate) {
		Plate = plate;
	}

	public String getPlate() {
		return this.Plate;
	}

	public void setModelYear(String modelYear) {
		ModelYear = modelYear;
	}

	public String getModelYear() {
		return this.ModelYear;
	}

	public void setMake(String make) {
		Make = make;
	}

	public String getMake() {
		return this.Make;
	}


	public void setSpeed(int speed) {
		Speed = speed;
	}

	public int getSpeed() {
		return this.Speed;
	}


	public void setIgnition(boolean ignition) {
		Ignition = ignition;
	}

	/**
	 * Reads the same field as isIgnition, so either reader can be used; the same pairing holds for
	 * Rolanti, EngineStop and EngineIsactive below.
	 */
	public boolean getIgnition() {
		return this.Ignition;
	}


	public void setRolanti(boolean rolanti) {
		Rolanti = rolanti;
	}

	public boolean getRolanti() {
		return this.Rolanti;
	}

	public void setDriverName(String driverName) {
		DriverName = driverName;
	}

	public String getDriverName() {
		return this.DriverName;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getPhone() {
		return this.Phone;
	}

	public void setEmail(String email) {
		Email = email;
	}

	public String getEmail() {
		return this.Email;
	}


	public void setFirmName(String firm) {
		FirmName = firm;
	}

	public String getFirmName() {
		return this.FirmName;
	}

	public void setFleetName(String fleet) {
		FleetName = fleet;
	}

	public String getFleetName() {
		return this.FleetName;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getAddress() {
		return this.Address;
	}


	/**
	 * TotalKM is kept as a String, as is CanTotalKM, so any sum or comparison needs parsing by the
	 * caller.
	 */
	public void setTotalKM(String mtoplamKM) {
		TotalKM = mtoplamKM;
	}

	public String getTotalKM() {
		return this.TotalKM;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getImgUrl() {
		return this.ImgUrl;
	}


	public void setEngineStop(boolean engineStop) {
		EngineStop = engineStop;
	}

	public boolean getEngineStop() {
		return this.EngineStop;
	}

	public void setEngineIsactive(boolean engineIsactive) {
		EngineIsactive = engineIsactive;
	}

	public boolean getEngineIsactive() {
		return this.EngineIsactive;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public int getStatus() {
		return this.Status;
	}


	public void setDirection(String direction) {
		Direction = direction;
	}

	public String getDirection() {
		return this.Direction;
	}


	public int getTemperatureLimit() {
		return TemperatureLimit;
	}

	public void setTemperatureLimit(int temperatureLimit) {
		TemperatureLimit = temperatureLimit;
	}
}
