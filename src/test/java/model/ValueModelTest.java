/*
 * Exercises the model layer's value types: JSON and plist text parsed into Dictionary and
 * ListModel trees, serialize and PlistWriter output read back with the same values, typed getters
 * that convert stored types or fall back to zero, false or null, and ListModel sorting by a key.
 * Each round trip parses, writes and parses again, so a value written in a form the reader can't
 * take back shows up as a mismatch.
 */
package model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValueModelTest {
    @Test
    public void jsonDocumentIsReadAndStoredFormReadsBack() {
        Dictionary lift = (Dictionary) FlagValue.parseJson(
                "{\"name\":\"Summit Express\",\"id\":103,\"open\":true,\"wait\":4.5,\"hours\":[\"9:00\",\"16:00\"]}");
        assertEquals("Summit Express", lift.getString("name"));
        assertEquals(103, lift.getInt("id"));
        assertTrue(lift.getBoolean("open"));
        assertEquals(2, lift.getArray("hours").items.size());
        // A Date and a byte array have no JSON type of their own; the round trip below shows
        // serialize writes them in a form parseJson turns back into a Date and a BinaryData.
        lift.put(new Date(1700000000000L), "checked");
        lift.put(new byte[] {1, 2, 3}, "points");

        Dictionary again = (Dictionary) FlagValue.parseJson(lift.serialize());
        // 4.5 is compared with zero tolerance, so the written form must keep the number exactly.
        assertEquals(4.5, again.getDouble("wait"), 0);
        assertEquals(new Date(1700000000000L), again.getDate("checked"));
        assertArrayEquals(new byte[] {1, 2, 3}, ((BinaryData) again.get("points")).bytes);
        assertEquals("16:00", again.getArray("hours").get(1).toString());
        // Text that is not JSON gives null rather than throwing.
        assertNull(FlagValue.parseJson("<html>not json</html>"));
    }

    @Test
    public void plistDocumentIsReadAndWrittenBack() throws Exception {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>"
                + "<key>logDate</key><date>2026-01-10T09:30:00Z</date><key>runs</key><integer>7</integer>"
                + "<key>vertical</key><real>1250.5</real><key>uploaded</key><false/>"
                + "<key>logPoints</key><data>AAEC</data></dict></plist>";
        Dictionary log = (Dictionary) FlagValue.parsePlist(xml.getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PlistWriter.write(out, log);

        Dictionary again = (Dictionary) FlagValue.parsePlist(out.toByteArray());
        assertEquals(log.getDate("logDate"), again.getDate("logDate"));
        assertEquals(7, again.getInt("runs"));
        assertEquals(1250.5, again.getDouble("vertical"), 0);
        assertFalse(again.getBoolean("uploaded"));
        // The assertion shows the data element's Base64 text AAEC holds bytes 0, 1, 2, which
        // PlistWriter must write back as data.
        assertArrayEquals(new byte[] {0, 1, 2}, ((BinaryData) again.get("logPoints")).bytes);
    }

    @Test
    public void typedLookupsConvertOtherTypesAndDefaultWhenMissing() {
        Dictionary d = new Dictionary();
        d.put("12", "text");
        d.put(1, "flag");
        d.put(2.0f, "real");
        d.put(new ListModel(), "list");
        // getInt parses the stored string "12", and getBoolean reads the stored 1 as true.
        assertEquals(12, d.getInt("text"));
        assertTrue(d.getBoolean("flag"));
        assertEquals("2.0", d.getString("real"));
        // getObject returns null for a stored list rather than casting it.
        assertNull(d.getObject("list"));
        assertNull(d.getString("missing"));
        assertEquals(0, d.getInt("missing"));
        assertFalse(d.getBoolean("missing"));
        // Putting null under a key removes the key instead of storing a null value.
        d.put(null, "text");
        assertFalse(d.has("text"));
    }

    @Test
    public void listsSortByAKeyBothWays() {
        ListModel lifts = (ListModel) FlagValue.parseJson(
                "[{\"name\":\"Ridge\",\"sort_order\":3},{\"name\":\"Village\",\"sort_order\":1},{\"name\":\"Summit\",\"sort_order\":2}]");
        // Ascending by sort_order puts Village (1) first.
        lifts.sortBy(true, "sort_order");
        assertEquals("Village", lifts.getObject(0).getString("name"));
        // Descending by name orders Village, Summit, Ridge, so Village stays first and Ridge moves
        // to last.
        lifts.sortBy(false, "name");
        assertEquals("Village", lifts.getObject(0).getString("name"));
        assertEquals("Ridge", ((Dictionary) lifts.getLast()).getString("name"));
    }
}
