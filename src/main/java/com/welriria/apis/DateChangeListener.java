package com.welriria.apis;

import android.widget.DatePicker;

import java.util.GregorianCalendar;

/** The custom span's start picker: an end date before the new start moves up to it. */
public final class DateChangeListener implements DatePicker.OnDateChangedListener {
    public final LeaderboardFragment owner;

    public DateChangeListener(LeaderboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int day) {
        DatePicker end = owner.endPicker;
        if (new GregorianCalendar(end.getYear(), end.getMonth(), end.getDayOfMonth()).before(new GregorianCalendar(year, month, day)))
            end.updateDate(year, month, day);
    }
}
