/*
 * On each timer run, posts PostedTask(8) to the LocationService's handler, so the work runs on
 * that handler's thread.
 */
package app.core;

import com.welriria.app.LocationService;

import java.util.TimerTask;

public final class LocationUpdateTask extends TimerTask {
    public final LocationService service;

    public LocationUpdateTask(LocationService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.handler.post(new PostedTask(8));
    }
}
