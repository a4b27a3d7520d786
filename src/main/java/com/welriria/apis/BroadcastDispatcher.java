/*
 * Routes each received broadcast to the fragment it was built for, choosing the cast and the set
 * of actions by the integer type fixed at construction. Each case compares the intent action with
 * constants from the core managers or with literal action strings, then calls refresh methods on
 * the target such as dataUpdated, reloadRow, reloadSection or invalidateOptionsMenu. Extras carry
 * the details: "noteIndex" holds an int selector, and "noteTag" holds a serializable IndexPath or
 * Exception. A case ignores actions it does not list, except where it refreshes on any broadcast.
 * Types 0 to 16 have their own cases, and any other value falls to the default case, which treats
 * the target as a TrailViewController.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import app.core.AppState;
import app.core.CamsManager;
import app.core.CellData;
import app.core.ContactManager;
import app.core.EventManager;
import app.core.LeaderboardManager;
import app.core.LiftStatusManager;
import app.core.ProfileManager;
import app.core.PushwooshManager;
import app.core.ResortApp;
import app.core.TrackLogManager;
import app.core.TrailStatusService;
import model.ListModel;
import app.core.TicketManager;

/** Receives notifications for a fragment and updates that fragment according to its type. */
public final class BroadcastDispatcher extends BroadcastReceiver {
    /**
     * Selects the case in onReceive and so the class the target is cast to. A target of another
     * class throws ClassCastException once that cast is reached.
     */
    public final int type;
    /**
     * The fragment that every broadcast updates. It is final, so one receiver serves one fragment
     * for its whole life.
     */
    public final Fragment target;

