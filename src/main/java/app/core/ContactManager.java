package app.core;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.welriria.FALLSCREEK.R;
import com.welriria.apis.IndexPath;
import com.welriria.apis.VillageScrollViewController;
import com.welriria.apis.WebViewController;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.TreeSet;

import app.main.MainActivity;
import app.map.MapRect;
import model.Dictionary;
import model.FlagValue;
import model.ListModel;
import resort.ContactsChecker;

/**
 * The resort's contacts (dining, shops, services ...): the bundled "Contacts" list, replaced by the
 * list ContactsChecker downloads (cacheDir/Contacts.json). A list is {"keys": [detail keys in
 * display order], "contacts": [{name, tags[], number, sms, mailto, url, online_ordering,
 * z_reservations, menu, placeId, image/imageUrl, z_detail, hoursAreActive, hoursOfOperation[7 days
 * from Sunday: {isOpen, open, close, additionalHours[{open, close}]}], rect {map, x, y}}]}.
 * Also loads the contact pictures (cacheDir/contacts) and opens a contact's phone, mail, page or map.
 */
public final class ContactManager {
    public static final String NOTE_CONTACTS_UPDATED = ResortApp.packageName + ".contactsUpdated";
    /** A contact picture has arrived: noteIndex is the request id, noteTag the IndexPath of its row. */
    public static final String NOTE_CONTACT_ROW_UPDATED = ResortApp.packageName + ".contactRowUpdated";
    public static final String contactsUrl = "https://feeds.skiapp.example/contacts.json";
    public static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    /** The keys that get a button in a contact row, with the icons at the same index. */
    public static final String[] keys = {"number", "sms", "mailto", "url", "online_ordering"};
    public static final int[] icons = {R.drawable.contact_number, R.drawable.contact_sms, R.drawable.contact_mailto,
            R.drawable.contact_url, R.drawable.contact_online_ordering};
    private static ContactManager instance;
    public final ContactsChecker checker = new ContactsChecker(contactsUrl);
    private Dictionary masterContacts;
    private long loadedStamp = -1;
    private final HashSet<String> loading = new HashSet<>();

    public static ContactManager getInstance() {
        if (instance == null)
            instance = new ContactManager();
        return instance;
    }

    /** The contacts list, from dir, else the downloaded one, else the bundled one; null when none can be read. */
    public Dictionary getMasterContacts(File dir) {
        File downloaded = new File(dir != null ? dir : ResortApp.cacheDir, "Contacts.json");
        long stamp = downloaded.isFile() ? downloaded.lastModified() : 0;
        if (masterContacts == null || stamp != loadedStamp) {
            FlagValue list = stamp != 0 ? GeoUtils.loadPlist(downloaded.getParentFile(), "Contacts.json") : null;
            if (!(list instanceof Dictionary))
                list = GeoUtils.loadPlist(null, "Contacts");
            if (list instanceof Dictionary && ((Dictionary) list).getArray("contacts") != null) {
                for (FlagValue contact : ((Dictionary) list).getArray("contacts").items) {
                    Dictionary rect = ((Dictionary) contact).getObject("rect");
                    if (rect != null) {
                        MapRect mapRect = new MapRect();
                        mapRect.mapIndex = rect.getInt("map");
                        mapRect.center.set(rect.getFloat("x"), rect.getFloat("y"));
                        ((Dictionary) contact).put(mapRect, "rect");
                    }
                }
                masterContacts = (Dictionary) list;
                loadedStamp = stamp;
            }
        }
        return masterContacts;
    }

    private static boolean hasTags(Dictionary contact, ListModel tags) {
        ListModel own = contact.getArray("tags");
        for (FlagValue tag : tags.items) {
            boolean found = tag == null || tag.toString() == null;
            for (int i = 0; !found && own != null && i < own.items.size(); i++)
                found = tag.toString().equalsIgnoreCase(own.get(i).toString());
            if (!found)
                return false;
        }
        return true;
    }

