/*
 * Application singleton that creates the shared helpers in onCreate and hands them out to the
 * activities: the connectivity checker, HTTP loader, EPG handler and channel holder. It also keeps
 * the last error and warning strings parsed from JSON responses.
 */
package com.lanvatro.wftv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.ArrayList;

import org.json.JSONObject;

public class WfApplication extends Application {

	private HttpHandler httpHandler;
	private EpgHandler epgHandler;
	private ChannelHandler chanelHandler;
	private String error;
	private String warning;

	private ConnectionDetector cd;
	

	@Override
	public void onCreate() {
		// Created before the handlers and before any activity starts, so SplashScreen can call
		// getCd right away.
		cd = new ConnectionDetector(getApplicationContext());
		httpHandler = new HttpHandler(this);
		epgHandler = new EpgHandler(this);
		chanelHandler = new ChannelHandler();
	}

	public void loadChanels() {
		httpHandler.getChanels();
	}

	public void loading() {
		loadChanels();
	}

	public EpgHandler getEpgHandler() {
		return epgHandler;
	}

	/**
	 * Counts a device as a tablet only when its screen layout is XLARGE and its density is one of
	 * the listed values. The context must be an Activity, since it is cast to one to read the
	 * display metrics.
	 */
	public boolean isTabletDevice(Context activityContext) {
		// Verifies if the Generalized Size of the device is XLARGE to be
		// considered a Tablet
		boolean xlarge = ((activityContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);

		// If XLarge, checks if the Generalized Density is one of the
		// listed densities
		if (xlarge) {
			DisplayMetrics metrics = new DisplayMetrics();
			Activity activity = (Activity) activityContext;
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

			// MDPI=160, DEFAULT=160, DENSITY_HIGH=240, DENSITY_MEDIUM=160,
			// DENSITY_TV=213, DENSITY_XHIGH=320
			if (metrics.densityDpi == DisplayMetrics.DENSITY_DEFAULT
					|| metrics.densityDpi == DisplayMetrics.DENSITY_HIGH
					|| metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM
					|| metrics.densityDpi == DisplayMetrics.DENSITY_TV
					|| metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

				// Yes, this a tablet!
				return true;
			}
		}

		// No, this is not a tablet!
		return false;
	}

	/**
	 * Each response overwrites error and then warning, so the last response that parses wins. If a
	 * response has "error" but no "warning", error is updated, getString throws, and the old
	 * warning is kept; unparsable responses change nothing.
	 */
	public void checkForErrors(ArrayList<String> responseArr) {
		for (String response : responseArr) {
			try {
				JSONObject dataJson = new JSONObject(response);
				error = dataJson.getString("error");
				warning = dataJson.getString("warning");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getWarning() {
		return warning;
	}

	public void setWarning(String warning) {
		this.warning = warning;
	}

	public ChannelHandler getChanelHandler() {
		return chanelHandler;
	}

	public void setChanelHandler(ChannelHandler chanelHandler) {
		this.chanelHandler = chanelHandler;
	}

	public ConnectionDetector getCd() {
		return cd;
	}

	public void setCd(ConnectionDetector cd) {
		this.cd = cd;
	}
}
