/*
 * Holds two String values, each stored and returned unchanged by its setter and getter.
 */
package com.selrelia.foramobil.datamodel;

public class MapSettings {
	String Value1;
	String Value2;

	public String getValue1() {
		return Value1;
	}

	public void setValue1(String value1) {
		Value1 = value1;
	}

	public String getValue2() {
		return Value2;
	}

	public void setValue2(String value2) {
		Value2 = value2;
	}
}