    /**
     * The contacts having all the tags, in groups {title, list} by their value under key (one group
     * without title when key is null), groups by title and contacts by name; null without contacts.
     */
    public ListModel groupsForTags(ListModel tags, String key) {
        Dictionary master = getMasterContacts(null);
        if (master == null)
            return null;
        TreeMap<String, ListModel> groups = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (FlagValue item : master.getArray("contacts").items) {
            Dictionary contact = (Dictionary) item;
            if (tags != null && !hasTags(contact, tags))
                continue;
            String title = key == null ? "" : contact.getString(key) != null ? contact.getString(key) : "Other";
            if (!groups.containsKey(title))
                groups.put(title, new ListModel());
            groups.get(title).add(contact);
        }
        ListModel result = new ListModel(groups.size());
        for (String title : groups.keySet()) {
            Dictionary group = new Dictionary();
            groups.get(title).sortBy(true, "name");
            group.put(groups.get(title), "list");
            if (key != null)
                group.put(title, "title");
            result.add(group);
        }
        return result;
    }

    /** The choices of the village map's contact panel: "All", the tags of the contacts on that map, "None". */
    public ArrayList<String> tagsForMapIndex(int mapIndex) {
        TreeSet<String> tags = new TreeSet<>();
        Dictionary master = getMasterContacts(null);
        if (master != null)
            for (FlagValue item : master.getArray("contacts").items) {
                Dictionary contact = (Dictionary) item;
                FlagValue rect = contact.get("rect");
                if (rect instanceof MapRect && ((MapRect) rect).mapIndex == mapIndex && contact.getArray("tags") != null)
                    for (FlagValue tag : contact.getArray("tags").items)
                        tags.add(tag.toString().toLowerCase());
            }
        tags.remove("summer");
        tags.remove("winter");
        ArrayList<String> result = new ArrayList<>();
        if (!tags.isEmpty()) {
            result.add("All");
            // The panel has seven buttons: All, five tags, None.
            for (String tag : tags)
                if (result.size() < 6)
                    result.add(tag);
            result.add("None");
        }
        return result;
    }

    /** "9:00 AM–4:00 PM", or "Closed". */
    public static String formatHours(Dictionary hours) {
        if (!hours.getBoolean("isOpen"))
            return "Closed";
        return GeoUtils.formatHour(hours.getString("open")) + "\u2013" + GeoUtils.formatHour(hours.getString("close"));
    }

    /** The place's hours on the day of date ("Today: 9:00 AM–4:00 PM"), or "" without hours. */
    public String hoursFor(Dictionary place, Date date) {
        ListModel hours = place.getArray("hoursOfOperation");
        if (!place.getBoolean("hoursAreActive") || hours == null)
            return "";
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int day = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        return day < hours.items.size() ? "Today: " + formatHours(hours.getObject(day)) : "";
    }

    /**
     * The picture at url, or null while it is loaded; when it has been saved, NOTE_CONTACT_ROW_UPDATED
     * carries requestId and indexPath, so that the row asks again.
     */
    public Bitmap loadBitmap(String url, int requestId, IndexPath indexPath) {
        if (url == null)
            return null;
        File folder = new File(ResortApp.cacheDir, "contacts");
        File file = new File(folder, Integer.toHexString(url.hashCode()) + ".png");
        if (file.isFile())
            return BitmapFactory.decodeFile(file.getPath());
        if (loading.add(url)) {
            folder.mkdirs();
            NetworkCache.fetchUrl(url, new DownloadCallback(file, requestId, indexPath, 0));
        }
        return null;
    }

    /** A tap on a contact's detail: call, message, mail, its web pages, its place on the village map or in Google Maps. */
    public static void openContact(String key, Dictionary contact, MainActivity host) {
        String value = contact.getString(key), name = GeoUtils.formatName(contact.getString("name"));
        Intent intent = null;
        switch (key) {
            case "number":
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value));
                break;
            case "sms":
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + value));
                break;
            case "mailto":
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value));
                break;
            case "placeId":
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination="
                        + Uri.encode(name) + "&destination_place_id=" + Uri.encode(value)));
                break;
            case "rect":
                host.showPageWithTitle(VillageScrollViewController.newInstance(contact), name);
                return;
            case "url":
            case "online_ordering":
            case "z_reservations":
            case "menu":
                host.replaceFragment(WebViewController.newInstance(value, name));
                return;
            default:
                return;
        }
        try {
            host.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ResortApp.showToast(0, "Unable to Open " + value);
        }
    }
}
