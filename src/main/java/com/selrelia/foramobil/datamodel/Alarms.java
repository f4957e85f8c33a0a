/*
 * Holds one alarm record as seven String fields, each with a plain getter and setter. Nothing is
 * parsed, checked or derived, so a caller gets back exactly what it stored, and any field never
 * set reads as null.
 */
package com.selrelia.foramobil.datamodel;

public class Alarms {
	String AlarmsDate;
	String AlarmsPlate;
	String AlarmsAddress;
	String AlarmsType;
	String AlarmsTypeId;
	/**
	 * Limit and value are kept as text, so comparing them as numbers is left to the caller, who
	 * must parse them first.
	 */
	String AlarmsLimit;
	String AlarmsValue;

	public String getAlarmsDate() {
		return AlarmsDate;
	}

	public void setAlarmsDate(String alarmsDate) {
		this.AlarmsDate = alarmsDate;
	}

	public String getAlarmsPlate() {
		return AlarmsPlate;
	}

	public void setAlarmsPlate(String alarmsPlate) {
		this.AlarmsPlate = alarmsPlate;
	}

	public String getAlarmsAddress() {
		return AlarmsAddress;
	}

	public void setAlarmsAddress(String alarmsAddress) {
		this.AlarmsAddress = alarmsAddress;
	}

	public String getAlarmsType() {
		return AlarmsType;
	}

	public void setAlarmsType(String alarmsType) {
		this.AlarmsType = alarmsType;
	}

	public String getAlarmsTypeId() {
		return AlarmsTypeId;
	}

	public void setAlarmsTypeId(String alarmsTypeId) {
		this.AlarmsTypeId = alarmsTypeId;
	}

	public String getAlarmsLimit() {
		return AlarmsLimit;
	}

	public void setAlarmsLimit(String alarmsLimit) {
		this.AlarmsLimit = alarmsLimit;
	}

	public String getAlarmsValue() {
		return AlarmsValue;
	}

	public void setAlarmsValue(String alarmsValue) {
		this.AlarmsValue = alarmsValue;
	}
}
