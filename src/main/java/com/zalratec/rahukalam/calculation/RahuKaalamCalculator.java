package com.zalratec.rahukalam.calculation;

import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.model.StringTable;
import com.zalratec.rahukalam.rahukaal.RahuKaalProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Gets the eight days' Rahu Kaal through RahuKaalProvider and formats each day for display.
 */
public class RahuKaalamCalculator {

    /**
     * The month is zero-based, as Calendar gives it. Any failure of the request propagates.
     */
    public StringTable calculate(int day, int month, int year, PlaceSettings place) {
        return new RahuKaalProvider().getRahuKaalTimes(day, month, year, place);
    }

    /**
     * The date i days from today, with its weekday, in the app's locale.
     */
    public String getDayTitle(int i) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, i);
        return new SimpleDateFormat("EEEE, d MMMM yyyy", Locale.getDefault()).format(day.getTime());
    }

    /**
     * Day i's start and end; the table's names hold the starts and its values the ends.
     */
    public String getRahuKaalamText(int i, StringTable table) {
        return table.getNames()[i] + " - " + table.getValues()[i];
    }
}
