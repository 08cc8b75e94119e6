package com.lanvatro.wftv;

public class WFConstants {
	/**
	 * Base address of the channel service requested by the HTTP handler.
	 */
	public final static String SERVICE_URL = "http://app1.channel-service.example/";
	
	/**
	 * Keys for the world and Rus channels; the service function name follows.
	 */
	public final static String KEY_WORLD = "919";
	public final static String KEY_RUS = "935";
	
	public final static String FUNCTION = "getChannelEntitySimple";
}
