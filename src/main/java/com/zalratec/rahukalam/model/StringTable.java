/*
 * Pairs a names array with a values array, each starting as eight nulls; the setters replace the
 * arrays outright, so any length can end up stored.
 */
package com.zalratec.rahukalam.model;

public class StringTable {
	String[] names = new String[8];
	String[] values = new String[8];
	
	public void setNames(String[] names){
		this.names = names;
	}
	
	public String[] getNames(){
		return names;
	}
	
	public void setValues(String[] values){
		this.values = values;
	}
	
	public String[] getValues(){
		return values;
	}
}
