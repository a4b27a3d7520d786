/*
 * Drives a sectioned list screen of tracking data: onCreate loads a parameter archive, and its
 * "sections" array decides section count, headers, row view types and tap handling. Static
 * sections list rows from their own "rows" array, while the log, campaign and milestone sections
 * take their counts and content live from TrackLogManager and LeaderboardManager. The archive's
 * modernMode flag reshapes the log section: legacy mode puts a season row at index 0, so every log
 * lookup shifts the row down by one. Taps open detail pages, 2D or 3D maps (the 3D path first
 * copies glTF assets into the cache once), or an achievement popup with a QR code. The log last
 * acted on is kept in activeDictionary, which helper classes read through the static accessors at
 * the end.
 */
package com.welriria.apis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welriria.FALLSCREEK.R;

import app.core.AppState;
import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;
import app.core.TrackLogManager;
import model.Dictionary;
import model.ListModel;
import notifications.NotificationHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.GregorianCalendar;

public class TrackViewController extends TableFragment {

    /**
     * Whole parameter archive loaded in onCreate, either the summer variant or the standard one.
     */
    private Dictionary trackDictionary;
    /**
     * Log the user last acted on. removeItemAt, tappedButtonAt and tappedAccessoryAt set it, and
     * other classes read it through accessActiveDictionary.
     */
    private Dictionary activeDictionary;
    /**
     * Section descriptors from the archive's "sections" array. A list index is also a section
     * number, and each entry holds an identifier and rows, and may hold a header and a collapsible
     * flag.
     */
    private ListModel sections;
    /**
     * Read from the archive in onCreate. It switches the log section between modern layout and
     * legacy layout (leading season row) and turns leaderboard refresh and the options menu on.
     */
    private boolean modernMode;
    /**
     * True once onCreate finds a season map that has a "gridXOrigin" entry.
     */
    private boolean has2Dmap;
    /**
     * Section identifiers, compared with each section's "identifier" value.
     */
    private static final String kTrackSectionGeneral =	"track_general";
    private static final String kTrackSectionLeaderboard =	"track_leaderboard";
    private static final String kTrackSectionSignIn =	"track_signin";
    private static final String kTrackSectionMilestones =	"track_milestones";
    private static final String kTrackSectionCampaigns = "track_campaigns";
    private static final String kTrackSectionLogs =	"track_logs";
    /**
     * Keys looked up inside section and header dictionaries.
     */
    private static final String kTrackSectionCollapsible =	"collapsible";
    private static final String kTrackSectionClass =	"class";
    private static final String kTrackSectionIdentifier =	"identifier";
    private static final String kTrackSectionHeader =	"header";
    private static final String kTrackSectionRows =	"rows";
    private static final String kTrackSectionSelectable =	"selectable";
    private static final String kTrackSectionTitle =	"title";
    private static final String kTrackSectionSubtitle =	"subtitle";
    /**
     * Values a row may carry under "cellIdentifier".
     */
    private static final String kTrackRowLeaderboard =	"LeaderboardCell";
    private static final String kTrackRowToday =	"TrackTodayCell";
    private static final String kTrackRowTips =	"tips";
    private static final String kTrackRowTrack =	"track";
    private static final String kTrackRowSummary =	"TrackSummaryCell";
    private static final String kTrackRowDecoration =	"decoration";
    private static final String kTrackRowAchievement =	"AchievementCell";
    private static final String kTrackRowFiller =	"FillerCell";
    private static final String kTrackRowLeader =	"leaderboard";
    private static final String kCellIdentifier =	"cellIdentifier";

    /**
     * Button names that tappedButtonAt receives from the row holders.
     */
    private static final String kButtonToday =	"today";
    private static final String kButton2d = "2d";
    private static final String kButton3d = "3d";

    /**
     * Header view types: headerTypeForSection returns them and headerForType builds their holders.
     */
    static private final int TH_TRACK = -49;
    static private final int TH_ACHIEVEMENT = -50;
    static private final int TH_SIGNIN = -48;

