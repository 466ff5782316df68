package com.zalratec.rahukalam.libojas;

import android.util.Xml;

import com.zalratec.rahukalam.model.TimingRecord;
import com.zalratec.rahukalam.utils.AppConstants;
import com.zalratec.rahukalam.utils.CookieHttpClient;

import java.io.StringReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Asks the GeoNames web service at AppConstants.geoNamesUrl for places by name and for the time
 * zone at a point. Its answers come in TimingRecord fields, as SearchCityGoogle reads them.
 */
public class GeoNamesClient {

	/**
	 * One record per place found. Its sunrise field holds the place's "lat=..&lng=.." query, the
	 * input of getTimeZone. Network and parse errors propagate.
	 */
	public ArrayList<TimingRecord> searchByName(String name) throws Exception {
		ArrayList<TimingRecord> places = new ArrayList<TimingRecord>();
		XmlPullParser xpp = parse(request("search?maxRows=10&q=" + URLEncoder.encode(name, "UTF-8")));
		String lat = null;
		for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			if (xpp.getName().equals("lat")) {
				lat = xpp.nextText();
			} else if (xpp.getName().equals("lng") && lat != null) {
				TimingRecord place = new TimingRecord();
				place.setSunrise("lat=" + lat + "&lng=" + xpp.nextText());
				places.add(place);
				lat = null;
			}
		}
		return places;
	}

	/**
	 * On success rahukaalStart holds the zone's id, rahukaalEnd the latitude, gulikaStart the
	 * longitude and gulikaEnd the GMT offset in hours without daylight saving (the place's DST is
	 * saved as 0). An answer without a zone leaves them null.
	 */
	public TimingRecord getTimeZone(String latLngQuery) throws Exception {
		TimingRecord zone = new TimingRecord();
		XmlPullParser xpp = parse(request("timezone?" + latLngQuery));
		for (int event = xpp.getEventType(); event != XmlPullParser.END_DOCUMENT; event = xpp.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = xpp.getName();
			if (tag.equals("timezoneId")) {
				zone.setRahukaalStart(xpp.nextText());
			} else if (tag.equals("lat")) {
				zone.setRahukaalEnd(xpp.nextText());
			} else if (tag.equals("lng")) {
				zone.setGulikaStart(xpp.nextText());
			} else if (tag.equals("rawOffset")) {
				zone.setGulikaEnd(xpp.nextText());
			}
		}
		return zone;
	}

	private String request(String call) throws Exception {
		HttpGet get = new HttpGet(AppConstants.geoNamesUrl + call + "&username=YOUR_GEONAMES_USERNAME");
		HttpResponse response = CookieHttpClient.getClient().execute(get);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}

	private XmlPullParser parse(String xml) throws Exception {
		XmlPullParser xpp = Xml.newPullParser();
		xpp.setInput(new StringReader(xml));
		return xpp;
	}
}
