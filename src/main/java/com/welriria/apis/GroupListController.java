/*
 * Shows a two-section table: section 0 holds leaderboard display preferences, section 1 lists the
 * user's groups from the LeaderboardManager singleton. Row counts, taps and swipe removal all
 * index directly into that singleton's groupMemberships, so they rely on it not changing between a
 * count and a later access. onCreate registers the broadcast actions that trigger updates and lays
 * out the header rows, and startRefresh asks the manager to fetch groups again. sharingMode
 * switches texts, the help page, the logged screen name and whether the hide-name row exists. When
 * the screen is destroyed in sharing mode, the user may be prompted to enable notifications, at
 * most once every two days.
 */
package com.welriria.apis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;

import com.welriria.FALLSCREEK.R;

import java.util.Date;

import model.Dictionary;
import results.ChoiceResultListener;
import notifications.NotificationHelper;

public class GroupListController extends TableFragment {

    /**
     * Installed as lReceiver in onCreate, so the broadcast actions added to lFilter there reach
     * this dispatcher.
     */
    public final BroadcastDispatcher broadcastReceiver = new BroadcastDispatcher(this, 11);

    /**
     * Number of rows in section 0; onCreate sets it and assigns displayRow and hideNameRow from
     * it.
     */
    public int headerRowCount;
    public int displayRow, hideNameRow;

    public EditText groupNameField;

    /**
     * Read in onCreate to decide whether the hide-name row exists, so it must be set before
     * onCreate runs for that row count to be right.
     */
    public boolean sharingMode;

    @Override
    public final void startRefresh() {
        // The fetched groups are delivered to a ResultCallback bound to this fragment rather than
        // returned here.
        LeaderboardManager.getInstance().fetchUserGroups(new ResultCallback(this, 1));
    }

    // section zero is leader preferences, section one is the group list

    @Override
    public final ListRowHolder holderForType(final int type) {
        // Because viewTypeAt returns the section number, type 0 means a preference row and every
        // other type means a group row.
        if (type == 0) {
            return new ListRowViewHolder(this, 1);
        }
        return new RowViewHolder(this);
    }

    @Override
    public final int viewTypeAt(final IndexPath path) {
        return path.section;
    }

    @Override
    public final void tappedAt(final IndexPath path) {
        if (path.section == 0) {
            final int row = path.row;

            // With sharingMode on, hideNameRow keeps its default 0, the same as displayRow;
            // displayRow is tested first, so row 0 still opens the manage dialog.
            if (row == displayRow) {
                ProfileManager.getInstance().showManageDialog(pa, false);
            } else if (row == hideNameRow) {
                // A non-null userExternalId is used as the signed-in test here and in the other
                // sign-in checks of this class.
                if (LeaderboardManager.getInstance().userExternalId != null) {
                    final Dictionary defs = (Dictionary) KeyHelper.getObject("RT-LeaderboardHideUserName");
                    final ListDialogFragment listDialog = new ListDialogFragment(defs, null);
                    pa.showDialogFragment(listDialog, "dialog");
                } else {
                    ResortApp.showWarningAlert(0, "Leaderboard Display", "You must be signed in to change display properties.");
                }
            }
        } else {
            // Group rows map one to one onto groupMemberships, so row 2 opens the third
            // membership; the group name serves as both page title and lookup key for the members
            // page.
            final Dictionary group = (Dictionary) LeaderboardManager.getInstance().groupMemberships.get(path.row);
            final String groupName = group.getString("group_name");
            final TableFragment membersPage;
            membersPage = new GroupMembersFragment();
            membersPage.args.putString("pageTitle", groupName);
            membersPage.args.putString("groupName", groupName);

            pa.replaceFragment(membersPage);
        }
    }

    @Override
    public final boolean canEditItemAt(final IndexPath path) {
        // Only group rows can be swiped; preference rows in section 0 never reach removeItemAt.
        return path.section == 1;
    }

