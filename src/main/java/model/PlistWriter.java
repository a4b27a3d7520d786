package model;

import com.dd.plist.BinaryPropertyListWriter;

import java.io.IOException;
import java.io.OutputStream;

public final class PlistWriter {
    // Writes the tree as a binary plist (FlagValue.parsePlist reads it back).
    public static void write(OutputStream out, FlagValue root) throws IOException {
        BinaryPropertyListWriter.write(root.toPlist(), out);
    }
}
