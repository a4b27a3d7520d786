package app.core;

import data.DateValue;
import data.JsonObject;
import data.NumberValue;

import util.StringBuilderUtil;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends one lift wait time as JSON with the app's Bearer token.
 */
public final class LiftWaitTimeReporter {
    public static final String baseUrl;
    public static final LiftWaitTimeReporter instance;

    public JsonObject pendingReport;

    public LiftWaitTimeReporter() {}

    /**
     * When offline, nothing is built or kept. The report is simply dropped.
     */
    public final void report(JsonObject data) {
        if(ResortApp.isNetworkAvailable()) {
            JsonObject waitTimeData = new JsonObject();
            double dwellEnter = ((NumberValue)data.get("dwellEnter")).value;
            double timeOfExit = ((NumberValue)data.get("time_of_exit")).value;
            waitTimeData.putRaw(DateUtils.formatIsoDate(DateValue.toDate(timeOfExit)), "time_of_exit");
            // Truncated toward zero in the inputs' units. For example, 1200.0 − 1075.6 gives 124.
            waitTimeData.put(new NumberValue((long)(timeOfExit - dwellEnter)), "duration");
            waitTimeData.put(((JsonObject)data.get("lift_id")).get("masterID"), "lift_id");
            waitTimeData.put(data.get("confidence"), "confidence");
            waitTimeData.put(new NumberValue(1), "device_type");

            JsonObject waitTimesJSON = new JsonObject();
            waitTimesJSON.put(waitTimeData, "wait_time");
            // Holds the most recent body sent.
            this.pendingReport = waitTimesJSON;
            this.sendReport(waitTimesJSON);
        }
    }

    public final void sendReport(JsonObject waitTimesJSON) {
        StringBuilder baseUrlBuilder = new StringBuilder();
        // "wait_times" is appended directly, so baseUrl must already end with its separator.
        String urlString = StringBuilderUtil.concat(baseUrlBuilder, baseUrl, "wait_times");
        MediaType contentType = MediaType.c.b("application/json;charset=UTF-8");
        String json = Utils.toJson(waitTimesJSON);
        RequestBody body = RequestBody.c(json, contentType);
        Request.Builder builder = new Request.Builder();
        builder.e(urlString);
        builder.d("POST", body);
        String authString = "Bearer " + KeyHelper.getString("RT-AppAuthToken");
        builder.a("Authorization", authString);
        Request request = new Request(builder);


        NetworkCache cache = ResortApp.networkCache;
        ApiCallback apiCallback = new ApiCallback(this, 1);
        cache.fetchQuietly(request, apiCallback);
    }

    static {
        // Set once at class load, together with the eager instance.
        String version = ResortApp.versionName;
        baseUrl = version;
        instance = new LiftWaitTimeReporter();
    }
}
