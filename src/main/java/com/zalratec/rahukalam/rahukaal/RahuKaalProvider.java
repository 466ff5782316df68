/*
 * Gets eight start and end times for a date and place through a RemoteRahuKaalSource, whose
 * constructor makes the network request. It puts them into a StringTable with the start times as
 * names and the end times as values.
 */
package com.zalratec.rahukalam.rahukaal;

import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.model.StringTable;

public class RahuKaalProvider {
    public StringTable getRahuKaalTimes(int day, int month, int year, PlaceSettings currentPlaceSettings) {
        StringTable rahuTable = new StringTable();

        String[] rahuTableNames = new String[8];
        String[] rahuTableValues = new String[8];
        RahuKaalSource source = new RemoteRahuKaalSource(day, month, year, currentPlaceSettings);
        for (int i = 0; i <= 7; i++) {
            rahuTableNames[i] = source.getStartTime(i);
            rahuTableValues[i] = source.getEndTime(i);
        }
        rahuTable.setNames(rahuTableNames);
        rahuTable.setValues(rahuTableValues);

        return rahuTable;
    }
}
