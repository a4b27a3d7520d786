/*
 * Shows the detail screen of one stored track log, fetched from TrackLogManager's cache by the
 * logName argument. Section 0 holds the action rows chosen in onCreate and indexed through
 * rowTypes, and section 1 has one row per entry of the log's logRuns. viewTypeAt returns the
 * section, so holderForType builds a ListRowViewHolder for actions and a RowViewHolder for runs.
 * Action taps export the log as KML or GPX through a share file, upload it to the leaderboard, or
 * post it through StravaManager after a consent dialog. onPause posts an empty fragment result so
 * a listener on the parent fragment manager is told the screen is pausing.
 */
package com.welriria.apis;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.core.DateUtils;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ResortApp;
import app.core.StravaManager;
import app.core.TrackLogManager;

import gps.GpsPoint;

import model.BinaryData;
import model.DateValue;
import model.Dictionary;
import model.ListModel;
import model.NumberValue;

import com.welriria.FALLSCREEK.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class TrackDetailController extends TableFragment {
    // Row types: 0 Google Earth, 1 KML mail, 2 GPX mail, 3 leaderboard, 4 Strava
    public final int[] rowTypes = new int[10];
    /**
     * Number of filled entries in rowTypes, which is also the row count of section 0; it is
     * between 3 and 5 after onCreate.
     */
    public int rowCount;

    /**
     * Loaded once in onCreate; row counts, exports and headers all read this dictionary.
     */
    public Dictionary log;

    public DateFormat timeFormat;

    /**
     * Handed to the base class as lReceiver in onCreate, together with lFilter.
     */
    public final StravaReceiver receiver = new StravaReceiver(1);

    @Override
    public final ListRowHolder holderForType(int rowType) {
        if (rowType == 0) {
            return new ListRowViewHolder(this, 0);
        } else {
            return new RowViewHolder(this);
        }
    }

    @Override
    public final int numberOfRowsInSection(int section) {
        // Section 1 has one row per entry in the log's logRuns list.
        return section == 0 ? rowCount: ((ListModel)log.get("logRuns")).items.size();
    }

    @Override
    public final int numberOfSections() {
        return 2;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isGrouped = true;

        // The log must already be in TrackLogManager's cache under logName, since every later step
        // reads it.
        log = TrackLogManager.instance.getCachedLog(args.getString("logName"));

        timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());

        // lFilter starts with no actions; only the Strava error action may be added below.
        lFilter = new IntentFilter();
        lReceiver = receiver;

        // The three export rows always fill rows 0 to 2, which tappedAt relies on when it tests
        // indexPath.row == 1 for KML.
        rowTypes[rowCount++] = 0;
        rowTypes[rowCount++] = 1;
        rowTypes[rowCount++] = 2;
        // The leaderboard row appears only outside summer. The Strava row also needs stravaEnabled,
        // and only then is the Strava error action added to the filter.
        if (!ResortApp.resortManager.summerActive) {
            rowTypes[rowCount++] = 3;
            if (ResortApp.stravaEnabled) {
                rowTypes[rowCount++] = 4;
                lFilter.addAction(StravaManager.stravaErrorAction);
            }
        }

        setHasOptionsMenu(true);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public final void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Emptying the menu leaves this screen with no option items; super is not called.
        menu.clear();
    }

    @Override
    public final void onPause() {
        // The empty result under the key "TrackDetailController" is sent on every pause, before
        // super.onPause.
        getParentFragmentManager().setFragmentResult("TrackDetailController", new Bundle());
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        ResortApp.logScreenView("Activity", "Tracks: Detail View");
    }

    @Override
    public final void tappedAccessoryAt(@NonNull IndexPath indexPath) {
        // Every row's accessory opens the same dialog; only the season decides which stored
        // sport-type dictionary it lists.
        String key = ResortApp.resortManager.summerActive ? "RT-StravaSummerSportType": "RT-StravaWinterSportType";
        pa.showDialogFragment(new ListDialogFragment((Dictionary) KeyHelper.getObject(key), null), "dialog");
    }

    @Override
    public final void tappedAt(@NonNull IndexPath indexPath) {
        // Run rows in section 1 take no action on tap.
        if (indexPath.section != 0) return;

        Uri logUri = null;
        // KML is the default MIME type; only the GPX branch changes logMime.
        String logMime = "application/vnd.google-earth.kml+xml", sendText = null;

        switch(rowTypes[indexPath.row]) {
            case 0:
                try {
                    // getApplicationInfo throws when the com.google.earth package is not
                    // installed, which lands in the catch. Any other exception in this block, such
                    // as one from writing the file or starting the activity, shows the same alert.
                    pa.getPackageManager().getApplicationInfo("com.google.earth", 0);

                    String kml = TrackLogManager.instance.buildKml(log);

                    logUri = GeoUtils.writeShareFile("ge_file.kml", kml);

                    // A null uri from writeShareFile ends the branch with no message.
                    if (logUri != null) {
                        Intent shareIntent = new Intent(Intent.ACTION_VIEW)
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setDataAndType(logUri, logMime);
                        shareIntent.putExtra("com.google.earth.EXTRA.tour_feature_id", "my_tracks");
                        startActivity(shareIntent);
                        ResortApp.logScreenView("Activity", "Tracks: Google Earth");
                    }
                }
                catch (Exception e) {
                    ResortApp.showWarningAlert(0, "Unable to Display Tracks", "To use this feature you must have Google Earth installed.");
                }
                break;
            case 1:
            case 2:
                // The pattern gives an abbreviated month, the day, the year and a "-Tracks"
                // suffix, and the .kml or .gpx extension is appended after it.
                SimpleDateFormat dateFormat = new SimpleDateFormat("MMM-d-yyy-'Tracks'");
                String logDate = dateFormat.format(((DateValue)log.get("logDate")).date);
                String filename = logDate;

                // Row 1 always holds type 1, so row and type agree here; row 2 takes the GPX path.
                if (indexPath.row == 1) {
                    filename = filename.concat(".kml");
                    sendText = TrackLogManager.instance.buildKml(log);
                } else {
                    filename = filename.concat(".gpx");
                    logMime = "application/gpx+xml";

                    ListModel runs = (ListModel) log.get("logRuns");
                    GpsPoint point = new GpsPoint();

                    // A log with an empty map leaves sendText null, and that null is still passed
                    // to writeShareFile.
                    if (log.map.size() > 0) {
                        ArrayList<BinaryData> positions = (ArrayList) ((ListModel) log.get("logPoints")).items;
                        StringBuilder builder = new StringBuilder(GeoUtils.readAsset("gpx_prefix.txt"));

                        String trackpointFormat = GeoUtils.readAsset("gpx_trackpoint.txt");

                        int trackNumber = 0;

                        // Runs with trackEnabled false are left out, and trackNumber counts only
                        // the exported tracks, starting at 0.
                        for (Object runObj: runs.items) {
                            Dictionary run = (Dictionary) runObj;

                            if (!run.getBoolean("trackEnabled")) continue;

                            // start and end are inclusive indexes into logPoints. For start 10 and
                            // end 40, 31 points are written and the builder is presized to 3000
                            // chars.
                            int start = (int) ((NumberValue)run.get("trackStartPoint")).doubleValue;
                            int end = (int) ((NumberValue)run.get("trackEndPoint")).doubleValue;
                            StringBuilder trkSeg = new StringBuilder((end - start) * 100);

                            Dictionary trackLift = (Dictionary) run.get("tracklift");
                            String trackName = trackLift != null ? trackLift.getString("name"): "Unknown Lift";
                            if (trackName != null) {
                                // Lift names are data; keep them from breaking the GPX markup
                                trackName = trackName.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
                            }

                            trkSeg.append(String.format("<trk><name>%s</name><number>%d</number><trkseg>\n", trackName, trackNumber++));
                            Double exportSpeed;
                            for (int j = start; j <= end;++j) {
                                // The one GpsPoint is reloaded for each position instead of
                                // allocating a new point each time.
                                point.load(positions.get(j));
                                // The stored speed is divided by 32 for export, so a stored 320 is
                                // written as 10.0.
                                exportSpeed = point.speed / 32d;
                                // The trackpoint asset must take its arguments in this order:
                                // longitude, latitude, altitude, ISO time, speed.
                                trkSeg.append(String.format(trackpointFormat, point.location.longitude, point.location.latitude, point.altitude,
                                        DateUtils.formatIsoDate(DateValue.toDate(point.time)), exportSpeed));

                            }
                            builder.append(trkSeg);
                            builder.append("</trkseg></trk>\n");
                        }
                        builder.append("</gpx>");
                        sendText = builder.toString();
                    }
                }
                // KML and GPX use the same share path; only the file name, text and MIME type
                // differ.
                logUri = GeoUtils.writeShareFile(filename, sendText);
                if (logUri != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, ResortApp.appName + " Log");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "The attached file contains tracks from " + ResortApp.resortManager.getResortName() + ".");
                    shareIntent.setType(logMime);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, logUri);
                    startActivity(Intent.createChooser(shareIntent, "Tracks from " + ResortApp.appName));
                    ResortApp.logScreenView("Activity", "Tracks: Email");
                    return;
                } else {
                    ResortApp.showToast(0, "Unable to Create Attachment");
                }
                break;

            case 3:
                // Signed-in users upload at once with ResultCallback kind 0. Others get a dialog
                // whose Sign In button is ConsentDialogClickListener kind 0 and whose Later button
                // is DialogButtonListener kind 10.
                if (LeaderboardManager.getInstance().isSignedIn()) {
                    LeaderboardManager.getInstance().uploadTrackLogs(log, true, new ResultCallback(this, 0));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme)
                            .setTitle("Leaderboard Error");
                    builder.setMessage("You must be signed in to post data to the Leaderboard. Please sign in then try again.");
                    builder.setPositiveButton("Sign In", new ConsentDialogClickListener(this, 0));
                    builder.setNegativeButton("Later", new DialogButtonListener(10));
                    pa.showDialog(builder.create(), "LeaderAlert", false, false);
                }
                break;
            case 4:
                // The consent dialog is shown while RT-StravaConsentShown is false, and its OK
                // button is ConsentDialogClickListener kind 1. When the flag is already set, the
                // log is posted straight away.
                if (!KeyHelper.getBoolean("RT-StravaConsentShown")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme)
                            .setTitle("Strava");
                    builder.setMessage(builder.getContext().getText(ResortApp.resortManager.summerActive ? R.string.stravaConsentSummer: R.string.stravaConsent));
                    builder.setPositiveButton("OK", new ConsentDialogClickListener(this, 1));
                    builder.setNegativeButton("Cancel", new DialogButtonListener(11));
                    pa.showDialog(builder.create(), "StravaAlert", false, false);
                } else {
                    StravaManager.getInstance().postActivity(log);
                }
        }
    }

    @Override
    @Nullable
    public final String titleForHeaderInSection(int section) {
        if (section == 1) {
            // Downhill logging gives a plain "Distance" header. Otherwise logDrop and logDistance
            // are formatted, with logDistance divided by 1000 first, so 2500 becomes 2.5.
            return ResortApp.resortManager.downhillLogging ? "Distance": "Vertical: " + GeoUtils.formatLength(log.getFloat("logDrop"), true) +
                    "; Surface: " + GeoUtils.formatDistance(log.getFloat("logDistance") / 1000.0f, true);
        }

        return null;
    }

    @Override
    public final int viewTypeAt(@NonNull IndexPath indexPath) {
        // Section 0 returns view type 0, which holderForType maps to ListRowViewHolder; section 1
        // returns 1, which maps to RowViewHolder.
        return indexPath.section;
    }
}
