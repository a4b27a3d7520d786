/*
 * Converts between Date and ISO-8601 text that carries a UTC offset, using java.time. Parsing
 * returns null on any failure, including null input. Formatting renders the instant in the shared
 * zone.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;

public abstract class DateUtils {
    public static ZoneId zone;

    public static Date parseIsoDate(String text) {
        try {
            return Date.from(OffsetDateTime.parse(text).toInstant());
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * zone must be assigned before this is called, because OffsetDateTime.ofInstant throws on a
     * null zone.
     */
    public static String formatIsoDate(Date date) {
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(
                OffsetDateTime.ofInstant(date.toInstant(), zone)
        );
    }

    static {
        new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ssZZZZZ");
        new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ssX");
        new SimpleDateFormat("yyy-MM-dd'T'HH:mm:ss.SSSX");
    }
}