    /**
     * Row view types: viewTypeAt returns them and holderForType turns each one into its holder
     * class.
     */
    private static final int TC_INFO =	0;
    private static final int TC_SWITCH = 1;
    private static final int TC_TRACK_SEASON = 2;
    private static final int TC_TRACKDETAIL =	3;
    private static final int TC_IMAGE =	4;
    private static final int TC_TODAY =	5;
    private static final int TC_SUMMARY = 6;
    private static final int TC_ACHIEVEMENT =	7;
    private static final int TC_FILLER = 8;
    private static final int TC_SUBHEAD = 9;

    /**
     * The new fragment gets all of its configuration from the parameter archive read in onCreate.
     */
    static public TrackViewController newInstance(Dictionary param) {
        TrackViewController frag = new TrackViewController();
        return frag;
    }

    @Override
    public ListRowHolder headerForType(int type) {
        if ( type == TH_TRACK )
            return new SectionHeaderHolder(this, 1);
        if ( type == TH_ACHIEVEMENT )
            return new SectionHeaderHolder(this, 0);
        if ( type == TH_SIGNIN )
            return new SignInHeaderHolder(this);
        return null;
    }

    @Override
    public int headerTypeForSection(int section) {
        // A section shows a custom header only if its descriptor has a "header" entry. Campaigns
        // and milestones show the achievement header only while their list has items, and
        // otherwise fall back to an empty header so no bare title appears.
        Dictionary d = dictionaryForSection(section);
        if ( d.get(kTrackSectionHeader) != null ) {
            String key = d.getString(kTrackSectionIdentifier);
            if ( kTrackSectionLogs.equals(key) ) {
                // Modern logs get a track header only when logs exist; legacy mode always uses the
                // base class's default header.
                if ( modernMode )
                    return TrackLogManager.instance.getTrackLogs().items.size() > 0
                            ? TH_TRACK : EMPTYSECTIONHEADER;
                else
                    return DEFAULTSECTIONHEADER;
            }
            if ( kTrackSectionSignIn.equals(key) )
                return TH_SIGNIN;
            if ( kTrackSectionLeaderboard.equals(key) )
                return TH_ACHIEVEMENT;
            if ( kTrackSectionCampaigns.equals(key) ) {
                return LeaderboardManager.getInstance().leaderboardCampaigns.items.size() > 0
                        ? TH_ACHIEVEMENT : EMPTYSECTIONHEADER;
            }
            if ( kTrackSectionMilestones.equals(key) ) {
                return LeaderboardManager.getInstance().leaderboardMilestones.items.size() > 0
                        ? TH_ACHIEVEMENT : EMPTYSECTIONHEADER;
            }
        }
        return EMPTYSECTIONHEADER;
    }

    @Override
    public int numberOfSections() {
        return sections.items.size();
    }

    @Override
    public int numberOfRowsInSection(int section) {
        Dictionary sectionDic = dictionaryForSection(section);

        // A collapsible section that is currently closed in the base class's collapsibleSections
        // array reports no rows.
        if ( sectionDic.getBoolean(kTrackSectionCollapsible) )
            if ( ! collapsibleSections[section] )
                return 0;

        // dynamic sections
        String key = sectionDic.getString(kTrackSectionIdentifier);
        if ( key.equals(kTrackSectionLogs) ) {
            if ( modernMode ) {
                return TrackLogManager.instance.getTrackLogs().items.size();
            } else {
                // Legacy mode adds one row for the season picker at row 0. For example, 3 logs
                // give 4 rows, and rows 1 to 3 map to logs 0 to 2.
                return TrackLogManager.instance.getTrackLogs().items.size() + 1;
            }
        }
        if ( key.equals(kTrackSectionCampaigns) ) {
            return LeaderboardManager.getInstance().leaderboardCampaigns.items.size();
        }
        if ( key.equals(kTrackSectionMilestones) ) {
            return LeaderboardManager.getInstance().leaderboardMilestones.items.size();
        }

        // Every other section lists exactly the entries of its "rows" array.
        return sectionDic.getArray(kTrackSectionRows).items.size();
    }

