/*
 * Reports one lift wait to the server. report turns a raw dwell record into a wait_time JSON
 * object and, only while the network is available, keeps it in pendingReport and posts it through
 * sendReport. The POST goes through the shared network cache with a bearer token read from stored
 * settings.
 */
package app.core;

import model.DateValue;
import model.Dictionary;
import model.NumberValue;

import util.StringBuilderUtil;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class LiftWaitTimeReporter {
    public static final String baseUrl;
    public static final LiftWaitTimeReporter instance;

    public Dictionary pendingReport;

    public LiftWaitTimeReporter() {}

    public final void report(Dictionary data) {
        // When offline, nothing is built or stored, so pendingReport keeps its previous value.
        if(ResortApp.isNetworkAvailable()) {
            Dictionary waitTimeData = new Dictionary();
            double dwellEnter = ((NumberValue)data.get("dwellEnter")).doubleValue;
            double timeOfExit = ((NumberValue)data.get("time_of_exit")).doubleValue;
            waitTimeData.put(DateUtils.formatIsoDate(DateValue.toDate(timeOfExit)), "time_of_exit");
            // Duration is exit minus entry, truncated to a whole number; for example entry 100.0
            // and exit 245.7 give 145.
            waitTimeData.put(new NumberValue((long)(timeOfExit - dwellEnter)), "duration");
            // Only the masterID inside the nested lift_id dictionary is sent.
            waitTimeData.put(((Dictionary)data.get("lift_id")).get("masterID"), "lift_id");
            waitTimeData.put(data.get("confidence"), "confidence");
            waitTimeData.put(new NumberValue(1), "device_type");

            Dictionary waitTimesJSON = new Dictionary();
            waitTimesJSON.put(waitTimeData, "wait_time");
            this.pendingReport = waitTimesJSON;
            this.sendReport(waitTimesJSON);
        }
    }

    public final void sendReport(Dictionary waitTimesJSON) {
        StringBuilder baseUrlBuilder = new StringBuilder();
        // baseUrl is joined directly to "wait_times" with no separator added, so any slash must
        // already be in baseUrl.
        String urlString = StringBuilderUtil.concat(baseUrlBuilder, baseUrl, "wait_times");
        MediaType contentType = MediaType.get("application/json;charset=UTF-8");
        String json = GeoUtils.toJson(waitTimesJSON);
        RequestBody body = RequestBody.create(json, contentType);
        Request.Builder builder = new Request.Builder();
        builder.url(urlString);
        builder.method("POST", body);
        String authString = "Bearer " + KeyHelper.getString("RT-AppAuthToken");
        builder.addHeader("Authorization", authString);
        Request request = builder.build();


        NetworkCache cache = ResortApp.networkCache;
        ApiCallback apiCallback = new ApiCallback(this, 1);
        cache.fetchQuietly(request, apiCallback);
    }

    static {
        // baseUrl is read once at class load, so later changes to apiBaseUrl are not seen here.
        baseUrl = ResortApp.apiBaseUrl;
        instance = new LiftWaitTimeReporter();
    }
}
