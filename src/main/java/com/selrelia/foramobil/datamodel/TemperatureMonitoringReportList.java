/*
 * Holds one row of four String values, including the date and value, each stored and returned
 * unchanged, so any conversion to a date or number is the caller's job.
 */
package com.selrelia.foramobil.datamodel;

public class TemperatureMonitoringReportList {
	String Date;
	String Plate;
	String DriverName;
	String Value;

	public String getPlate() {
		return Plate;
	}

	public void setPlate(String plate) {
		this.Plate = plate;
	}

	public String getDriverName() {
		return DriverName;
	}

	public void setDriverName(String driverName) {
		this.DriverName = driverName;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		this.Date = date;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		this.Value = value;
	}
}