    @Override
    public ListRowHolder holderForType(int type) {

        switch ( type ) {
            case TC_TRACKDETAIL:
                return new RowHolder(this);
            case TC_TRACK_SEASON:
                return  new SectionRowHolder(this, TC_TRACK_SEASON);
            case TC_IMAGE: return new TrackBannerCell(this);
            case TC_INFO: return new ListRowViewHolder(this, 3);
            case TC_SWITCH: return new TrackingSwitchRow(this);
            case TC_TODAY: return new TrackRowHolder(this);
            case TC_SUMMARY: return new TrackSummaryHolder(this);
            case TC_ACHIEVEMENT: return new AchievementRowHolder(this);
            // The filler layout is inflated against recyclerView but not attached; the recycler
            // attaches it.
            case TC_FILLER: return new PlaceholderRowHolder(this,
                    vInflater.inflate(R.layout.listrow_filler, recyclerView, false));
            case TC_SUBHEAD: return new SubheadRowHolder(this);
            // Types that have no case, such as the fallback that viewTypeAt returns, get a plain
            // RowHolder.
            default: return new RowHolder(this);
        }
    }

    @Override
    public int viewTypeAt(IndexPath indexPath) {

        Dictionary sectionDic = dictionaryForSection(indexPath.section);
        String key = sectionDic.getString(kTrackSectionIdentifier);

        if ( key.equals(kTrackSectionGeneral) ) {

            // In the general section, the row's cellIdentifier picks the cell type, and an unknown
            // identifier falls back to TC_INFO.
            key = ((Dictionary)sectionDic.getArray(kTrackSectionRows).get(indexPath.row))
                    .getString(kCellIdentifier);
            if ( key.equals(kTrackRowToday) )
                return TC_TODAY;
            if ( key.equals(kTrackRowSummary) )
                return TC_SUMMARY;
            if ( key.equals(kTrackRowDecoration) )
                return TC_IMAGE;
            if ( key.equals(kTrackRowTrack) )
                return TC_SWITCH;

            return TC_INFO;
        }
        // Every row of the leaderboard section is a filler cell.
        if ( key.equals(kTrackSectionLeaderboard) )
            return TC_FILLER;

        // dynamic sections
        if ( key.equals(kTrackSectionLogs) ) {
            // In modern mode every log row is a detail row; in legacy mode only row 0 is the
            // season row.
            if ( modernMode )
                return TC_TRACKDETAIL;

            if ( indexPath.row == 0 )
                return TC_TRACK_SEASON;
            return TC_TRACKDETAIL;
        }

        if ( key.equals(kTrackSectionCampaigns) ) {
            // A campaign entry that contains a "subgroup" key is shown as a subheading instead of
            // an achievement.
            if ( ((Dictionary)LeaderboardManager.getInstance().leaderboardCampaigns.get(indexPath.row)).map.containsKey("subgroup") )
                return TC_SUBHEAD;
            return TC_ACHIEVEMENT;
        }
        if ( key.equals(kTrackSectionMilestones) )
            return TC_ACHIEVEMENT;

        // Sections with no match here end up in holderForType's default RowHolder.
        return 99;
    }

    @Override
    public void tappedAt(IndexPath indexPath) {
        Dictionary sectionDic = dictionaryForSection(indexPath.section);
        String key = sectionDic.getString(kTrackSectionIdentifier);

        // In the general section only the leaderboard and tips rows react to taps; other
        // identifiers fall through the switch and do nothing.
        if ( key.equals(kTrackSectionGeneral) ) {
            key = ((Dictionary)sectionDic.getArray(kTrackSectionRows).get(indexPath.row)).getString(kCellIdentifier);
            switch ( key ) {
                case  kTrackRowLeader:
                    pa.showPageWithTitle(new LeaderboardFragment(), "Leaderboard");
                    break;
                case kTrackRowTips: {
                    pa.pushFragment(controllerForTips(),
                            "trackingTips");
                    break;
                }
            }
        } else {

            // dynamic sections
            if (key.equals(kTrackSectionLogs)) {
                // Row 0 of the legacy logs section opens the season picker, built from the shared
                // season-year parameters.
                if (!modernMode && indexPath.row == 0) {
                    ListDialogFragment dialog = new ListDialogFragment(TrackLogManager.seasonYearParams,
                            getString(R.string.season));
                    pa.showDialogFragment(dialog, "dialog");
                    return;
                }            }
            // Milestone and campaign rows open the achievement popup for the tapped row.
            if (key.equals(kTrackSectionMilestones) ||
                    key.equals(kTrackSectionCampaigns)) {
                showPopupForAchievement(indexPath);
                return;
            }
        }
    }

