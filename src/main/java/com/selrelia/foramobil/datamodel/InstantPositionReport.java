/*
 * Carries one row of eleven String fields, each reached through a getter and setter pair that
 * stores and returns the value unchanged. No field is parsed or checked, and any field never set
 * reads as null.
 */
package com.selrelia.foramobil.datamodel;

public class InstantPositionReport {
	/**
	 * Field names are upper-case while the accessors use mixed case: PLAKA is read through
	 * getPlaka and CIHAZNO through getCihazNo. A search for the field name alone will not find its
	 * accessors.
	 */
	String BAGLANTI;
	String GSMNO;
	String CIHAZNO;
	String PLAKA;
	String SOFORADI;
	String SONSINYAL;
	String HIZ;
	String ROLANTI;
	String KONTAK;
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

	public String getSonSinyal() {
		return SONSINYAL;
	}

	public void setSonSinyal(String sonSinyal) {
		this.SONSINYAL = sonSinyal;
	}

	public String getHiz() {
		return HIZ;
	}

	public void setHiz(String hiz) {
		this.HIZ = hiz;
	}

	public String getRolanti() {
		return ROLANTI;
	}

	public void setRolanti(String rolanti) {
		this.ROLANTI = rolanti;
	}

	public String getKontak() {
		return KONTAK;
	}

	public void setKontak(String kontak) {
		this.KONTAK = kontak;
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

	public String getBaglanti() {
		return BAGLANTI;
	}

	public void setBaglanti(String BAGLANTI) {
		this.BAGLANTI = BAGLANTI;
	}

	public String getGsmNo() {
		return GSMNO;
	}

	public void setGsmNo(String GSMNO) {
		this.GSMNO = GSMNO;
	}

	public String getCihazNo() {
		return CIHAZNO;
	}

	public void setCihazNo(String CIHAZNO) {
		this.CIHAZNO = CIHAZNO;
	}
}
