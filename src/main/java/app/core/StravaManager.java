/*
 * Connects the app to Strava: it sends the user to Strava's OAuth page, trades the returned code
 * or a stored refresh token for tokens, and uploads a day's track log as a GPX file. postActivity
 * is the entry point. It keeps the activity as pendingActivity, then either uploads at once or,
 * when the stored token expires within five seconds, first refreshes it or reopens authorization.
 * Every request goes through sendRequest, which picks content type and authorization by whether
 * the URL contains "uploads" and hands each response to StravaResponseCallback tagged with that
 * URL.
 */
package app.core;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;

import com.welriria.FALLSCREEK.R;

import model.BinaryData;
import model.DateValue;
import model.ListModel;
import model.Dictionary;

import java.text.DateFormat;
import java.util.Date;

import gps.GpsPoint;

import util.StringBuilderUtil;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class StravaManager {
    /**
     * Indexed by the stored "state" of the season's sport-type setting, so that state must stay
     * within the array's length.
     */
    public static final String[] summerSportTypes;
    public static final String[] winterSportTypes;

    /**
     * Built at class load as the package name plus a suffix; for package p this gives
     * "p.stravaAuthorized".
     */
    public static final String stravaAuthorizedAction;
    public static final String stravaErrorAction;

    public final String clientId;
    public final String clientSecret;
    public final DateFormat dateFormat;
    public static StravaManager instance;

    public Dictionary lastPostedData;
    public Dictionary pendingActivity;
    public Dictionary stravaData;

    public StravaManager() {
        // Style 2 is DateFormat.MEDIUM, a locale-dependent date without time, used in the activity
        // name.
        dateFormat = DateFormat.getDateInstance(2);
        Resources resources = ResortApp.resources;
        clientId = resources.getString(R.string.clientID);
        clientSecret = resources.getString(R.string.clientSecret);
        // Either may be null when nothing was stored; postActivity treats a null stravaData as an
        // expired token.
        stravaData = (Dictionary) KeyHelper.getObject("RT-StravaData");
        lastPostedData = (Dictionary) KeyHelper.getObject("RT-StravaLastPostedData");
    }

    public static final StravaManager getInstance() {
        if(instance == null) {
            StravaManager.instance = new StravaManager();
        }
        return StravaManager.instance;
    }

    public final void openAuthorization() {
        String scheme = ResortApp.resources.getString(R.string.app_urlScheme);

        Uri uri = Uri.parse("https://www.strava.com/oauth/mobile/authorize");
        Uri.Builder builder = uri.buildUpon();
        builder.appendQueryParameter("client_id", this.clientId);
        // The redirect is "<scheme>://trailapp.example", the form handleRedirect reads the code
        // from.
        scheme += "://trailapp.example";
        builder.appendQueryParameter("redirect_uri", scheme);
        builder.appendQueryParameter("response_type", "code");
        builder.appendQueryParameter("approval_prompt", "auto");
        builder.appendQueryParameter("scope", "activity:write,read");
        uri = builder.build();

        Intent viewIntent = new Intent("android.intent.action.VIEW", uri);
        try {
            ResortApp.hostActivity.startActivity(viewIntent);
        }
        catch (Exception e) {
            ResortApp.showWarningAlert(0, "Unable to Open Strava", "Strava is not installed.");
        }
    }

    // The browser comes back to <scheme>://trailapp.example?code=…: the code is exchanged for the token.
    public final void handleRedirect(Uri redirect) {
        String code = redirect.getQueryParameter("code");
        // Without a code, an error is posted to the main thread and no token request is made.
        if (code == null) {
            postError(this, GeoUtils.makeError("Strava", "The app was not authorized."));
            return;
        }
        // All parameters travel in the query string with an empty body; the URL lacks "uploads",
        // so sendRequest sends JSON content type and no Authorization header.
        this.sendRequest("", "https://www.strava.com/oauth/token?client_id=" + clientId + "&client_secret=" + clientSecret
                + "&code=" + code + "&grant_type=authorization_code");
    }

    public final void uploadActivity(Dictionary logData) {
        Date date = logData.getDate("logDate");
        // The name has the form "<medium date> at <resort name>" and also serves as external_id
        // and the GPX file name.
        String externalId = this.dateFormat.format(date) + " at " + ResortApp.resortManager.getResortName();
        String key = ResortApp.resortManager.summerActive ? "RT-StravaSummerSportType" : "RT-StravaWinterSportType";
        Dictionary jsonObject = (Dictionary) KeyHelper.getObject(key);

        String sportType;
        String[] sportTypes;
        Dictionary paramData = new Dictionary();

        sportTypes = (ResortApp.resortManager.summerActive) ? summerSportTypes : winterSportTypes;
        // For example, summer active with a stored state of 2 picks "TrailRun".
        sportType = sportTypes[jsonObject.getInt("state")];
        paramData.put(sportType, "sport_type");
        paramData.put(externalId, "name");
        paramData.put(0, "trainer");
        paramData.put("gpx", "data_type");
        paramData.put(externalId, "external_id");

        StringBuilder postDataBuilder = new StringBuilder();
        // Each field becomes its own multipart part, opened by the boundary line and separated by
        // CRLFs.
        for(String paramKey : paramData.keySet() ) {
            postDataBuilder.append("--rt_multipart_boundary\r\n");
            postDataBuilder.append("Content-Disposition: form-data; name=" + paramKey + "\r\n\r\n");
            String value = paramData.getString(paramKey);
            postDataBuilder.append(value + "\r\n");
        }

        // The file part is opened here; its content is the GPX text appended below.
        postDataBuilder.append("--rt_multipart_boundary\r\n")
        .append("Content-Disposition: form-data; name=\"file\"; filename=\"" + externalId + ".gpx\"\r\n")
        .append("Content-Type: application/octet-stream\r\n\r\n");


        String fileName = logData.getString("name");
        // Track points come from the season log named in logData, each stored as binary point
        // data.
        ListModel logArray = TrackLogManager.instance.loadSeasonLog(fileName);
        StringBuilder gpxBuilder = new StringBuilder(GeoUtils.readAsset("gpx_prefix.txt"));
        String pointTemplate = GeoUtils.readAsset("gpx_trackpoint.txt");
        // about 100 characters reserved per track point
        StringBuilder stringBuilder = new StringBuilder(logArray.items.size() * 100);
        stringBuilder.append(String.format("<trk><name>%s</name><number>%d</number><trkseg>\n", "All points", 1));
        GpsPoint trackPoint = new GpsPoint();
        for ( int i = 0; i < logArray.items.size(); i++)  {
            // One GpsPoint is reused and overwritten by each load. Template arguments are
            // longitude, latitude, altitude, ISO time and speed, in that order.
            trackPoint.load((BinaryData) logArray.get(i));
            // The last value divides by 32. For example, speed 64 gives 2.0.
            stringBuilder.append(String.format(pointTemplate, trackPoint.location.longitude, trackPoint.location.latitude, trackPoint.altitude, DateUtils.formatIsoDate(DateValue.toDate(trackPoint.time)), trackPoint.speed / 32.0));

        }
        // Every "\n" in the GPX text, including those from the assets, is removed so the XML is
        // one line; the CRLFs around it are added afterwards and kept.
        postDataBuilder.append(gpxBuilder.append(stringBuilder).append("</trkseg></trk>\n</gpx>").toString().replace("\n", "")).append("\r\n--rt_multipart_boundary--\r\n");

        // Replaced before the request is sent, holding only the activity name.
        this.lastPostedData = new Dictionary();
        this.lastPostedData.put(externalId, "name");

        String requestURL = "https://www.strava.com/api/v3/uploads";
        this.sendRequest(postDataBuilder.toString(), requestURL);
    }

    public final void sendRequest(String body, String requestURL) {

        String mediaTypeStr;
        // Only the upload URL contains "uploads"; token URLs get JSON content type instead.
        if(requestURL.contains("uploads")) {
            mediaTypeStr = "multipart/form-data; boundary=rt_multipart_boundary";
        }
        else {
            mediaTypeStr = "application/json; charset=UTF-8";
        }
        MediaType mediaType = MediaType.get(mediaTypeStr);
        Request.Builder builder = new Request.Builder();
        builder.url(requestURL);
        RequestBody requestBody = RequestBody.create(body, mediaType);
        builder.method("POST", requestBody);
        if(requestURL.contains("uploads")) {
            // Reached only for uploads, which postActivity allows only when stravaData is
            // non-null.
            String authCode = "Bearer " + this.stravaData.getString("access_token");
            builder.addHeader("Authorization", authCode);
        }

        Request request = builder.build();
        NetworkCache cache = ResortApp.networkCache;
        StravaResponseCallback callback = new StravaResponseCallback(this, requestURL, 1);
        cache.enqueue(request, callback);
    }

    public static void postError(StravaManager manager, Exception exception) {
        Handler handler = ResortApp.mainHandler;
        // The failure runnable runs on the main thread through mainHandler.
        StravaFailureTask runnable = new StravaFailureTask(exception, 26);
        handler.post(runnable);
    }

    static {
        winterSportTypes = new String[]{"AlpineSki", "Snowboard", "BackcountrySki"};
        summerSportTypes = new String[]{"Walk", "Hike", "TrailRun", "Ride", "MountainBikeRide"};
        stravaErrorAction = StringBuilderUtil.concat(new StringBuilder(), ResortApp.packageName, ".stravaError");
        stravaAuthorizedAction = StringBuilderUtil.concat(new StringBuilder(), ResortApp.packageName, ".stravaAuthorized");
        instance = null;
    }

    public final void postActivity(Dictionary activityData) {
        this.pendingActivity = activityData;

        // expires_at is in seconds and is compared to the current time in seconds. For example,
        // expires_at 1000 at time 996 leaves 4, under 5, so a refresh is sent.
        long expirationTime = (this.stravaData != null) ? this.stravaData.getLong("expires_at") : 0;

        if (expirationTime - System.currentTimeMillis() / 1000L < 5L) {

            if (stravaData != null) {
                String refreshToken = stravaData.getString("refresh_token");
                if (refreshToken != null) {
                    String requestURL = "https://www.strava.com/oauth/token" + "?client_id=" + clientId + "&client_secret=" + clientSecret + "&grant_type=refresh_token" + "&refresh_token=" + this.stravaData.getString("refresh_token");
                    String requestBody = "";
                    this.sendRequest(requestBody, requestURL);
                    return;
                }
            }
            // Reached when there is no stored token data or no refresh token, so the user must
            // authorize again.
            this.openAuthorization();
        } else {
            // A token still valid for at least five seconds uploads directly, then the screen view
            // is logged.
            this.uploadActivity(activityData);
            ResortApp.logScreenView("Activity", "Tracks: Post to Strava");
        }
    }
}
