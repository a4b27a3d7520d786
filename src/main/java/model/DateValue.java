/*
 * Wraps a Date in the value tree, stored as a plist date and in JSON as {"$date": seconds}.
 */
package model;

import com.dd.plist.NSDate;
import com.dd.plist.NSObject;

import java.util.Date;

public class DateValue extends FlagValue {
    public Date date;

    public DateValue(Date date) {
        this.date = date;
    }

    // Seconds since 1 January 1970 -> Date.
    public static Date toDate(double seconds) {
        // Rounds to the nearest millisecond, so 1.0004 s gives 1000 ms; writeJson divides by
        // 1000.0, so milliseconds survive the round trip.
        return new Date(Math.round(seconds * 1000));
    }

    @Override
    public NSObject toPlist() {
        return new NSDate(date);
    }

    @Override
    void writeJson(StringBuilder sb) {
        sb.append("{\"$date\":").append(date.getTime() / 1000.0).append('}');
    }

    @Override
    public String toString() {
        return date.toString();
    }
}
