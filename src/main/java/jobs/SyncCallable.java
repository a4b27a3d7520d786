package jobs;

import com.google.api.client.http.ByteArrayContent;
import com.google.api.services.drive.model.File;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.concurrent.Callable;

import app.core.DriveMirrorManager;
import model.FlagValue;
import model.PlistWriter;

/** Kind 3: creates a track log file (the plist of its points) in the Drive app-data folder and returns its id. */
public final class SyncCallable implements Callable<String> {
    public final DriveMirrorManager manager;
    public final FlagValue log;
    public final String fileKey;
    public final int kind;

    public SyncCallable(DriveMirrorManager manager, FlagValue log, String fileKey, int kind) {
        this.manager = manager;
        this.log = log;
        this.fileKey = fileKey;
        this.kind = kind;
    }

    @Override
    public String call() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PlistWriter.write(out, log);
        File metadata = new File().setName(fileKey).setMimeType("text/plain")
                .setParents(Collections.singletonList("appDataFolder"));
        String id = manager.drive.files().create(metadata, new ByteArrayContent("text/plain", out.toByteArray())).execute().getId();
        // known at once, so the next copy of this log updates the file instead of creating another
        manager.fileIds.put(fileKey, id);
        return id;
    }
}
