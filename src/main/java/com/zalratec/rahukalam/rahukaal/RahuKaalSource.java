/*
 * Gives read access to start and end time strings by index.
 */
package com.zalratec.rahukalam.rahukaal;

public interface RahuKaalSource {
    public String getStartTime(int index);

    public String getEndTime(int index);
}
