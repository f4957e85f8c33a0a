/*
 * Holds one row of four String values, each stored and returned unchanged by its getter and
 * setter, with null for any field not yet set.
 */
package com.selrelia.foramobil.datamodel;

public class KMDailyReport {
	String PLAKA;
	String SOFORADI;
	String ADRES;
	String TOPLAMKM;

	public String getPlaka() {
		return PLAKA;
	}

	public void setPlaka(String plaka) {
		this.PLAKA = plaka;
	}

	public String getSoforAdi() {
		return SOFORADI;
	}

	public void setSoforAdi(String soforAdi) {
		this.SOFORADI = soforAdi;
	}

	public String getAdres() {
		return ADRES;
	}

	public void setAdres(String adres) {
		this.ADRES = adres;
	}

	public String getToplamKM() {
		return TOPLAMKM;
	}

	public void setToplamKM(String toplamKM) {
		this.TOPLAMKM = toplamKM;
	}
}
