/*
 * Integer message codes grouped into blocks of a hundred per feature, where paired set and get
 * codes differ by one.
 */
package com.ralrero.andextservice;

public interface AndExtMessages {


	// Power Manager  101~200
	public static final int MSG_POWERMANAGER_REBOOT = 101;
	
	// Private SIM 201~300
	public static final int MSG_PRIVATESIM_SET_BANK_HOST = 201;
	public static final int MSG_PRIVATESIM_GET_BANK_HOST = 202;
	
	// USB Manager 301~400
	public static final int MSG_USB_SET_USB_MODE = 301;
	public static final int MSG_USB_GET_USB_MODE = 302;

	// Settings 401~500
	public static final int MSG_SETTINGS_SET_STAY_ON_WHILE_PLUGGED_IN = 401;
	public static final int MSG_SETTINGS_GET_STAY_ON_WHILE_PLUGGED_IN = 402;
	
	// Auto Time 501~600
	public static final int MSG_SETTINGS_SET_AUTO_TIME = 501;
	public static final int MSG_SETTINGS_GET_AUTO_TIME = 502;
	
	// Serial Port 601~700
	public static final int MSG_USB_SET_SERIAL_PORT = 601;
	/**
	 * Despite the USB prefix, these codes sit in the Serial Port block, so the numeric range, not
	 * the name prefix, marks the feature.
	 */
	public static final int MSG_USB_GET_SERIAL_PORT = 602;
	
	// WhiteList 701~800
	public static final int MSG_WHITELIST_SET_LIST = 701;
	/**
	 * The App Launcher block below holds only 801.
	 */
	public static final int MSG_WHITELIST_GET_LIST = 702;
	
	// App Launcher 801~900
	public static final int MSG_LAUNCH_APP = 801;
}
