/*
 * Holds the values of a login result as eleven public String fields, each also wrapped by a getter
 * and setter that read or write the same field without change. Because the fields are public, code
 * may bypass the accessors, so a getter returns whatever the last direct assignment or setter call
 * left there.
 */
package com.selrelia.foramobil.datamodel;

public class LoginResult {
	public String FirmId;
	public String FirmName;
	public String UserId;
	public String UserName;
	public String UserAccountTimeId;
	/**
	 * Coordinates are kept as text here, whereas User holds them as doubles, so moving them into
	 * User needs a parse such as Double.parseDouble.
	 */
	public String Latitude;
	public String Longitude;
	public String Status;
	public String Warning;
	public String DomainName;
	public String PhoneNumber;

	public String getFirmId() {
		return FirmId;
	}

	public void setFirmId(String firmId) {
		this.FirmId = firmId;
	}

	public String getFirmName() {
		return FirmName;
	}

	public void setFirmName(String firmName) {
		this.FirmName = firmName;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getUserAccountTimeId() {
		return UserAccountTimeId;
	}

	public void setUserAccountTimeId(String userAccountTimeId) {
		this.UserAccountTimeId = userAccountTimeId;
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

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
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
		this.Warning = warning;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}
}
