/*
 * Fetches the EPG data for both channels over HTTP GET and hands it on. getChanels requests the
 * Rus document and then the World document, lets the application check the pair for errors, and
 * then passes it to EpgHandler.fillEpgList, which relies on that order. Requests block the calling
 * thread for up to the timeouts set in the constructor.
 */
package com.lanvatro.wftv;

import android.os.Handler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

public class HttpHandler {

    private DefaultHttpClient httpClient;
    private HttpContext localContext;
    private HttpGet httpGet = null;
    private HttpResponse response = null;
    private Handler handler;
    private WfApplication app;

    public HttpHandler(WfApplication app) {
        HttpParams myParams = new BasicHttpParams();
        this.app = app;
        // Both the connect timeout and the read timeout are 10000 ms, ten seconds each.
        HttpConnectionParams.setConnectionTimeout(myParams, 10000);
        HttpConnectionParams.setSoTimeout(myParams, 10000);
        httpClient = new DefaultHttpClient(myParams);
        localContext = new BasicHttpContext();
        // android.os.Handler binds to the Looper of the thread running this constructor.
        handler = new Handler();
    }

    /**
     * Builds the URL as webURL + methodName + "?" + name=value pairs joined by "&"; a single pair
     * channelID=X gives webURL + methodName + "?channelID=X". Any failure, or a response without a
     * body, yields an empty string instead of an exception.
     */
    String webInvoke(String methodName, List<NameValuePair> nameValuePairs, String webURL) {
        String bodyResult = "";
        String getParams = "";
        for (NameValuePair nameValuePair : nameValuePairs) {
            if (getParams.equals("")) {
                getParams += nameValuePair.getName() + "=" + nameValuePair.getValue();
            } else {
                getParams += "&" + nameValuePair.getName() + "=" + nameValuePair.getValue();
            }
        }
        httpGet = new HttpGet(webURL + methodName + "?" + getParams);
        // Make the Http Web Call
        try {
            bodyResult = "";
            response = httpClient.execute(httpGet);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    bodyResult = EntityUtils.toString(entity);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            bodyResult = "";
        }
        return bodyResult;
    }

    public void getChanels() {
        ArrayList<String> doc = getChanelsPost();
        // Errors are checked before parsing, and an empty string from a failed request reaches
        // both calls.
        app.checkForErrors(doc);
        app.getEpgHandler().fillEpgList(doc);
    }

    /**
     * The returned list always has two entries, Rus at index 0 and World at index 1.
     */
    private ArrayList<String> getChanelsPost() {

        ArrayList<String> arr = new ArrayList<>();

        String wMethodName = WFConstants.FUNCTION;
        ArrayList<NameValuePair> rusParams = new ArrayList<>();
        rusParams.add(new BasicNameValuePair("channelID", WFConstants.KEY_RUS));
        ArrayList<NameValuePair> worldParams = new ArrayList<>();
        worldParams.add(new BasicNameValuePair("channelID", WFConstants.KEY_WORLD));
        arr.add(webInvoke(wMethodName, rusParams, WFConstants.SERVICE_URL));
        arr.add(webInvoke(wMethodName, worldParams, WFConstants.SERVICE_URL));
        return arr;
    }

}
