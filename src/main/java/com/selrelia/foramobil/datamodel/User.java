/*
 * Holds fourteen user values as package-private fields behind getters and setters that store and
 * return each value unchanged. Nothing is validated, so an empty or null String is kept as given.
 */
package com.selrelia.foramobil.datamodel;

public class User {
	String FirmCode;
	String FirmId;
	String UserName;
	String Password;
	String UserId;
	String UserAccountTimeId;
	/**
	 * Unlike the String fields, these primitives cannot hold null and start at 0.0, so a reader
	 * cannot tell an unset coordinate from a real 0.0 reading.
	 */
	double Latitude;
	double Longitude;
	String Status;
	String DomainName;
	String Warning;
	String PhoneNumber;
	String WorkStatus;


	public String getFirmCode() {
		return FirmCode;
	}

	public void setFirmCode(String firmCode) {
		FirmCode = firmCode;
	}

	public String getFirmId() {
		return FirmId;
	}

	public void setFirmId(String firmId) {
		FirmId = firmId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getPassword() {
		return Password;
	}

	/**
	 * The password is stored and returned exactly as given, with no hashing or transformation in
	 * this class.
	 */
	public void setPassword(String password) {
		Password = password;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getUserAccountTimeId() {
		return UserAccountTimeId;
	}

	public void setUserAccountTimeId(String userAccountTimeId) {
		UserAccountTimeId = userAccountTimeId;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public String getDomainName() {
		return DomainName;
	}

	public void setDomainName(String domainName) {
		DomainName = domainName;
	}

	public String getWarning() {
		return Warning;
	}

	public void setWarning(String warning) {
		Warning = warning;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getWorkStatus() {
		return WorkStatus;
	}

	public void setWorkStatus(String workStatus) {
		WorkStatus = workStatus;
	}

	public String getFirmName() {
		return FirmName;
	}

	public void setFirmName(String firmName) {
		FirmName = firmName;
	}

	/**
	 * FirmName is declared after its accessors but is an ordinary instance field like the others;
	 * Java lets methods refer to a field declared later in the class.
	 */
	String FirmName;


}
