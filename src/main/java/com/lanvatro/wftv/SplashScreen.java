/*
 * Shows the splash layout while an AsyncTask loads the channel data off the UI thread, then opens
 * MainActivity and finishes itself. The connectivity check before loading only shows an error
 * through ErrorWrapper; loading and the switch to MainActivity still follow.
 */
package com.lanvatro.wftv;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

public class SplashScreen extends Activity {

	/**
	 * Outer reference kept so the inner task can give ErrorWrapper this activity as its context.
	 */
	SplashScreen me = this;
	private WfApplication app;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splash_screen);
		app = (WfApplication) this.getApplication();
		new LoadTask().execute();
	}

	private class LoadTask extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			if (!app.getCd().isConnectingToInternet()) {
				showError();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			// WfApplication.loading asks HttpHandler for the channels; the splash stays until this
			// returns.
			app.loading();
			return null;
		}

		private void showError() {
			ErrorWrapper errorWrapper = new ErrorWrapper(me);
			errorWrapper.showError(getResources().getString(
					R.string.error_text));
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
        }


		@Override
		protected void onPostExecute(Void result) {

			// Start the next activity
			Intent mainIntent = new Intent().setClass(
					SplashScreen.this, MainActivity.class);
			startActivity(mainIntent);

			// Close the activity so the user won't able to go back this
			// activity pressing Back button
			finish();
		}

	}
}
