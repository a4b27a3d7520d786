/*
 * Binds one label-and-detail row for several owner screens, choosing the owner class by the kind
 * given at construction. The constructor inflates one shared layout and caches its label, detail,
 * main image and accessory image, so every kind fills the same four views. bindRow casts owner to
 * the screen that kind names and reads that screen's data for the row's IndexPath: track actions,
 * group status and privacy, group members, track links, trail facts, or, for any other kind, a web
 * list entry. Some kinds also set whether the row is enabled.
 */
package com.welriria.apis;

import app.core.GeoUtils;
import app.core.KeyHelper;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.core.ResortApp;
import model.Dictionary;
import model.ListModel;
import model.NumberValue;

import android.widget.ImageView;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

/** The object which manages the row which displays a label and possibly an image. It has up to two wrapping lines of text. */
public final class ListRowViewHolder extends ListRowHolder {
    public final TextView label;
    public final TextView detail;
    public final ImageView cellImage;
    public final ImageView accessoryImage;
    /**
     * Fixed for the holder's life; it decides both the cast of owner and which data bindRow reads.
     */
    public final int kind;

    public ListRowViewHolder(TableFragment owner, int kind) {
        // The view is inflated against the owner's RecyclerView without attaching, so the adapter
        // can add it itself.
        super(owner, owner.vInflater.inflate(R.layout.listrow_default_detail, owner.recyclerView, false));

        this.kind = kind;
        this.label = (TextView)itemView.findViewById(R.id.textLabel);
        this.detail = (TextView)itemView.findViewById(R.id.textDetail);
        this.cellImage = (ImageView) itemView.findViewById(R.id.cellImage);
        this.accessoryImage = (ImageView) itemView.findViewById(R.id.cellImageAccessory);
    }

