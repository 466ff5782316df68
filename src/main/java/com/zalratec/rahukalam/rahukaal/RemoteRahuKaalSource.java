/*
 * Posts the date and place as form fields to a fixed URL, reads the whole reply into one string,
 * and cuts eight start times and eight end times out of it by tag name. All of this runs
 * synchronously inside the constructor, so the getters only read the two arrays. Any failure,
 * including a missing closing tag, is logged and rethrown unchecked. As a result, construction
 * either finishes with every slot filled or throws.
 */
package com.zalratec.rahukalam.rahukaal;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import com.zalratec.rahukalam.model.PlaceSettings;
import com.zalratec.rahukalam.utils.AppConstants;

public class RemoteRahuKaalSource implements RahuKaalSource {
    /**
     * Slot i holds the text between the start or end tags numbered i, and parseRahuKaal is the
     * only method that writes these arrays.
     */
    String[] startTimes = new String[8];
    String[] endTimes = new String[8];
    private int day;
    private int month;
    private int year;
    private PlaceSettings location;

    public RemoteRahuKaalSource(int day, int month, int year, PlaceSettings location) {
        this.day = day;
        this.month = month;
        this.year = year;
        this.location = location;
        // The calling thread blocks for the whole network round trip, which can last up to the
        // 60-second connect and read timeouts set in createHttpParams.
        requestRahuKaal();
    }

    private void requestRahuKaal() {
        HttpClient httpClient = new DefaultHttpClient(createHttpParams());
        HttpPost httpPost = new HttpPost(AppConstants.rahukaalXmlUrl);
        BufferedReader reader = null;
        try {
            // The form fields are built inside the try, so an encoding failure is logged and
            // rethrown the same way as a network failure.
            httpPost.setEntity(new UrlEncodedFormEntity(buildRequestParams()));
            HttpResponse httpPostResponse = httpClient.execute(httpPost);
            reader = new BufferedReader(new InputStreamReader(httpPostResponse.getEntity().getContent()));
            // readLine drops line terminators and the lines are joined with no separator, so the
            // parser searches one continuous string.
            StringBuffer response = new StringBuffer("");
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            // The finally block also closes the reader, which covers exceptions thrown before this
            // point.
            reader.close();
            parseRahuKaal(response.toString());
        } catch (Exception exception) {
            // getMessage can return null, and String.valueOf turns that into the text "null", so
            // the log call always gets a string.
            Log.d("Error_DB-1", String.valueOf(exception.getMessage()));
            // Passing the exception through sneakyThrow keeps its original type, even though
            // neither this method nor the constructor declares checked exceptions.
            throw sneakyThrow(exception);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception exception) {
                    Log.d("Error_DB", String.valueOf(exception.getMessage()));
                }
            }
            // This shuts down the connection manager after both success and failure, and each
            // instance creates its own client.
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Each value is the text between the first opening tag and the first closing tag of that name.
     * For example, a reply containing <RahuKaalEndTime3>abc</RahuKaalEndTime3> sets endTimes[3] to
     * abc. If a closing tag is missing, indexOf returns -1 and substring throws, and the catch in
     * requestRahuKaal logs and rethrows that exception.
     */
    private void parseRahuKaal(String response) {
        startTimes[0] = response.substring(response.indexOf("<RahuKaalStartTime0>") + "<RahuKaalStartTime0>".length(), response.indexOf("</RahuKaalStartTime0>"));
        endTimes[0] = response.substring(response.indexOf("<RahuKaalEndTime0>") + "<RahuKaalEndTime0>".length(), response.indexOf("</RahuKaalEndTime0>"));

        startTimes[1] = response.substring(response.indexOf("<RahuKaalStartTime1>") + "<RahuKaalStartTime1>".length(), response.indexOf("</RahuKaalStartTime1>"));
        endTimes[1] = response.substring(response.indexOf("<RahuKaalEndTime1>") + "<RahuKaalEndTime1>".length(), response.indexOf("</RahuKaalEndTime1>"));

        startTimes[2] = response.substring(response.indexOf("<RahuKaalStartTime2>") + "<RahuKaalStartTime2>".length(), response.indexOf("</RahuKaalStartTime2>"));
        endTimes[2] = response.substring(response.indexOf("<RahuKaalEndTime2>") + "<RahuKaalEndTime2>".length(), response.indexOf("</RahuKaalEndTime2>"));

        startTimes[3] = response.substring(response.indexOf("<RahuKaalStartTime3>") + "<RahuKaalStartTime3>".length(), response.indexOf("</RahuKaalStartTime3>"));
        endTimes[3] = response.substring(response.indexOf("<RahuKaalEndTime3>") + "<RahuKaalEndTime3>".length(), response.indexOf("</RahuKaalEndTime3>"));

        startTimes[4] = response.substring(response.indexOf("<RahuKaalStartTime4>") + "<RahuKaalStartTime4>".length(), response.indexOf("</RahuKaalStartTime4>"));
        endTimes[4] = response.substring(response.indexOf("<RahuKaalEndTime4>") + "<RahuKaalEndTime4>".length(), response.indexOf("</RahuKaalEndTime4>"));

        startTimes[5] = response.substring(response.indexOf("<RahuKaalStartTime5>") + "<RahuKaalStartTime5>".length(), response.indexOf("</RahuKaalStartTime5>"));
        endTimes[5] = response.substring(response.indexOf("<RahuKaalEndTime5>") + "<RahuKaalEndTime5>".length(), response.indexOf("</RahuKaalEndTime5>"));

        startTimes[6] = response.substring(response.indexOf("<RahuKaalStartTime6>") + "<RahuKaalStartTime6>".length(), response.indexOf("</RahuKaalStartTime6>"));
        endTimes[6] = response.substring(response.indexOf("<RahuKaalEndTime6>") + "<RahuKaalEndTime6>".length(), response.indexOf("</RahuKaalEndTime6>"));

        startTimes[7] = response.substring(response.indexOf("<RahuKaalStartTime7>") + "<RahuKaalStartTime7>".length(), response.indexOf("</RahuKaalStartTime7>"));
        endTimes[7] = response.substring(response.indexOf("<RahuKaalEndTime7>") + "<RahuKaalEndTime7>".length(), response.indexOf("</RahuKaalEndTime7>"));
    }