    @Override
    public void removeItemAt(IndexPath indexPath) {
        Dictionary sectionDic = dictionaryForSection(indexPath.section);
        String key = sectionDic.getString(kTrackSectionIdentifier);
        // Only the log section supports removal. Every other section ignores the request.
        if ( key.equals(kTrackSectionLogs) ) {
            // Converts the list row to a log index. In legacy mode, row 3 becomes log 2, and row 0
            // means the whole season.
            int row = modernMode ? indexPath.row : indexPath.row - 1;
            Dictionary track;
            String prompt;
            // In the whole-season case activeDictionary keeps its previous value, because no
            // single log is chosen.
            if ( modernMode || indexPath.row > 0 ) {
                track = (Dictionary) TrackLogManager.instance.getTrackLogs().get(row);
                activeDictionary = track;
                prompt = "Really delete tracks for " + TrackLogManager.dateLabel(track) + "?";
            } else {
                prompt = "Really delete all tracks for " + TrackLogManager.currentSeasonName() + "?";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
            builder.setTitle(prompt);
            builder.setMessage("You cannot restore deleted tracks.");
            builder.setIcon(R.drawable.ic_dialog_alert);
            // Both buttons use DeleteTracksClickListener with the same index path, told apart by
            // the last argument, so the actual deletion takes place in that listener.
            builder.setPositiveButton("Delete", new DeleteTracksClickListener(this, indexPath, 1));
            builder.setNegativeButton("Cancel", new DeleteTracksClickListener(this, indexPath, 0));
            pa.showDialog(builder.create(), "DeleteTracksAlert", false, false);
        }
    }

    @Override
    public void tappedHeaderAt(int section) {
        Dictionary sectionDic = dictionaryForSection(section);
        String key = sectionDic.getString(kTrackSectionIdentifier);
        // Only the leaderboard section's header reacts to taps and opens the full leaderboard
        // page.
        if ( key.equals(kTrackSectionLeaderboard) ) {
            pa.showPageWithTitle(new LeaderboardFragment(), "Leaderboard");
        }
    }

    @Override
    public void tappedButtonAt(IndexPath indexPath, String button) {
        // The 2D and 3D buttons act on the row's log; the today button (on the today card) uses
        // today's log.
        activeDictionary = kButtonToday.equals(button) ? null : logForSectionRow(indexPath);
        // The 3D map needs the glTF asset set unpacked into the cache, which is attempted once per
        // process as guarded by Map3DFragment.loaded.
        if ( kButton3d.equals(button) ) {
            String name = TrackLogManager.buildFileName(activeDictionary.getDate("logDate"));
            // instantiate and show 3d map

            // check if necessary file set is available to unpack
            if ( ! Map3DFragment.loaded ) {
                // The first entry of the resort's "glTFMaps" setting gives the asset folder name
                // under "gltf/".
                Dictionary config = (Dictionary)((ListModel)ResortApp.resortManager.settings.get("glTFMaps")).get(0);
                String gltfName = config.getString("baseName");
                Map3DFragment.cacheDir = new File(ResortApp.cacheDir.getPath(), "glTF");
                GeoUtils.prepareFolder("glTF");
                // Copying happens only when the cache folder is absent and mkdir succeeds; a
                // folder that already exists is reused as it is.
                if ( ! Map3DFragment.cacheDir.exists() ) {
                    // copy tree to internal cache
                    if ( Map3DFragment.cacheDir.mkdir() ) {
                        AssetManager mgr = ResortApp.appContext.getAssets();
                        try {
                            // unpack files
                            String gltfAsset = "gltf/" + gltfName;
                            String[] list = mgr.list(gltfAsset);
                            File dstDir = Map3DFragment.cacheDir;
                            // Each entry listed directly under the asset folder is copied into the
                            // flat cache folder. A "/" separator is added unless the folder path
                            // already ends with one.
                            for ( String f : list ) {
                                // copy this file
                                try (InputStream in = mgr.open(gltfAsset + (gltfAsset.endsWith("/") ? "" : "/") + f);
                                OutputStream out = new BufferedOutputStream(
                                        new FileOutputStream(new File(dstDir, f)))) {

                                // Copies in 1024-byte chunks until read returns -1 at end of
                                // stream.
                                byte[] buf = new byte[1024];
                                int len;
                                while ((len = in.read(buf)) != -1) {
                                    out.write(buf, 0, len);
                                }

                                out.flush();
                                out.close();
                                in.close();
                                }
                            }
                        } catch (Exception e) {
                            // An exception stops copying the remaining files and is only printed.
                            e.printStackTrace();
                        }
                    }
                }
                // Set after the attempt whether or not it succeeded, so later taps skip the copy
                // step.
                Map3DFragment.loaded = true;
            }

            // The map fragment gets the log's file name, built from its "logDate", and is allowed
            // to rotate.
            Fragment frag = new Map3DFragment();
            frag.setArguments(new Bundle());
            frag.getArguments().putBoolean("rotatable", true);
            frag.getArguments().putString("logName", name);

            pa.showPageWithTitle(frag, TrackLogManager.logTitle(activeDictionary));

        } else if ( kButton2d.equals(button) ) {
            // The 2D map opens in track mode for the row's log, titled by that log.
            pa.showPageWithTitle(MapScrollViewController.newInstance(activeDictionary, MapScrollViewController.VMODE_TRACKS),
                    TrackLogManager.logTitle(activeDictionary));
        } else if ( kButtonToday.equals(button) ) {
            // The today button ignores the row and uses today's log from TrackLogManager.
            activeDictionary = TrackLogManager.instance.getTodayLog();
            if (activeDictionary != null) {
                String log = TrackLogManager.buildFileName(activeDictionary.getDate("logDate"));
                TableFragment frag = new TrackDetailController();
                frag.args.putString("logName", log);
                pa.showPageWithTitle(frag, TrackLogManager.logTitle(activeDictionary));
            } else {
                // With no log for today, the wording depends on bit value 4 of trackingFlags. When
                // it is set, the text says no runs were completed. When it is clear, it asks to
                // turn tracking on.
                if ((AppState.getInstance().trackingFlags & 4) != 0)
                    ResortApp.showWarningAlert(0, "No Details Are Available",
                            "No runs have been completed today.");
                else
                    ResortApp.showWarningAlert(0, "No Details Are Available",
                            "You must turn tracking on to record your runs.");
            }
        }
    }

    @Override
    public void tappedAccessoryAt(IndexPath indexPath) {
        // Opens the detail page for the row's log, titled by its date label. Nothing happens when
        // there are no logs, because logForSectionRow then returns null.
        Dictionary track = logForSectionRow(indexPath);
        activeDictionary = track;
        if ( track != null ) {
            String log = TrackLogManager.buildFileName(track.getDate("logDate"));
            TableFragment frag = new TrackDetailController();
            frag.args.putString("logName", log);
            pa.showPageWithTitle(frag, TrackLogManager.dateLabel(activeDictionary));
        }
    }

    @Override
    public void startRefresh() {
        // A manual refresh forces a leaderboard fetch (true), while onResume passes false.
        // endRefresh is called right away, so the indicator does not wait for the fetch.
        if ( modernMode )
            LeaderboardManager.getInstance().fetchLeaderboardExtras(true);
        endRefresh();
    }

    @Override
    public String titleForHeaderInSection(int section) {
        // The header title comes from the section's header.title. Sections without a header return
        // null.
        Dictionary sectionDic = dictionaryForSection(section);
        Dictionary headerDic;
        if (sectionDic.map.containsKey(kTrackSectionHeader)) {
            headerDic = sectionDic.getObject(kTrackSectionHeader);
            return headerDic.getString(kTrackSectionTitle);
        }

        return null;
    }

    @Override
    public boolean canEditItemAt(IndexPath indexPath) {
        Dictionary sectionDic = dictionaryForSection(indexPath.section);
        String key = sectionDic.getString(kTrackSectionIdentifier);
        // Only log rows can be edited; all other sections return false.
        if ( key.equals(kTrackSectionLogs) ) {
            // Logs are editable while the section shows a log: in legacy mode at least one log
            // besides the season row.
            return numberOfRowsInSection(indexPath.section) > (modernMode ? 0 : 1);
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // load track parameters
        Dictionary config = null;
        // Summer resorts try a summer parameter archive first and fall back to the standard one
        // when it is absent. newTrackParameters selects the "New" variant of the standard archive.
        if ( ResortApp.resortManager.summerActive ) {
            config = (Dictionary) GeoUtils.loadPlist(null,
                    "TrackParameters_summer");
        }
        // Used when the summer archive is absent or summer is off.
        if ( config == null ) {
            config = (Dictionary) GeoUtils.loadPlist(null,
                    ResortApp.newTrackParameters ? "TrackParametersNew" : "TrackParameters");
        }
        trackDictionary = config;

        // The archive must contain a "sections" array, because every section lookup later indexes
        // into it.
        sections = config.getArray("sections");

        // take settings
        modernMode = trackDictionary.getBoolean("modernMode");

        // register for updates
        lFilter = new IntentFilter(InfoViewController.NOTE_SETTINGSCHANGED);
        // These actions feed the base class's lFilter and lReceiver. The receiver field is already
        // set here, because instance field initializers run when the fragment is constructed.
        lFilter.addAction(ProfileManager.authChangedAction);
        lFilter.addAction(TrackLogManager.logsUpdatedAction);
        lFilter.addAction(TrackLogManager.seasonLogsUpdatedAction);
        lFilter.addAction(LeaderboardManager.LEADER_CAMPAIGNS_UPDATED_ACTION);
        lFilter.addAction(LeaderboardManager.LEADER_CAMPAIGN_IMAGE_LOADED_ACTION);
        lFilter.addAction(LeaderboardManager.LEAD_USER_UPDATED_ACTION);
        lReceiver = receiver;

        // Results from the season choice list and from the track detail page both go to the same
        // resultListener.
        getParentFragmentManager().setFragmentResultListener("ChoiceListController", this, resultListener);
        getParentFragmentManager().setFragmentResultListener("TrackDetailController", this, resultListener);

        // note whether any resort map has a 2D grid
        ArrayList resortMaps = ResortApp.resortManager.getSeasonMaps().items;
        for ( Object map : resortMaps ) {
            if (((Dictionary) map).map.containsKey("gridXOrigin")) {
                has2Dmap = true;
                break;
            }
        }

        // Pull-to-refresh is turned on only in modern mode, which is also the only mode where
        // startRefresh fetches anything.
        if ( modernMode )
            refreshEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu (Menu menu, MenuInflater inflater) {
        // The menu is cleared first, so legacy mode shows no items from this fragment.
        menu.clear();
        if ( modernMode ) {
            inflater.inflate(R.menu.track, menu);
            Menu year = menu.findItem(R.id.menu_trackYear).getSubMenu();
            // populate with actions for available years
            Dictionary parameters = (Dictionary) TrackLogManager.seasonYearParams;
            Dictionary years = (Dictionary)parameters.get("values");
            // The "values" dictionary maps "0", "1", and so on to year labels. Each item's id is
            // its index, and the item that matches the stored RT-LogSeasonYearIndex is checked.
            for ( int i=0; i < years.map.size(); i++ ) {
                MenuItem item = year.add(R.id.trackYearList, i,0,
                        years.getString(String.format("%d", i)));
                if ( i == KeyHelper.getInt("RT-LogSeasonYearIndex") )
                    item.setChecked(true);
            }
            // Makes the year items behave as one exclusive checkable group.
            year.setGroupCheckable(R.id.trackYearList, true, true);
            pa.configureMenu(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        int groupId = item.getGroupId();
        if ( itemId == R.id.menu_trackTips ) {
            pa.pushFragment(controllerForTips(), "trackingTips");
            return true;
        }
        // Picking a year stores its index both in preferences and in the shared season parameters'
        // "state", then reloads the logs for that season.
        if ( groupId == R.id.trackYearList ) {
            KeyHelper.putInt(itemId,"RT-LogSeasonYearIndex");
            Dictionary yearParams = TrackLogManager.seasonYearParams;
            yearParams.put(itemId, "state");
            item.setChecked(true);
            TrackLogManager.instance.loadTrackLogs();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // If no data source is chosen yet, one is selected from the stored RT-UseCloud setting.
        if ( ResortApp.dataSource == null ) {
            ResortApp.selectDataSource(KeyHelper.getInt("RT-UseCloud"));
        }
        ResortApp.logScreenView("Activity", "Tracks");
    }

    @Override
    public void onResume() {
        super.onResume();
        // refresh leaderboard data
        if ( modernMode ) {
            // Each return to the screen triggers a non-forced leaderboard fetch in modern mode.
            LeaderboardManager.getInstance().fetchLeaderboardExtras(false);
        }
    }

    // update interface
    private final BroadcastReceiver receiver = new BroadcastDispatcher(this, 2);
    private final androidx.fragment.app.FragmentResultListener resultListener =
            new FragmentResultListener(this, 3);

    private void showPopupForAchievement(IndexPath indexPath) {
        // show popup for the achievement
        Dictionary sectionDic = dictionaryForSection(indexPath.section);
        // The milestone section reads from the milestone list and every other caller reads from
        // the campaign list, in both cases at the tapped row.
        Dictionary Campaign =
            ((sectionDic.getString(kTrackSectionIdentifier).equals(kTrackSectionMilestones)) ?
                    LeaderboardManager.getInstance().leaderboardMilestones :
                    LeaderboardManager.getInstance().leaderboardCampaigns)
                            .getObject(indexPath.row);
        LayoutInflater mInflater = pa.getLayoutInflater();
        View content = mInflater.inflate(R.layout.popup_achievement,
                null);
        TextView title = content.findViewById(R.id.title);
        TextView description = content.findViewById(R.id.description);
        ImageView image = content.findViewById(R.id.image);
        ImageView qrcode = content.findViewById(R.id.qrcode);

        // Subtype 3 gets the milestone wording; any other subtype is treated as a challenge.
        String text = ( Campaign.getInt("subtype") == 3 ) ?
                "Milestone Achieved!" :
                "Challenge Completed!";

        title.setText(text);

        description.setText(Campaign.getString("description"));

        // The row image is taken from the row holder on screen, so the tapped row must be visible
        // and must be an AchievementRowHolder.
        AchievementRowHolder row = (AchievementRowHolder)viewForSectionRow(indexPath);
        image.setImageDrawable(row.imageView.getDrawable());
        Bitmap bm = null;

        if ( Campaign.getBoolean("rewardAllowed") ) {
            GregorianCalendar calendar = GeoUtils.calendar;
            try {
                // The QR size is 280 dp turned into pixels; a density of 2.0 gives a 560 by 560
                // bitmap.
                int dimension = (int) (280.0 * ResortApp.density);

                EnumMap hints = new EnumMap(EncodeHintType.class);
                hints.put(EncodeHintType.MARGIN, 1);

                // The code encodes the campaign name and the user's external id on separate lines,
                // with a one-module margin.
                BitMatrix bitMatr =
                        new QRCodeWriter().encode(Campaign.getString("name") + "\n" + LeaderboardManager.getInstance().userExternalId,
                                BarcodeFormat.QR_CODE, dimension, dimension, hints);
                bm = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.RGB_565);
                // Each bit of the matrix becomes one black or white pixel.
                for (int I = 0; I < dimension; I++) {
                    for (int J = 0; J < dimension; J++) {
                        bm.setPixel(I, J, bitMatr.get(I, J) ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (Exception e) {
            }

            // If encoding failed, bm is still null and the view gets no bitmap.
            qrcode.setImageBitmap(bm);
        } else {
            // Without a reward no code is shown and the view is removed from the layout.
            qrcode.setVisibility(View.GONE);
        }

        pa.showEmergencyPopup(content, 0);
    }

    private Dictionary dictionaryForSection(int section) {
        // The section index must be within range of the sections list.
        return sections.getObject(section);
    }
    private Dictionary dictionaryForSectionRow(IndexPath indexPath) {
        // This works only for sections whose rows come from their "rows" array, not for the
        // dynamic log, campaign or milestone sections.
        return (Dictionary)((ListModel)dictionaryForSection(indexPath.section)
                .getArray(kTrackSectionRows)).get(indexPath.row);
    }

    public Dictionary logForSectionRow(IndexPath indexPath) {
        int row;
        Dictionary track = null;
        ListModel logs = TrackLogManager.instance.getTrackLogs();
        // Returns null when there are no logs. Otherwise, in legacy mode, it subtracts the season
        // row, so row 1 gives log 0.
        if ( logs.items.size() > 0 ) {
            row = modernMode ? indexPath.row : indexPath.row - 1;
            track = (Dictionary)logs.get(row);
        }
        return track;
    }

    private WebViewController controllerForTips() {
        // The help page name is built from the season, AR support and Strava flags. For example,
        // winter with AR and without Strava gives Logging_lb_3d.html.
        String name = "Logging";
        if ( ResortApp.resortManager.summerActive )
            name += "_summer";
        else
            name += "_lb";
        if ( ResortApp.arSupported )
            name += "_3d";
        if ( ResortApp.stravaEnabled )
            name += "_strava";
        return WebViewController.newInstance("file:///android_asset/help/" + name +
                ".html", "Tracking Tips");
    }


    private int sectionFor(String key) {
        // Returns the index of the first section whose identifier equals key, or -1 if none
        // matches.
        int sect = 0;
        for ( Object obj : sections.items ) {
            if ( ((Dictionary)obj).getString(kTrackSectionIdentifier).equals(key)) {
                return sect;
            }
            sect++;
        }
        return -1;
    }
    private IndexPath sectionRowFor(String section, String key) {
        // Counts sections until it finds the one with the given identifier, then counts that
        // section's rows until the cellIdentifier matches, and returns both counts.
        IndexPath indexPath = new IndexPath();
        for ( Object obj : sections.items ) {
            Dictionary sect = (Dictionary)obj;
            if ( sect.getString(kTrackSectionIdentifier).equals(section) ) {
                for ( Object row : sect.getArray(kTrackSectionRows).items ) {
                    if ( ((Dictionary)row).getString(kCellIdentifier).equals(key))
                        return indexPath;
                    indexPath.row++;
                }
            }
            indexPath.section++;
        }
        return indexPath;
    }

    private boolean notificationsOKOnSwitch(SwitchCompat switchView) {
        NotificationChannel channel = NotificationHelper.getInstance().manager.getNotificationChannel(".tracking");
        // The check runs only when notifications are off for the app or the ".tracking" channel
        // exists with importance NONE.
        if (!NotificationHelper.getInstance().manager.areNotificationsEnabled() ||
                (channel != null &&
                        channel.getImportance() == NotificationManager.IMPORTANCE_NONE)) {
            Date notificationNag = KeyHelper.getDate("RT-ShowTrackingNotifications");
            // The prompt appears when no nag date is stored or the stored date has passed, and it
            // returns false so the caller can hold the switch change.
            if (notificationNag == null || notificationNag.before(new Date())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
                builder.setIcon(R.drawable.ic_dialog_alert);
                builder.setTitle("Tracking Notifications");
                builder.setMessage("To be notified if tracking stops when the app is in the background, allow it to show notifications (recommended).");
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setPositiveButton("Configure\u2026", new DialogClickHandler(this, 2));
                builder.setNegativeButton("Not Now", new DialogClickHandler(switchView, 5));
                pa.showDialog(builder.create(), "TrackNoteAlert", false, true);
                // Pushes the next prompt two days ahead. Until then the method returns true even
                // while notifications remain off.
                Date nagDate = new Date(System.currentTimeMillis() + ResortApp.oneDayMillis * 2);
                KeyHelper.setDate("RT-ShowTrackingNotifications", nagDate);
                return false;
            }
        }

        return true;
    }

    // static accessors
    public static Dictionary accessActiveDictionary(TrackViewController controller) {
        return controller.activeDictionary;
    }

    public static boolean isHas2Dmap(TrackViewController controller) {
        return controller.has2Dmap;
    }

    public static boolean isModernMode(TrackViewController controller) {
        return controller.modernMode;
    }

    public static Dictionary getDictionaryForSection(TrackViewController controller, int section) {
        return controller.dictionaryForSection(section);
    }

    public static Dictionary getDictionaryForSectionRow(TrackViewController controller, IndexPath indexPath) {
        return controller.dictionaryForSectionRow(indexPath);
    }

    public static boolean checkNotificationsOKOnSwitch(TrackViewController controller, SwitchCompat switchView) {
        return controller.notificationsOKOnSwitch(switchView);
    }

    public static int sectionIndexForKey(TrackViewController controller, String key) {
        return controller.sectionFor(key);
    }

}