    @Override
    public void bindRow(IndexPath ipath) {
        switch (this.kind) {
            case 0:
                TrackDetailController trackController =(TrackDetailController)this.owner;
                // The row type comes from the owner's rowTypes array, indexed by row. Types 0 to 4
                // set a fixed label and icon, and any other type leaves the views as they were.
                switch (trackController.rowTypes[ipath.row]) {
                    case 0:
                        this.label.setText("View in Google Earth");
                        this.cellImage.setImageResource(R.drawable.kmldoc);
                        break;
                    case 1:
                        this.label.setText("Email as KML Document");
                        this.cellImage.setImageResource(R.drawable.kmldoc);
                        break;
                    case 2:
                        this.label.setText("Email as GPX Document");
                        this.cellImage.setImageResource(R.drawable.map);
                        break;
                    case 3:
                        this.label.setText("Post Log to Leaderboard");
                        this.cellImage.setImageResource(R.drawable.leaderboard_small);
                        break;
                    case 4:
                        this.label.setText("Post to Strava as Activity");
                        this.cellImage.setImageResource(R.drawable.strava);
                        // Only the type 4 row makes its accessory image clickable, sending taps to
                        // this holder, and shows the owner's more image.
                        this.accessoryImage.setOnClickListener(this);
                        this.accessoryImage.setImageDrawable(this.owner.moreImage);
                        break;
                }
                return;
            case 1:
                GroupListController controller = (GroupListController)this.owner;
                // Only section 0 is bound; rows in other sections are left unchanged.
                if (ipath.section == 0) {
                    // The status row has three texts: the profile's display name in quotes when
                    // signed in, an access error when an external user id exists without sign-in,
                    // and otherwise a prompt chosen by sharingMode.
                    if (ipath.row == controller.displayRow) {
                        this.label.setText("Status");
                        if (LeaderboardManager.getInstance().isSignedIn()) {
                            this.detail.setText("signed in as \u201c" + ProfileManager.getInstance().profileData.getString("display_name") + "\u201d");
                        } else if (LeaderboardManager.getInstance().userExternalId != null) {
                            this.detail.setText("unable to access your data");
                        } else {
                            this.detail.setText(controller.sharingMode ? "sign in to manage sharing" : "sign in to post scores");
                        }
                    } else {
                        // Any other row shows the setting stored under
                        // "RT-LeaderboardHideUserName": its "name" as the label and, as detail,
                        // the "values" entry chosen by its "state" number.
                        Dictionary data = (Dictionary) KeyHelper.getObject("RT-LeaderboardHideUserName");
                        this.label.setText(data.getString("name"));
                        Dictionary values = (Dictionary) data.get("values");
                        NumberValue state = (NumberValue) data.get("state");
                        // the text form of the state number is the key into the values
                        String stateKey;
                        // For example, a long state of 1 gives key "1", a double of 1.0 gives
                        // "1.0", and a boolean gives "true" or "false". A type other than 0, 1 or
                        // 2 throws.
                        switch (state.type) {
                            case 0:
                                stateKey = String.valueOf(state.longValue);
                                break;
                            case 1:
                                stateKey = String.valueOf(state.doubleValue);
                                break;
                            case 2:
                                stateKey = String.valueOf(state.boolValue());
                                break;
                            default:
                                throw new IllegalStateException("The NSNumber instance has an invalid type: " + state.type);
                        }
                        this.detail.setText(values.getString(stateKey));
                    }
                }
                return;
            case 2:
                GroupMembersFragment members = (GroupMembersFragment)this.owner;
                Dictionary member = (Dictionary) ((ListModel)members.group.get("leadGroupMembers")).get(ipath.row);
                // Member rows are always shown disabled.
                this.setRowEnabled(false);
                StringBuilder nameBuild = new StringBuilder();
                nameBuild.append(member.getString("display_name"));
                // "me" is added when the group's "id" equals the member's "id", and "manager" when
                // the member is an owner. For a display name X with both, the label reads "X (me,
                // manager)"; with neither, no parentheses are added.
                String meSuffix = members.group.getString("id").equals(member.getString("id")) ? "me" : null;
                String ownerSuffix = (member.getBoolean("is_owner")) ? "manager" : null;
                if (meSuffix != null || ownerSuffix != null) {
                    nameBuild.append(" (");
                    if (ownerSuffix == null) {
                        nameBuild.append(meSuffix);
                    } else if (meSuffix == null) {
                        nameBuild.append(ownerSuffix);
                    } else {
                        nameBuild.append(meSuffix + ", " + ownerSuffix);
                    }
                    nameBuild.append(")");
                }
                this.label.setText(nameBuild.toString());
                // The status must be present, since equals is called on it. A pending invitation
                // shows "invited"; otherwise the sharing flag chooses "sharing" or "active".
                if (member.getString("status").equals("PENDING_USER_ACCEPTANCE")) {
                    this.detail.setText("invited");
                } else {
                    this.detail.setText(member.getBoolean("is_sharing_location") ? "sharing" : "active");
                }
                return;
            case 3:
                TrackViewController trackView =(TrackViewController)this.owner;
                Dictionary data = TrackViewController.getDictionaryForSectionRow(trackView, ipath);
                String cellIdentifier = data.getString("cellIdentifier");
                // Only the "tips" and "leaderboard" identifiers set a label; other identifiers
                // leave it unchanged.
                switch  (cellIdentifier) {
                    case "tips":
                        this.label.setText("Important Tips on Tracking");
                        break;
                    case "leaderboard":
                        this.label.setText("Leaderboard");
                        break;
                }
                return;
            case 4:
                TrailInfoController trailInfo = (TrailInfoController)this.owner;
                Dictionary mainData = trailInfo.data;
                // The row's key comes from the owner's rows list. Each known key picks a label and
                // a formatted value from the trail data, using SI units when useSiUnits is set.
                String key = trailInfo.rows.get(ipath.row);
                if (key.equals("hasPath")) {
                    this.label.setText("Map");
                    this.detail.setText(null);
                } else if (key.equals("ha_elevation")) {
                    this.label.setText("Elevation");
                    this.detail.setText(GeoUtils.formatLength(mainData.getFloat(key), trailInfo.useSiUnits));
                } else if (key.equals("hb_verticalRise")) {
                    this.label.setText("Rise/Fall");
                    this.detail.setText(GeoUtils.formatLength(mainData.getFloat(key), trailInfo.useSiUnits));
                } else if (key.equals("hc_miles")) {
                    this.label.setText("Distance");
                    this.detail.setText(GeoUtils.formatDistance(mainData.getString(key), trailInfo.useSiUnits));
                } else if (key.equals("he_difficulty")) {
                    this.label.setText("Difficulty");
                    this.detail.setText(mainData.getString(key));
                } else if (key.equals("hd_minutes")) {
                    this.label.setText("Duration");
                    String v = mainData.getString(key);
                    if (v != null) {
                        float[] values = GeoUtils.parseFloats(v);
                        // A duration needs a positive first value; otherwise the detail is blank.
                        if (values.length > 0 && values[0] > 0) {
                            float lo = values[0];
                            float hi = values.length > 1 ? values[1] : 0;
                            String units = "minutes";
                            // Minutes are scaled to the largest fitting unit: above 1440 they
                            // become days, and 60 or more become hours. For example, "90-120"
                            // parsed as 90 and 120 gives "1.5-2.0 hours", and exactly 1440 gives
                            // "24 hours" because the days test is strictly greater.
                            if (lo > 24 * 60) {
                                lo /= (24 * 60);
                                hi /= (24 * 60);
                                units = "days";
                            } else if (lo >= 60) {
                                lo /= 60;
                                hi /= 60;
                                units = "hours";
                            }
                            // The second bound is printed only when positive, so a single value
                            // such as 45 gives "45 minutes".
                            v = hi > 0 ? String.format("%.2g-%.2g %s", lo, hi, units) : String.format("%.2g %s", lo, units);
                        } else {
                            v = "";
                        }
                    } else {
                        v = "";
                    }
                    this.detail.setText(v);
                }
                // Only the "hasPath" row is enabled; every trail fact row is disabled.
                this.setRowEnabled(key.equals("hasPath"));
                return;
            default:
                // In the default kind the entry's "name" is the label and its "image" names a
                // drawable. That drawable is tinted with the list's default tint color when
                // isTemplateIcons is true.
                WebListViewController webList = (WebListViewController)this.owner;
                data = webList.dictionaryForSectionRow(ipath);
                this.label.setText(data.getString("name"));
                if (WebListViewController.isTemplateIcons(webList)) {
                    this.cellImage.setImageDrawable(ResortApp.getTintedDrawableByName(webList.defaultTintColor, data.getString("image")));
                } else {
                    this.cellImage.setImageDrawable(ResortApp.getDrawableByName(data.getString("image")));
                }
                return;
        }
    }
}
