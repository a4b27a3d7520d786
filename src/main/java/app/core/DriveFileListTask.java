/*
 * Lists the files in the Drive appDataFolder space through the manager's Drive service and returns
 * the resulting FileList. Both branches of the switch run the same query, so mode makes no
 * difference, and an IOException from execute propagates to the caller.
 */
package app.core;

import com.google.api.services.drive.model.FileList;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveFileListTask implements Callable {
    public final int mode;
    public final DriveMirrorManager manager;

    public DriveFileListTask(DriveMirrorManager manager, int mode) {
        this.mode = mode;
        this.manager = manager;
    }

    @Override
    public Object call() throws IOException {
        switch(mode) {
            case 0:
                return manager.drive.files().list().setSpaces("appDataFolder").execute();
            default:
                return this.manager.drive.files().list().setSpaces("appDataFolder").execute();
        }
    }
}
