/*
 * Runs as a WorkManager job that feeds the newest known fix into the same callback that live
 * location updates use. The worker thread blocks on the fused client's last location, then posts
 * the result to the main thread.
 */
package com.welriria.core;

import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;

import app.core.GeofenceManager;
import app.core.ResortApp;

/** The hourly "foregroundLocation" work: the newest known fix goes through the resort-distance check, as a location update would. */
public final class RTLocationWorker extends Worker {
    public RTLocationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        GeofenceManager manager = GeofenceManager.getInstance();
        try {
            // Tasks.await blocks this background thread until the task ends; a failed task or an
            // interruption throws and lands in the catch.
            Location location = Tasks.await(manager.locationClient.getLastLocation());
            // When no fix is known, nothing is posted and the run still counts as a success.
            if (location != null)
                ResortApp.mainHandler.post(() -> manager.locationCallback.onLocationResult(
                        LocationResult.create(Collections.singletonList(location))));
            // Success is returned as soon as the callback is posted, before it runs on the main
            // thread.
            return Result.success();
        } catch (Exception e) {
            return Result.failure();
        }
    }
}
