/*
 * Renders a contact detail row as HTML through the inherited loadHtml. Mode 0 builds an
 * opening-hours table from the contact's "hoursOfOperation" list when "hoursAreActive" is set. Any
 * other mode loads the contact's "z_detail" string unchanged. ContactDetailController creates mode
 * 0 for hours rows and mode 1 for detail rows.
 */
package com.welriria.apis;

import java.util.ArrayList;

import app.core.ContactManager;
import app.core.GeoUtils;
import model.Dictionary;
import model.ListModel;
import util.StringBuilderUtil;

public final class DetailRowHolder extends ContentRow {
    public final int mode;
    public final ContactDetailController controller;

    @Override
    public final void bindRow(IndexPath indexPath) {
        switch (mode) {
            case 0: {
                Dictionary section = (Dictionary) controller.data.get(indexPath.section);
                // Stays null when hours are inactive, so loadHtml is then given null.
                String detail = null;
                if (section.getBoolean("hoursAreActive")) {
                    ListModel hours = (ListModel)
                            section.get("hoursOfOperation");
                    StringBuilder builder = new StringBuilder(100);
                    builder.append("<div class=\"rTable\">");
                    // Row i is labelled ContactManager.DAYS[i], so the hours list must follow the
                    // DAYS order and be no longer than it.
                    for (int i = 0; i < hours.items.size(); i++) {
                        Dictionary hour = (Dictionary) hours.get(i);
                        builder.append(StringBuilderUtil.join("<div class=\"rTableRow\"><div class=\"rTableCell\">",
                                ContactManager.DAYS[i], "</div><div class=\"rTableCell\"><i>",
                                ContactManager.formatHours(hour),
                                "</i></div></div>"));
                        // An open day with "additionalHours" gets one more table row per range,
                        // with an empty day cell and the range written as open–close with an en
                        // dash. A day with two extra ranges therefore takes three rows.
                        if (hour.getBoolean("isOpen") && hour.get("additionalHours") != null) {
                            ArrayList additional = hour.getArray("additionalHours").items;
                            for (Object additionalHours : additional) {
                                Dictionary dict = (Dictionary)
                                        additionalHours;
                                String open = GeoUtils.formatHour(dict.getString("open"));
                                open = StringBuilderUtil.join(open, "\u2013",
                                        GeoUtils.formatHour(dict.getString("close")));
                                builder.append("<div class=\"rTableRow\"><div class=\"rTableCell\"></div>" +
                                        "<div class=\"rTableCell\"><i>" + open + "</i></div></div>");
                            }
                        }
                    }
                    builder.append("</div>");
                    detail = builder.toString();
                }
                loadHtml(detail, null);
                return;
            } default: {
                Dictionary section = (Dictionary) controller.data.get(indexPath.section);
                String html = section.getString("z_detail");
                loadHtml(html, null);
                return;
            }
        }
    }

    /**
     * Passes 1 to the ContentRow constructor. The mode picks the bindRow branch, and the
     * controller supplies the contact list.
     */
    public DetailRowHolder(ContactDetailController controller, int mode) {
        super(controller, 1);
        this.mode = mode;
        this.controller = controller;
    }
}