    public BroadcastDispatcher(Fragment target, int type) {
        super();

        this.type = type;
        this.target = target;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each comparison calls equals on the constant or literal, so a broadcast with no action
        // matches no action branch instead of throwing.
        String action = intent.getAction();
        switch (this.type) {
            case 0: {
                LeaderboardFragment fragment = (LeaderboardFragment)this.target;
                if (LeaderboardManager.LEADER_SUMMARY_ACTION.equals(action)
                        || LeaderboardManager.LEADER_USER_INFO_UPDATED_ACTION.equals(action)
                        || ProfileManager.authChangedAction.equals(action)
                        || InfoViewController.NOTE_SETTINGSCHANGED.equals(action)
                        || LeaderboardManager.LEADER_GROUPS_UPDATED_ACTION.equals(action)) {
                    fragment.pa.invalidateOptionsMenu();
                    fragment.dataUpdated();
                } else if (LeaderboardManager.LEAD_USER_UPDATED_ACTION.equals(action)
                        || LeaderboardManager.LEAD_LOG_POSTED_ACTION.equals(action)) {
                    // A user update or a posted log does not refresh the view here; it starts a
                    // fresh leaderboard fetch from the LeaderboardManager singleton.
                    LeaderboardManager.getInstance().fetchLeaderboard();
                } else if (LeaderboardManager.LEADER_IMAGE_LOADED_ACTION.equals(action)) {
                    // The "noteTag" extra names the row whose image finished loading. Only that
                    // row is reloaded, and a missing tag is ignored.
                    IndexPath ipath = (IndexPath)intent.getSerializableExtra("noteTag");
                    if (ipath != null) {
                        fragment.reloadRow(ipath);
                    }
                } else if (LeaderboardManager.LEADER_ERROR_ACTION.equals(action)) {
                    // For error actions "noteTag" is cast to Exception, so the tag carries the
                    // failure rather than a row.
                    ResortApp.showErrorAlert((Exception)intent.getSerializableExtra("noteTag"));
                }
                return;
            }
            case 1: {
                // Map: trail and lift updates redraw the data, foreground and background resume or
                // suspend following, member status changes update following, and group changes
                // redraw the host menu.
                MapScrollViewController controller = (MapScrollViewController)this.target;
                if (TrailStatusService.NOTE_TRAILS_UPDATED.equals(action)
                        || LiftStatusManager.liftsUpdatedAction.equals(action)) {
                    controller.dataUpdated();
                } else if (".appToForeground".equals(action)) {
                    MapScrollViewController.resumeFollowingOf(controller);
                } else if (".appToBackground".equals(action)) {
                    MapScrollViewController.suspendFollowingOf(controller);
                } else if (LeaderboardManager.GROUP_MEMBER_STATUS_CHANGED_ACTION.equals(action)) {
                    controller.updateFollowingState();
                } else if (LeaderboardManager.LEADER_GROUPS_UPDATED_ACTION.equals(action)) {
                    controller.host.invalidateOptionsMenu();
                }
                return;
            }
            case 2: {
                TrackViewController controller = (TrackViewController)this.target;
                if (ProfileManager.authChangedAction.equals(action) || TrackLogManager.logsUpdatedAction.equals(action)
                        || TrackLogManager.seasonLogsUpdatedAction.equals(action)) {
                    controller.dataUpdated();
                } else if (LeaderboardManager.LEAD_USER_UPDATED_ACTION.equals(action)) {
                    // A user update is acted on only when isModernMode is true. It then fetches
                    // the leaderboard extras, passing true, and refreshes at once with the data
                    // already held.
                    if (TrackViewController.isModernMode(controller)) {
                        LeaderboardManager.getInstance().fetchLeaderboardExtras(true);
                        controller.dataUpdated();
                    }
                } else if (LeaderboardManager.LEADER_CAMPAIGNS_UPDATED_ACTION.equals(action)) {
                    // The "noteIndex" extra is unboxed directly, so it must be present as an
                    // Integer. A value of 3 reloads the "track_milestones" section and any other
                    // value reloads "track_campaigns", with each section position looked up by
                    // key.
                    if (((Integer)intent.getSerializableExtra("noteIndex")).intValue() == 3) {
                        controller.reloadSection(TrackViewController.sectionIndexForKey(controller, "track_milestones"));
                    } else {
                        controller.reloadSection(TrackViewController.sectionIndexForKey(controller, "track_campaigns"));
                    }
                } else if (LeaderboardManager.LEADER_CAMPAIGN_IMAGE_LOADED_ACTION.equals(action)) {
                    IndexPath ipath = (IndexPath)intent.getSerializableExtra("noteTag");
                    if (ipath != null) {
                        controller.reloadRow(ipath);
                    }
                } else {
                    // Any action not matched above, whatever it is, invalidates the menu and
                    // refreshes the data.
                    controller.pa.invalidateOptionsMenu();
                    controller.dataUpdated();
                }
                return;
            }
            case 3: {
                // Cameras: a list update refreshes everything, the literal ".networkOn" re-renders
                // the views, and a single camera update reloads one row.
                CamViewController controller = (CamViewController)this.target;
                if (CamsManager.camsUpdatedAction.equals(action)) {
                    controller.dataUpdated();
                } else if (".networkOn".equals(action)) {
                    controller.updateViews();
                } else if (CamsManager.camUpdatedAction.equals(action)) {
                    // A missing "noteIndex" defaults to 0, which passes the mask test and reloads
                    // IndexPath(0, 0).
                    int index = intent.getIntExtra("noteIndex", 0);
                    // The reload happens only when bits 0x100 and 0x200 are both clear. For
                    // example, index 5 gives 5 & 0x300 = 0 and reloads IndexPath(5, 0), while
                    // index 0x105 is skipped.
                    if ((index & 0x300) == 0) {
                        controller.reloadRow(new IndexPath(index, 0));
                    }
                }
                return;
            }
            case 4: {
                ConditionsViewController controller = (ConditionsViewController)this.target;
                if (CellData.NOTE_CONDITIONS_UPDATED.equals(action)) {
                    // The -1 default means no row. The reload also needs conditionsSection to
                    // return a non-negative section, and every other action refreshes the whole
                    // list.
                    int row = intent.getIntExtra("noteIndex", -1);
                    if (row >= 0) {
                        int section = ConditionsViewController.conditionsSection(controller);
                        if (section >= 0) {
                            controller.reloadRow(new IndexPath(section, row));
                        }
                    }
                } else {
                    controller.dataUpdated();
                }
                return;
            }
            case 5:
                // The action is not checked here: any broadcast with "noteIndex" 1 and an
                // IndexPath in "noteTag" reloads that row.
                if (intent.getIntExtra("noteIndex", -1) == 1) {
                    IndexPath ipath = (IndexPath)intent.getSerializableExtra("noteTag");
                    if (ipath != null) {
                        ((ContactDetailController)this.target).reloadRow(ipath);
                    }
                }
                return;
            case 6: {
                ContactViewController controller = (ContactViewController)this.target;
                if (ContactManager.NOTE_CONTACTS_UPDATED.equals(action)) {
                    // The contact's "tags" list and key are resolved into groups. A non-null
                    // result is written back into the contact data before the refresh, and a null
                    // result leaves both the data and the view untouched.
                    ListModel groups = ContactManager.getInstance()
                            .groupsForTags((ListModel)ContactViewController.getContactData(controller).get("tags"),
                                    ContactViewController.getContactKey(controller));
                    if (groups != null) {
                        ContactViewController.getContactData(controller).put(groups, "contactGroups");
                        controller.dataUpdated();
                    }
                } else if (ContactManager.NOTE_CONTACT_ROW_UPDATED.equals(action) && intent.getIntExtra("noteIndex", -1) == 0) {
                    // A contact row update needs "noteIndex" 0, unlike the detail types 5 and 7,
                    // which need 1.
                    IndexPath ipath = (IndexPath)intent.getSerializableExtra("noteTag");
                    if (ipath != null) {
                        controller.reloadRow(ipath);
                    }
                }
                return;
            }
            case 7:
                // Works like type 5: any action with "noteIndex" 1 reloads the tagged row.
                if (intent.getIntExtra("noteIndex", -1) == 1) {
                    IndexPath ipath = (IndexPath)intent.getSerializableExtra("noteTag");
                    if (ipath != null) {
                        ((EventDetailController)this.target).reloadRow(ipath);
                    }
                }
                return;
            case 8: {
                EventViewController controller = (EventViewController)this.target;
                if (EventManager.NOTE_EVENTS_UPDATED.equals(action)) {
                    controller.dataUpdated();
                } else if (EventManager.imageAction.equals(action) && intent.getIntExtra("noteIndex", -1) == 0) {
                    // An event image reloads its row only with "noteIndex" 0 and a tag present.
                    IndexPath ipath = (IndexPath)intent.getSerializableExtra("noteTag");
                    if (ipath != null) {
                        controller.reloadRow(ipath);
                    }
                }
                return;
            }
            case 9: {
                HomeViewController controller = (HomeViewController)this.target;
                // Home messages arrive as literal actions. A tile update rebuilds every tile view
                // and passes them to setViews, and a popup update shows the popup.
                if (".tileMessageUpdated".equals(action)) {
                    controller.setViews(HomeViewController.buildTileViews(controller));
                } else if (".popupMessageUpdated".equals(action)) {
                    HomeViewController.showPopupMessage(controller);
                }
                return;
            }
            case 10:
                // The action is ignored: any broadcast to this receiver refreshes the account
                // title.
                InfoViewController.refreshAccountTitle((InfoViewController)this.target);
                return;
            case 11: {
                GroupListController fragment = (GroupListController)this.target;
                if (LeaderboardManager.LEADER_GROUPS_UPDATED_ACTION.equals(action)
                        || ProfileManager.authChangedAction.equals(action)
                        || LeaderboardManager.LEADER_GROUP_MEMBERS_UPDATED_ACTION.equals(action)
                        || LeaderboardManager.GROUP_MEMBER_STATUS_CHANGED_ACTION.equals(action)
                        || LeaderboardManager.LEAD_USER_UPDATED_ACTION.equals(action)
                        || LeaderboardManager.LEADER_USER_INFO_UPDATED_ACTION.equals(action)) {
                    // endRefresh runs after dataUpdated, so the refresh is closed only once the
                    // new data is in place.
                    fragment.dataUpdated();
                    fragment.endRefresh();
                } else if (LeaderboardManager.LEADER_ERROR_ACTION.equals(action)) {
                    ResortApp.showErrorAlert((Exception)intent.getSerializableExtra("noteTag"));
                }
                return;
            }
            case 12: {
                GroupMembersFragment fragment = (GroupMembersFragment)this.target;
                // Only a member list update is handled, refreshing the data and then ending the
                // refresh.
                if (LeaderboardManager.LEADER_GROUP_MEMBERS_UPDATED_ACTION.equals(action)) {
                    fragment.dataUpdated();
                    fragment.endRefresh();
                }
                return;
            }
            case 13: {
                LiftsViewController controller = (LiftsViewController)this.target;
                // Both the list and its title are rebuilt from the new lift status.
                if (LiftStatusManager.liftsUpdatedAction.equals(action)) {
                    controller.dataUpdated();
                    controller.buildTitle();
                }
                return;
            }
            case 14:
                // The target is cast only inside this branch, so other actions never touch it.
                if (ProfileManager.passwordResetAction.equals(action)) {
                    ((ProfileDialogFragment)this.target).onProfileSaved();
                }
                return;
            case 15:
                if (PushwooshManager.PUSH_HISTORY_ACTION.equals(action)) {
                    // The pending notification is cleared before the result is checked, so success
                    // and failure both drop it.
                    ResortApp.setPendingNotification(null);
                    // A "noteIndex" below zero, including the -1 default when the extra is absent,
                    // counts as success and refreshes the list. Zero or more shows a warning.
                    if (intent.getIntExtra("noteIndex", -1) < 0) {
                        ((PushViewController)this.target).dataUpdated();
                    } else {
                        ResortApp.showWarningAlert(0, "Notifications", "Unable to retrieve notifications.");
                    }
                }
                return;
            case 16: {
                TicketListController controller = (TicketListController)this.target;
                if (TicketManager.NOTE_TICKETS_UPDATED.equals(action)) {
                    controller.dataUpdated();
                    controller.endRefresh();
                }
                return;
            }
            default:
                // The target is cast to TrailViewController only when trails update, and it
                // receives the trail groups held by the TrailStatusService singleton.
                if (TrailStatusService.NOTE_TRAILS_UPDATED.equals(action)) {
                    ((TrailViewController)this.target).setTrailGroups(TrailStatusService.getInstance().trailGroups);
                }
        }
    }
}
