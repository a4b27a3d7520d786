package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Patterns;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import model.FlagValue;

// Shared static helpers: documents by name, JSON, display formats (metric or imperial), dates,
// colours, points, bitmaps, share files and user-facing errors.
public final class GeoUtils {
    public static GregorianCalendar calendar = new GregorianCalendar();
    // Display and storage form of dates (KeyHelper.getDate parses it back); its zone is the resort's.
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy h:mm a", Locale.US);
    public static boolean useMetric;
    public static final Pattern emailPattern = Pattern.compile("^(" + Patterns.EMAIL_ADDRESS.pattern() + ")$");
    // Initials: first letter of the first and of the last word; else the first letter or digit.
    public static final Pattern namePattern = Pattern.compile("^\\P{L}*(\\p{L})\\S*\\s.*?(\\p{L})\\S*\\s*$");
    public static final Pattern fallbackPattern = Pattern.compile("([\\p{L}\\p{N}])");
    public static String htmlHeader = header(0x0000EE);
    public static final Object lock = new Object();

    private static final Pattern NUMBER = Pattern.compile("(?<![\\d.])-?(?:\\d+\\.?\\d*|\\.\\d+)(?:[eE][-+]?\\d+)?");

    private GeoUtils() {
    }

    // Runs once the resort's time zone and colours are known.
    public static void initialize() {
        calendar = new GregorianCalendar();
        htmlHeader = header(ResortApp.resortManager.tintColor);
    }

    // Page head for HTML fragments: links in the tint colour, the div tables of opening hours.
    private static String header(int linkColor) {
        return String.format("<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{font-family:sans-serif;margin:8px}a{color:#%06X}.rTable{display:table;width:100%%}"
                + ".rTableRow{display:table-row}.rTableCell{display:table-cell;padding:2px 12px 2px 0}"
                + ".bulletin{white-space:pre-wrap}</style></head><body>", linkColor & 0xFFFFFF);
    }

    // ---- documents

    public static FlagValue parseJson(String text) {
        return FlagValue.parseJson(text);
    }

    // JSON object or array.
    public static boolean isJson(String text) {
        String s = text == null ? "" : text.trim();
        return s.startsWith("{") || s.startsWith("[");
    }

    public static boolean isXml(String text) {
        return text != null && text.trim().startsWith("<");
    }

    public static String toJson(FlagValue value) {
        return value == null ? null : value.serialize();
    }

    // A document by name, with or without its .plist/.json extension, from the app's assets
    // (dir null) or from dir; JSON or XML/binary plist by content. Null when absent or unreadable.
    public static FlagValue loadPlist(File dir, String name) {
        for (String n : new String[]{name, name + ".plist", name + ".json"}) {
            try (InputStream in = dir == null ? ResortApp.appContext.getAssets().open(n)
                    : new FileInputStream(new File(dir, n))) {
                byte[] data = readBytes(in);
                String text = new String(data, StandardCharsets.UTF_8);
                return isJson(text) ? FlagValue.parseJson(text) : FlagValue.parsePlist(data);
            } catch (IOException e) {
                // not under this name
            }
        }
        return null;
    }

