package com.lanvatro.wftv;

public class WFConstants {
	/**
	 * Base address of the channel service requested by the HTTP handler; the system property
	 * wftv.service.url points it elsewhere.
	 */
	public final static String SERVICE_URL = System.getProperty("wftv.service.url", "http://app1.channel-service.example/");
	
	/**
	 * Keys for the world and Rus channels; the service function name follows.
	 */
	public final static String KEY_WORLD = "919";
	public final static String KEY_RUS = "935";
	
	public final static String FUNCTION = "getChannelEntitySimple";
}
