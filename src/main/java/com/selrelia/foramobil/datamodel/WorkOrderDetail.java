/*
 * Holds one detail row of a work order with eleven String fields that all start as empty strings,
 * so getters return "" rather than null until a setter stores something else. It also has a
 * visited flag that starts as false.
 */
package com.selrelia.foramobil.datamodel;

public class WorkOrderDetail {
	String RotaDetailId = "";
	String RowNumber = "";
	String RotaDefinationId = "";
	String Definations = "";
	String Latitude = "";
	String Longitude = "";
	String Name = "";
	String TelNo = "";
	String Addres = "";
	String StartDate = "";
	String EndDate = "";
	boolean visited = false;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getTelNo() {
		return TelNo;
	}

	public void setTelNo(String telNo) {
		TelNo = telNo;
	}

	public boolean isVisited() {
		return visited;
	}

	public void setVisited(boolean visited) {
		this.visited = visited;
	}

	public String getRotaDetailId() {
		return RotaDetailId;
	}

	public void setRotaDetailId(String rotaDetailId) {
		RotaDetailId = rotaDetailId;
	}

	public String getRowNumber() {
		return RowNumber;
	}

	public void setRowNumber(String rowNumber) {
		RowNumber = rowNumber;
	}

	public String getRotaDefinationId() {
		return RotaDefinationId;
	}

	public void setRotaDefinationId(String rotaDefinationId) {
		RotaDefinationId = rotaDefinationId;
	}

	public String getDefinations() {
		return Definations;
	}

	public void setDefinations(String definations) {
		Definations = definations;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getAddres() {
		return Addres;
	}

	public void setAddres(String addres) {
		Addres = addres;
	}

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	@Override
	public String toString() {
		// Always prints the description, name and phone lines. The address is added only when it
		// is neither null, which a setter can still store, nor empty, and its leading "\n"
		// together with the one after Tel No leaves a blank line before it. With Addres "Depo 2"
		// the text ends "Tel No: t\n\nAdres: Depo 2"; with Addres "" it ends in one trailing
		// newline after the phone.
		return "Açıklama: " + this.getDefinations() + '\n' +
				"İsim: " + this.getName() + '\n' +
				"Tel No: " + this.getTelNo() + '\n' +
				(this.getAddres() != null && !this.getAddres().isEmpty() ? "\nAdres: " + this.getAddres() : "");
	}
}
