package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * Serializes data and always updates the Drive file fileId, never creating one, so that file must
 * already exist.
 */
public final class DriveUploadTask implements Callable {
    public final DriveMirrorManager manager;
    public final b6.k data;
    public final String name;
    public final String fileId;

    public DriveUploadTask(DriveMirrorManager manager, b6.k o, String name, String fileId) {
        this.manager = manager;
        this.data = o;
        this.name = name;
        this.fileId = fileId;
    }

    @Override
    public Object call() throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b6.d_2.d(out, this.data);
        byte[] serializedData = out.toByteArray();

        u9.c_2 content = new u9.c_2(serializedData);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setName(this.name);
        this.manager.drive.files().update(this.fileId, metadata, content).execute();

        // Always null. Callers learn of a failure only through the thrown IOException.
        return null;
    }
}
