/*
 * List rows for two screens, chosen by constructor: the track-detail one builds a checkbox row
 * (rowType 1) for one logged run, the group-list one a row (rowType 0) for one leaderboard group
 * membership. bindRow fills title and detail text from the matching model, while boundObject holds
 * the CheckBox for run rows but the bound group Dictionary for group rows. onCheckedChanged writes
 * a toggle back either to the run's trackEnabled flag or to the leaderboard's location sharing.
 */
package com.welriria.apis;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.welriria.FALLSCREEK.R;

import java.util.ArrayList;

import app.core.GeoUtils;
import app.core.LeaderboardManager;
import app.core.ResortApp;

import model.DateValue;
import model.Dictionary;
import model.ListModel;
import model.NumberValue;

public final class RowViewHolder extends ListRowHolder implements CompoundButton.OnCheckedChangeListener
{
    public final int rowType;
    public final TableFragment adapter;
    public final TextView titleView;
    public final TextView detailView;
    /**
     * Its type depends on rowType, so every use casts it; for group rows it is set only in
     * bindRow.
     */
    public Object boundObject;

    public RowViewHolder(TrackDetailController controller)
    {
        super(controller, controller.vInflater.inflate(R.layout.listrow_checkbox_detail, controller.recyclerView, false));
        rowType = 1;
        adapter = controller;
        View view = itemView;
        titleView = view.findViewById(R.id.textLabel);
        detailView = view.findViewById(R.id.textDetail);
        boundObject = (CheckBox) view.findViewById(R.id.checkButton);
        ((CheckBox) boundObject).setOnCheckedChangeListener(this);
        setRowEnabled(false);
    }

    public RowViewHolder(GroupListController controller)
    {
        super(controller, controller.vInflater.inflate(R.layout.listrow_leadergroup, controller.recyclerView, false));
        rowType = 0;
        adapter = controller;
        View view = itemView;
        titleView = view.findViewById(R.id.title);
        detailView = view.findViewById(R.id.textDetail);
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked)
    {
        switch (rowType)
        {
            case 0:
                // Checking shares location with the bound group and unchecking passes null; the
                // root adapter then recounts and redraws all rows.
                LeaderboardManager.getInstance().updateLocationSharing(checked ? (Dictionary) boundObject : null);
                SectionedListAdapter rootAdapter = ((GroupListController) adapter).rootAdapter;
                rootAdapter.updateCounts();
                rootAdapter.notifyDataSetChanged();
                break;
            default:
                // The run is found from the holder's current row, not a bound value, and its
                // trackEnabled is replaced with a NumberValue of the new state.
                ListModel model = (ListModel) ((TrackDetailController) adapter).log.get("logRuns");
                IndexPath currentRow = findCurrentRow();
                Dictionary dictionary = (Dictionary) model.get(currentRow.row);
                dictionary.put(new NumberValue(checked), "trackEnabled");
                break;
        }
    }

