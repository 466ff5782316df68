/*
 * Holds one place's name, coordinates and time zone as strings, each defaulting to New Delhi, so
 * any field never set reads as that place.
 */
package com.zalratec.rahukalam.model;

public class PlaceSettings {
	
	String placeName="New Delhi";
	/**
	 * Degrees and minutes are kept apart, with degrees zero-padded to three digits; displayed
	 * together they read as "028.36".
	 */
	String latDeg="028";
	String latMin="36";
	String longDeg="077";
	String longMin="12";
	String latDir="N";
	String longDir="E";
	/**
	 * The offset is in hours as a decimal string, so 5.5 means five hours thirty minutes.
	 */
	String tzName="GMT+5.5";
	String tzValue="5.5";
	/**
	 * dst can be set here but has no getter.
	 */
	String dst="0";

	public String getPlaceName() {
		return placeName;
	}
	public void setPlaceName(String placeName) {
		this.placeName = placeName;
	}
	public String getLatDeg() {
		return latDeg;
	}
	public void setLatDeg(String latDeg) {
		this.latDeg = latDeg;
	}
	public String getLatMin() {
		return latMin;
	}
	public void setLatMin(String latMin) {
		this.latMin = latMin;
	}
	public String getLongDeg() {
		return longDeg;
	}
	public void setLongDeg(String longDeg) {
		this.longDeg = longDeg;
	}
	public String getLongMin() {
		return longMin;
	}
	public void setLongMin(String longMin) {
		this.longMin = longMin;
	}
	public String getLatDir() {
		return latDir;
	}
	public void setLatDir(String latDir) {
		this.latDir = latDir;
	}
	public String getLongDir() {
		return longDir;
	}
	public void setLongDir(String longDir) {
		this.longDir = longDir;
	}
	public String getTzName() {
		return tzName;
	}
	public void setTzName(String tzName) {
		this.tzName = tzName;
	}
	public String getTzValue() {
		return tzValue;
	}
	public void setTzValue(String tzValue) {
		this.tzValue = tzValue;
	}
	public void setDst(String dst) {
		this.dst=dst;
		
	}
}
