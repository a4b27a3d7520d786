/*
 * Holds raw bytes in the value tree. As a plist they become data, and as JSON a one-key object
 * {"$data": base64}, which FlagValue reads back as bytes.
 */
package model;

import android.util.Base64;

import com.dd.plist.NSData;
import com.dd.plist.NSObject;

public class BinaryData extends FlagValue {
    public byte[] bytes;

    public BinaryData() {
        this(new byte[0]);
    }

    public BinaryData(byte[] bytes) {
        this.bytes = bytes;
    }

    @Override
    public NSObject toPlist() {
        return new NSData(bytes);
    }

    @Override
    void writeJson(StringBuilder sb) {
        sb.append("{\"$data\":\"").append(Base64.encodeToString(bytes, Base64.NO_WRAP)).append("\"}");
    }
}