    private HttpParams createHttpParams() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 60000);
        HttpConnectionParams.setSoTimeout(httpParams, 60000);
        return httpParams;
    }

    private List<NameValuePair> buildRequestParams() {
        // The month field is raised by one in place, so a month of 0 is sent as 1. This depends on
        // the method running once per instance, and the constructor calls it only once.
        month = month + 1;
        String modifiedPlaceName = location.getPlaceName().trim();
        // Only the text before the first comma is sent, so a place name of "A, B" is sent as "A".
        if (modifiedPlaceName.contains(",")) {
            modifiedPlaceName = modifiedPlaceName.substring(0, modifiedPlaceName.indexOf(','));
        }
        List<NameValuePair> paramValues = new ArrayList<NameValuePair>(15);
        paramValues.add(new BasicNameValuePair("day", String.valueOf(day)));
        paramValues.add(new BasicNameValuePair("month", String.valueOf(month)));
        paramValues.add(new BasicNameValuePair("year", String.valueOf(year)));
        paramValues.add(new BasicNameValuePair("dst", "0"));
        paramValues.add(new BasicNameValuePair("place", modifiedPlaceName));
        paramValues.add(new BasicNameValuePair("LongDeg", location.getLongDeg().trim()));
        paramValues.add(new BasicNameValuePair("LongMin", location.getLongMin().trim()));
        paramValues.add(new BasicNameValuePair("LongEW", location.getLongDir().trim()));
        paramValues.add(new BasicNameValuePair("LatDeg", location.getLatDeg().trim()));
        paramValues.add(new BasicNameValuePair("LatMin", location.getLatMin().trim()));
        paramValues.add(new BasicNameValuePair("LatNS", location.getLatDir().trim()));
        // The coordinate fields are trimmed, but the time zone value is sent as it is.
        paramValues.add(new BasicNameValuePair("timeZone", location.getTzValue()));
        return paramValues;
    }

    @Override
    public String getStartTime(int index) {
        // Valid indexes run from 0 to 7, and any other index throws
        // ArrayIndexOutOfBoundsException.
        return startTimes[index];
    }

    @Override
    public String getEndTime(int index) {
        return endTimes[index];
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged.
        // The RuntimeException return type lets callers write throw sneakyThrow(e), which the
        // compiler treats as ending the block.
        throw (T) thrown;
    }
}
