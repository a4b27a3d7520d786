/*
 * Acts on a button of the delete-tracks alert: cancel restores the row, delete removes logs
 * through the shared TrackLogManager, and either delete path ends by calling the controller's
 * dataUpdated.
 */
package com.welriria.apis;

import android.content.DialogInterface;

import java.util.ArrayList;

import app.core.TrackLogManager;
import model.Dictionary;

/** The buttons of the delete-tracks alert: kind 1 deletes the row's log (the season's logs for the legacy season row), kind 0 puts the row back. */
public final class DeleteTracksClickListener implements DialogInterface.OnClickListener {
    public final TrackViewController controller;
    public final IndexPath indexPath;
    public final int kind;

    public DeleteTracksClickListener(TrackViewController controller, IndexPath indexPath, int kind) {
        this.controller = controller;
        this.indexPath = indexPath;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (kind == 0) {
            controller.cancelDelete(indexPath);
            return;
        }
        TrackLogManager manager = TrackLogManager.instance;
        // In modern mode, or on any row below the first, only the controller's active dictionary
        // is deleted. Row 0 in legacy mode deletes every log instead.
        if (TrackViewController.isModernMode(controller) || indexPath.row > 0) {
            manager.deleteLog(TrackViewController.accessActiveDictionary(controller), true);
        } else {
            // The loop walks a copy of the log list, so deleting from the manager's own list
            // cannot shift the indexes. Only the last call passes true: with three logs the flags
            // are false, false, true.
            ArrayList logs = new ArrayList(manager.getTrackLogs().items);
            for (int i = 0; i < logs.size(); i++)
                manager.deleteLog((Dictionary) logs.get(i), i == logs.size() - 1);
        }
        // Reached by both delete branches, so the table reloads after one log or all of them are
        // gone.
        controller.dataUpdated();
    }
}