    public static String readAsset(String name) {
        try (InputStream in = ResortApp.appContext.getAssets().open(name)) {
            return new String(readBytes(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; )
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // A font from assets (fonts/<name>, or <name>; extension optional), else the system family.
    public static Typeface loadTypeface(String name) {
        for (String path : new String[]{"fonts/" + name, name, "fonts/" + name + ".ttf", "fonts/" + name + ".otf"}) {
            try {
                return Typeface.createFromAsset(ResortApp.appContext.getAssets(), path);
            } catch (RuntimeException e) {
                // not under this path
            }
        }
        return Typeface.create(name, Typeface.NORMAL);
    }

    // Removes a folder of the cache directory, so that its contents are unpacked afresh.
    public static void prepareFolder(String name) {
        delete(new File(ResortApp.cacheDir, name));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null)
            for (File child : children)
                delete(child);
        file.delete();
    }

    // Drops the cached feed documents (e.g. CamsList.plist); track logs and folders stay.
    public static void clearCache() {
        File[] files = ResortApp.cacheDir.listFiles();
        if (files != null)
            for (File file : files)
                if (file.isFile() && !file.getName().startsWith("TrackLog_"))
                    file.delete();
    }

    // Writes text to a cache file and returns its content Uri for another app, or null on failure.
    public static Uri writeShareFile(String name, String text) {
        Context context = ResortApp.appContext;
        try {
            File dir = new File(context.getCacheDir(), "share");
            dir.mkdirs();
            File file = new File(dir, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- numbers, points, colours

    // Every number in the text; "30-45" gives 30 and 45, "{-106.5,39.6}" gives -106.5 and 39.6.
    public static float[] parseFloats(String text) {
        ArrayList<Float> list = new ArrayList<>();
        Matcher m = NUMBER.matcher(text);
        while (m.find())
            list.add(Float.parseFloat(m.group()));
        float[] values = new float[list.size()];
        for (int i = 0; i < values.length; i++)
            values[i] = list.get(i);
        return values;
    }

    // "{x,y}" -> point; (0,0) when the value has no two numbers.
    public static PointF toPoint(Object value) {
        float[] f = value == null ? new float[0] : parseFloats(value.toString());
        return f.length < 2 ? new PointF() : new PointF(f[0], f[1]);
    }

    // "{{x,y},{width,height}}" -> rectangle, or null.
    public static RectF parseRect(Object value) {
        float[] f = value == null ? new float[0] : parseFloats(value.toString());
        return f.length < 4 ? null : new RectF(f[0], f[1], f[0] + f[2], f[1] + f[3]);
    }

    public static double distanceToSegment(PointF a, PointF b, PointF p) {
        double dx = b.x - a.x, dy = b.y - a.y, len = dx * dx + dy * dy;
        double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * dx + (p.y - a.y) * dy) / len));
        return Math.hypot(p.x - a.x - t * dx, p.y - a.y - t * dy);
    }

    // "#RRGGBB", "#AARRGGBB" (the '#' may be left out), a colour name, or "r,g,b[,alpha 0-1]".
    public static int parseColor(String text) {
        if (text == null)
            return 0;
        String s = text.trim();
        if (s.indexOf(',') > 0) {
            float[] c = parseFloats(s);
            return Color.argb(c.length > 3 ? Math.round(c[3] * 255) : 255, (int) c[0], (int) c[1], (int) c[2]);
        }
        return Color.parseColor(s.matches("[0-9a-fA-F]{6}|[0-9a-fA-F]{8}") ? "#" + s : s);
    }

    // Relative luminance (0 black .. 1 white) of the sRGB colour.
    public static double luminance(int color) {
        double l = 0, weight[] = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = (color >> (16 - 8 * i) & 0xFF) / 255.0;
            l += weight[i] * (c <= 0.04045 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    // Text shadow that sets the text off: dark behind light text, light behind dark, partly clear.
    public static int shadowColor(int textColor) {
        return (luminance(textColor) > 0.5 ? 0x000000 : 0xFFFFFF) | 0x99000000;
    }

    // ---- dates

    // Same calendar day; a null first date means today, a null second date is never the same day.
    public static boolean isSameDay(Date first, Date second) {
        if (second == null)
            return false;
        Calendar a = new GregorianCalendar(), b = new GregorianCalendar();
        if (first != null)
            a.setTime(first);
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    // Within the last hour.
    public static boolean isRecent(Date date) {
        long age = date == null ? -1 : System.currentTimeMillis() - date.getTime();
        return age >= 0 && age < 3600000L;
    }

    // Midnight of day/month(1-12)/year; days or months past the end roll over.
    public static Date makeDate(int day, int month, int year) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    public static String formatDate(Date date) {
        synchronized (dateFormat) {
            return dateFormat.format(date);
        }
    }

    public static String formatDate(int day, int month, int year) {
        return formatDate(makeDate(day, month, year));
    }

    // "09:00" or "16:30:00" -> "9:00 AM", "4:30 PM"; other text is returned as it is.
    public static String formatHour(String time) {
        if (time == null)
            return null;
        SimpleDateFormat in = new SimpleDateFormat("H:mm", Locale.US), out = new SimpleDateFormat("h:mm a", Locale.US);
        in.setTimeZone(TimeZone.getTimeZone("UTC"));
        out.setTimeZone(in.getTimeZone());
        try {
            return out.format(in.parse(time.trim()));
        } catch (ParseException e) {
            return time;
        }
    }

    // The title with the update time (today) or date and time.
    public static String titleWithDate(String title, Date date) {
        return title + " " + (isSameDay(null, date) ? DateFormat.getTimeInstance(DateFormat.SHORT, Locale.US).format(date) : formatDate(date));
    }

    // ---- display formats; metric says whether the value is in km/m (else miles/feet)

    public static String formatDistance(float value, boolean metric) {
        float km = metric ? value : value * 1.609344f;
        return useMetric ? String.format(Locale.US, "%.1f km", km) : String.format(Locale.US, "%.1f mi", km / 1.609344f);
    }

    public static String formatDistance(String value, boolean metric) {
        float[] f = value == null ? new float[0] : parseFloats(value);
        return f.length == 0 ? value : formatDistance(f[0], metric);
    }

    // Heights, drops and lengths: metres or feet.
    public static String formatLength(float value, boolean metric) {
        float m = metric ? value : value * 0.3048f;
        NumberFormat format = NumberFormat.getIntegerInstance(Locale.US);
        return useMetric ? format.format((long) m) + " m" : format.format((long) (m * 3.28084f)) + " ft";
    }

    public static String formatSpeed(float kmh) {
        return useMetric ? String.format(Locale.US, "%.1f km/h", kmh) : String.format(Locale.US, "%.1f mph", kmh / 1.609344f);
    }

    // Display form of a name: symbols (e.g. trademark or sort marks) dropped, words capitalised.
    public static String formatName(String name) {
        if (name == null)
            return null;
        char[] c = name.replaceAll("\\p{S}", "").replaceAll("\\s+", " ").trim().toCharArray();
        for (int i = 0; i < c.length; i++)
            if (i == 0 || c[i - 1] == ' ')
                c[i] = Character.toUpperCase(c[i]);
        return new String(c);
    }

    public static boolean containsIgnoreCase(String text, String part) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    public static int indexOfFrom(String part, String text) {
        return text.indexOf(part);
    }

    // ---- errors, views, bitmaps

    // The alert shows the message of the exception as title and that of its cause as text.
    public static Exception makeError(String title, String message) {
        return new Exception(title, new Exception(message));
    }

    public static void setButtonEnabled(View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : 0.5f);
    }

    // Scaled down, keeping its proportions, so that neither side exceeds size.
    public static Bitmap resizeBitmap(Bitmap bitmap, int size) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), max = Math.max(w, h);
        if (max <= size)
            return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, w * size / max), Math.max(1, h * size / max), true);
    }

    // Sixteen characters drawn from the seed (hex digits when hex is set) for a validation header.
    public static StringBuilder scrambledBuilder(int seed, boolean hex) {
        String chars = hex ? "0123456789abcdef" : "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random(seed);
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++)
            sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb;
    }
}