    @Override
    public final void removeItemAt(final IndexPath path) {

        final Dictionary group = (Dictionary) LeaderboardManager.getInstance().groupMemberships.get(path.row);
        String title, buttonTitle, alertText;
        // The is_owner flag chooses between deleting the whole group and leaving it. Both branches
        // confirm through the same dialog, with DialogClickHandler acting on the group and
        // MemberRemovalListener handling Cancel for this path.
        if (group.getBoolean("is_owner")) {
            title = "Really delete group " + group.getString("group_name") + '?';
            buttonTitle = "Delete";
            alertText = "All members will be removed from the group.";

        } else {
            title = "Really remove yourself from group " + group.getString("group_name") + '?';
            buttonTitle = "Remove";
            alertText = "To rejoin you must be invited.";
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
        builder.setTitle(title);
        builder.setMessage(alertText);
        builder.setIcon(R.drawable.ic_dialog_alert);
        builder.setPositiveButton(buttonTitle, new DialogClickHandler(group, 3));
        builder.setNegativeButton("Cancel", new MemberRemovalListener(this, path, 0));
        final AlertDialog alertDialog = builder.create();
        pa.showDialog(alertDialog, "ManageGroupAlert", false, false);
    }

    @Override
    public final String titleForFooterInSection(final int section) {
        // Example: signed in, in sharing mode, with two groups, the footer is the sharing hint
        // followed by the management instructions. Signed in with no groups gives a prompt to tap
        // +, and signed out gives message2.
        if (section == 1) {
            final String message1;
            final String message2;
            if (sharingMode) {
                message1 = "To turn group sharing on or off, tap the group's menu item on the Trail Map screen.\n\n";
                message2 = "Sign in to view or manage location-sharing groups.";
            } else {
                message1 = "";
                message2 = "Sign in to view or manage leaderboard groups.";
            }
            if (LeaderboardManager.getInstance().userExternalId != null) {
                // groupMemberships is null-checked before its items are read, since it may not
                // have been fetched yet.
                if ( (LeaderboardManager.getInstance().groupMemberships != null)  && LeaderboardManager.getInstance().groupMemberships.items.size() > 0) {
                    return message1 + "To view and manage group membership, tap the group item.\n\nSwipe to delete a group you own (\u25cf), or to remove yourself from a group owned by someone else (\u25cb).";
                } else if (sharingMode) {
                    return "Tap + to create a group for sharing locations.";
                } else {
                    return "Tap + to create a leaderboard group.";
                }
            } else {
                return message2;
            }
        }
        return null;
    }

    @Override
    public final String titleForHeaderInSection(final int section) {
        if (section == 1) {
            return ("Groups I Belong to");
        } else {
            return null;
        }
    }

    @Override
    public final int numberOfSections() {
        return 2; // 1 preference, 2 group list
    }

    @Override
    public final int numberOfRowsInSection(final int section) {
        if (section == 0) {
            return (headerRowCount);
        } else {
            // A null membership list counts as zero rows, so the section stays empty until the
            // first fetch arrives.
            if (LeaderboardManager.getInstance().groupMemberships != null) {
                return (LeaderboardManager.getInstance().groupMemberships.items.size());
            } else {
                return (0);
            }
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Group, member, authentication, user-info and error updates all arrive through one
        // filter, so any of them reaches the same receiver.
        lFilter = new IntentFilter(LeaderboardManager.LEADER_GROUPS_UPDATED_ACTION);
        lFilter.addAction(LeaderboardManager.LEADER_GROUP_MEMBERS_UPDATED_ACTION);
        lFilter.addAction(LeaderboardManager.GROUP_MEMBER_STATUS_CHANGED_ACTION);
        lFilter.addAction(ProfileManager.authChangedAction);
        lFilter.addAction(LeaderboardManager.LEADER_USER_INFO_UPDATED_ACTION);
        lFilter.addAction(LeaderboardManager.LEAD_USER_UPDATED_ACTION);
        lFilter.addAction(LeaderboardManager.LEADER_ERROR_ACTION);

        lReceiver = broadcastReceiver;

        // Turns on grouped layout, section footers and pull-to-refresh for this table.
        isGrouped = true;
        footersEnabled(true);
        refreshEnabled(true);

        GeoUtils.parseColor("#3bb440");
        GeoUtils.parseColor("#e54027");

        final FragmentManager fm = getParentFragmentManager();
        // Answers posted under the ChoiceListController key are delivered to choiceResultListener
        // while this fragment's lifecycle allows it.
        fm.setFragmentResultListener("ChoiceListController",this,choiceResultListener);
        // the display row always comes first; the hide-name row only outside sharing mode
        displayRow = headerRowCount++;
        if (!sharingMode) {
            hideNameRow = headerRowCount++;
        }
    }

    /**
     * Created with the fragment, so it already exists when onCreate registers it.
     */
    public final ChoiceResultListener choiceResultListener = new ChoiceResultListener(6);


    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first keeps items from an earlier inflation from piling up.
        menu.clear();
        inflater.inflate(R.menu.leaderboard_group, menu);
        pa.configureMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {

        // Handle presses on the action bar items
        final int itemId = item.getItemId();
        // Both branches return true, so the event counts as handled even when only the sign-in
        // warning is shown.
        if (itemId == R.id.leaderGroup) {
            // create new group
            if (LeaderboardManager.getInstance().userExternalId != null) {
                final LayoutInflater inflater = pa.getLayoutInflater();

                final View nameView = inflater.inflate(R.layout.alert_nameview, null);

                final AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
                builder.setView(nameView).setTitle("New Group");
                builder.setMessage("Enter the name of the group");
                builder.setPositiveButton("Create", new GroupAlertListener(this, 1));
                builder.setNegativeButton("Cancel", new DialogButtonListener(1));
                final AlertDialog alert = builder.create();

                // Kept in a field so the field stays reachable after this method returns; the hint
                // only shows text and enforces no length here.
                groupNameField = nameView.findViewById(R.id.groupName);
                groupNameField.setHint("minimum 6 characters");
                groupNameField.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
                alert.setOnShowListener(new DialogShowListener(this, 1));
                pa.showDialog(alert,"GroupNameAlert", false, true);
            } else {
                ResortApp.showWarningAlert(0, "Cannot Create Group", "You must be signed-in to create a group.");
            }
            return true;
        }
        // The help page depends on sharingMode: sharing help or leaderboard group help.
        if (itemId == R.id.leaderGroupInfo) {
            final WebViewController controller;
            if (sharingMode) {
                controller = WebViewController.newInstance("file:///android_asset/help/Sharing.html", "Location Sharing");
            } else {
                controller = WebViewController.newInstance("file:///android_asset/help/Leaderboard_group.html", "Leaderboard");
            }
            pa.pushFragment(controller,"groupInfo");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {

        // An empty result is posted under LeaderDetailController before the superclass pauses, so
        // listeners for that key hear about every pause of this screen.
        getParentFragmentManager().setFragmentResult("LeaderDetailController", new Bundle());
        super.onPause();
    }

    @Override
    public final void onDestroy() {

        super.onDestroy();

        // prompt to enable notifications when user enters a group
        if (sharingMode &&
                LeaderboardManager.getInstance().groupMemberships != null &&
                LeaderboardManager.getInstance().groupMemberships.items.size() > 0) {
            // enable becomes true when notifications are off for the whole app, or when they are
            // on but the .tracking channel exists with importance NONE. If that channel does not
            // exist and notifications are on, no prompt is shown.
            boolean enable = false;
            final NotificationHelper notifications = NotificationHelper.getInstance();
            final NotificationChannel channel = notifications.manager.getNotificationChannel(".tracking");
            if (notifications.manager.areNotificationsEnabled()) {
                if (channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    enable = true;
                }
            } else {
                enable = true;
            }
            if (enable) {
                final Date nextPromptDate = KeyHelper.getDate("RT-ShowSharingNotifications");
                // The prompt appears when no date is stored or the stored date has passed; after
                // showing, the date is pushed two days ahead, so dismissing does not bring it back
                // sooner.
                if (nextPromptDate == null || nextPromptDate.before(new Date())) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(pa, R.style.DialogTheme);
                    builder.setIcon(R.drawable.ic_dialog_alert);
                    builder.setTitle("Sharing Notifications");
                    builder.setMessage("To be alerted when the first share starts for a group, allow the app to show notifications (recommended).");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setPositiveButton("Configure\u2026", new GroupAlertListener(this, 0));
                    builder.setNegativeButton("Not Now", new DialogButtonListener(2));
                    final AlertDialog alertDialog = builder.create();
                    // present alert
                    pa.showDialog(alertDialog,"ShareNoteAlert",false,true);
                    // don't repeat alert for two days
                    final long now = System.currentTimeMillis();
                    final Date future = new Date(now + (2L * ResortApp.oneDayMillis));
                    KeyHelper.setDate("RT-ShowSharingNotifications", future);
                }
            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();

        // The logged screen name also depends on sharingMode, so analytics can tell the two uses
        // of this screen apart.
        ResortApp.logScreenView("Activity", sharingMode ? "Manage groups (sharing)" : "Manage groups (leaderboard)");
    }
}
