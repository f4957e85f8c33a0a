/*
 * Holds one work order as seven String fields behind plain accessors. toString renders four of
 * those fields as multi-line Turkish label text.
 */
package com.selrelia.foramobil.datamodel;

public class WorkOrder {
	String WorkOrderId;
	String UserId;
	String Definations;
	String Status;
	String RotaDefinationId;
	String StartDate;
	String EndDate;

	public String getWorkOrderId() {
		return WorkOrderId;
	}

	public void setWorkOrderId(String workOrderId) {
		WorkOrderId = workOrderId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		UserId = userId;
	}

	public String getRotaDefinationId() {
		return RotaDefinationId;
	}

	public void setRotaDefinationId(String rotaDefinationId) {
		RotaDefinationId = rotaDefinationId;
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

	public String getDefinations() {
		return Definations;
	}

	public void setDefinations(String definations) {
		Definations = definations;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	@Override
	public String toString() {
		// Builds four lines joined by "\n" with no trailing newline. Fields are not initialized,
		// so an unset value prints as the text null, for example "Bitiş Saati: null". Status,
		// UserId and RotaDefinationId are left out.
		return "Görev No: " + this.getWorkOrderId() + "\n" +
				"Açıklama: " + this.getDefinations() + "\n" +
				"Başlangıç Saati: " + this.getStartDate() + "\n" +
				"Bitiş Saati: " + this.getEndDate();
	}
}
