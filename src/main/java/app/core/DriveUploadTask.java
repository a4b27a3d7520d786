/*
 * Serializes a model.FlagValue into memory with model.PlistWriter, then replaces the name and
 * content of the existing Drive file with the given ID. The call returns null, and an IOException
 * from writing or from the Drive request propagates to the caller.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class DriveUploadTask implements Callable {
    public final DriveMirrorManager manager;
    public final model.FlagValue data;
    public final String name;
    public final String fileId;

    public DriveUploadTask(DriveMirrorManager manager, model.FlagValue o, String name, String fileId) {
        this.manager = manager;
        this.data = o;
        this.name = name;
        this.fileId = fileId;
    }

    @Override
    public Object call() throws IOException {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        model.PlistWriter.write(out, this.data);
        byte[] serializedData = out.toByteArray();

        // Unlike track log uploads, the content is sent with a null content type.
        com.google.api.client.http.ByteArrayContent content = new com.google.api.client.http.ByteArrayContent(null, serializedData);
        com.google.api.services.drive.model.File metadata = new com.google.api.services.drive.model.File()
                .setName(this.name);
        this.manager.drive.files().update(this.fileId, metadata, content).execute();

        return null;
    }
}
