/*
 * Holds a day's timings as strings: sunrise, sunset, moonrise, the start and end of rahukaal and
 * gulika, and the start of yamaghanta. Only sunrise and the rahukaal and gulika bounds can be read
 * back. Sunset, moonrise and yamaghanta start have setters only.
 */
package com.zalratec.rahukalam.model;

public class TimingRecord {
	private String sunrise;
	private String sunset;

	private String moonrise;
	private String rahukaalStart;
	private String rahukaalEnd;

	private String gulikaStart;
	private String gulikaEnd;

	private String yamaghantaStart;

	
	public String getRahukaalStart() {
		return rahukaalStart;
	}

	public void setYamaghantaStart(String yamaghantaStart) {
		this.yamaghantaStart = yamaghantaStart;
	}

	public String getSunrise() {
		return sunrise;
	}

	public void setRahukaalStart(String rahukaalStart) {
		this.rahukaalStart = rahukaalStart;
	}

	public String getRahukaalEnd() {
		return rahukaalEnd;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}
	
	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public String getGulikaStart() {
		return gulikaStart;
	}

	public void setMoonrise(String moonrise) {
		this.moonrise = moonrise;
	}

	public String getGulikaEnd() {
		return gulikaEnd;
	}

	public void setRahukaalEnd(String rahukaalEnd) {
		this.rahukaalEnd = rahukaalEnd;
	}
	
	public void setGulikaStart(String gulikaStart) {
		this.gulikaStart = gulikaStart;
	}
	public void setGulikaEnd(String gulikaEnd) {
		this.gulikaEnd = gulikaEnd;
	}
}
