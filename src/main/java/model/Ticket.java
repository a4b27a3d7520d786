package model;

import java.util.Locale;

/**
 * A lift ticket or pass saved by its code, as the ticket server describes it: code, alias (the
 * holder), status ("ACTIVE" ...), productName, validFrom/validTo, daysUsed, lastUsed, directToLift.
 */
public class Ticket {
    public final Dictionary data;
    public final String code;
    public final String alias;
    public final String status;

    public Ticket(Dictionary data) {
        this.data = data;
        code = data.getString("code");
        alias = data.getString("alias");
        status = data.getString("status") != null ? data.getString("status") : "UNKNOWN";
    }

    public String title() {
        String name = data.getString("productName");
        return name != null ? name : "Ticket";
    }

    /** E.g. "Active, valid until 2026-04-12, 12 days used" or "Expired". */
    public String statusText() {
        String text = status.charAt(0) + status.substring(1).toLowerCase(Locale.US).replace('_', ' ');
        if (data.getString("validTo") != null)
            text += ", valid until " + data.getString("validTo");
        if (data.has("daysUsed"))
            text += ", " + data.getInt("daysUsed") + (data.getInt("daysUsed") == 1 ? " day used" : " days used");
        return text;
    }
}