    @Override
    public final void bindRow(IndexPath indexPath)
    {
        switch (rowType)
        {
            case 0:
                LeaderboardManager instance = LeaderboardManager.getInstance();
                int i = indexPath.row;
                ListModel memberships = instance.groupMemberships;
                Dictionary dictionary = (Dictionary) memberships.get(i);
                boundObject = dictionary;
                ListModel groupMembers = (ListModel) dictionary.get("leadGroupMembers");
                // Owners get a filled circle before the group name, other members an empty one.
                String string = (((Dictionary) boundObject).getBoolean("is_owner") ? "\u25CF" : "\u25CB") + " " + ((Dictionary) boundObject).getString("group_name");
                titleView.setText(string);
                if (groupMembers != null)
                {
                    int sharingCount = 0;
                    ArrayList members = groupMembers.items;
                    int memberCount = members.size();
                    // memberCount includes everyone while sharingCount skips the member whose id
                    // equals the group entry's id: 3 members with 2 sharing, one of them that id,
                    // show "3 members, 1 sharing".
                    for (int index = 0, count = members.size(); index < count; ++index)
                    {
                        Dictionary groupMember = (Dictionary) members.get(index);
                        // The viewing user is not counted as sharing
                        if (!groupMember.getString("id").equals(((Dictionary) boundObject).getString("id")) && groupMember.getBoolean("is_sharing_location"))
                        {
                            ++sharingCount;
                        }
                    }
                    // Sharing counts appear only in sharing mode; exactly one member uses the
                    // singular, zero uses the plural.
                    if (((GroupListController) adapter).sharingMode)
                    {
                        detailView.setText(String.format(memberCount == 1 ? "%d member, %d sharing" : "%d members, %d sharing", memberCount, sharingCount));
                    }
                    else
                    {
                        detailView.setText(String.format(memberCount == 1 ? "%d member" : "%d members", memberCount));
                    }
                }
                else
                {
                    // Clearing the text keeps a recycled row from showing another group's counts.
                    detailView.setText(null);
                }

                break;
            default:
                int runIndex = indexPath.row;
                TrackDetailController detail = (TrackDetailController) adapter;
                Dictionary run = (Dictionary) ((ListModel) detail.log.get("logRuns")).get(runIndex);
                double startTimestamp = ((NumberValue) run.get("trackStartTime")).doubleValue;
                String startTimeText = detail.timeFormat.format(DateValue.toDate(startTimestamp));
                double distance = ((NumberValue) run.get("trackDistance")).doubleValue;
                double drop = ((NumberValue) run.get("trackDrop")).doubleValue;
                double duration = ((NumberValue) run.get("trackDuration")).doubleValue;
                if (ResortApp.resortManager.downhillLogging)
                {
                    titleView.setText(String.format("%d (%s)  %s", runIndex + 1, startTimeText, GeoUtils.formatLength((float) distance, true)));
                    // Downhill mode drops seconds and shows hours and minutes, e.g. 3725 s gives
                    // 62 min, shown as "1 hr 2 min".
                    long durationMinutes = (long) duration / 60L;
                    detailView.setText(String.format("%d hr %d min", durationMinutes / 60L, durationMinutes % 60L));
                }
                else
                {
                    float maxSpeed = (float) ((NumberValue) run.get("trackMaxSpeed")).doubleValue;
                    // Max speed is scaled by 3600/1000, e.g. 10 becomes 36; a value of zero or
                    // below shows a double dash.
                    float currentMaxSpeed = maxSpeed > 0 ? maxSpeed * 3600 / 1000 : 0;
                    String maxSpeedStr = currentMaxSpeed > 0 ? GeoUtils.formatSpeed(currentMaxSpeed) : "\u2014\u2014";
                    // With zero duration, zero distance gives NaN and shows a dash, while positive
                    // distance gives Infinity, which is passed to formatSpeed.
                    double avgSpeed = distance / duration;
                    String avgSpeedStr = avgSpeed > 0 ? GeoUtils.formatSpeed((float) (avgSpeed * 3600 / 1000)) : "\u2014\u2014";
                    String liftInfo = "";
                    // The lift prefix ends in a newline so the time starts on its own line.
                    if (run.get("tracklift") != null)
                    {
                        Object liftName = ((Dictionary) run.get("tracklift")).get("name");
                        liftInfo = "From " + liftName + "\n";
                    }
                    // This mode reports vertical drop in the title instead of distance.
                    titleView.setText(String.format("%d (%s)  %s", runIndex + 1, startTimeText, GeoUtils.formatLength((float) drop, true)));
                    if (ResortApp.locationAllowed)
                    {
                        long durationSeconds = (long) duration;
                        // 125 s shows as "2 min 5 sec"; the speed suffix is added only when
                        // location is not allowed.
                        detailView.setText(String.format("%s%d min %d sec", liftInfo, durationSeconds / 60L, durationSeconds % 60L));
                    }
                    else
                    {
                        long durationSeconds = (long) duration;
                        detailView.setText(String.format("%s%d min %d sec", liftInfo, durationSeconds / 60L, durationSeconds % 60L) + ", " + avgSpeedStr + " (max " + maxSpeedStr + ")");
                    }
                }
                boolean trackEnabled = ((NumberValue) run.get("trackEnabled")).boolValue();
                ((CheckBox) boundObject).setChecked(trackEnabled);
                break;
        }
    }
}
