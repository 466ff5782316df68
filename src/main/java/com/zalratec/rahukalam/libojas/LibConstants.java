package com.zalratec.rahukalam.libojas;

public class LibConstants {
	/**
	 * Action of the hourly alarm that leads to the blog notification check.
	 */
	public static final String ALARM_ACTION = "com.zalratec.rahukalam.BLOG_ALARM";
}
