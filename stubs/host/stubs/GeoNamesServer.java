// Stand-in for the GeoNames web service: its XML "search" by name and "timezone" by point (the
// nearest place's zone), over gazetteer.csv. gmtOffset and dstOffset are the zone's offsets on 1
// January and 1 July of this year and rawOffset the one without daylight saving, in hours.
package stubs;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.zone.ZoneRules;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves two paths from the gazetteer: search turns byName's matches into GeoNames-style XML, and
 * timezone takes the nearest place and derives its offsets from that zone's rules.
 */
public class GeoNamesServer extends StubServer {

    public GeoNamesServer() throws java.io.IOException {
        super();
    }

    @Override
    protected String answer(String path, Map<String, String> f) {
        if (path.equals("search")) {
            int max = f.containsKey("maxRows") ? Integer.parseInt(f.get("maxRows")) : 100;
            List<Gazetteer.Place> places = Gazetteer.byName(f.get("q"), max);
            // totalResultsCount here is the count returned, capped by maxRows, whereas GeoNames
            // reports all matches.
            StringBuilder xml = new StringBuilder("<geonames style=\"MEDIUM\"><totalResultsCount>")
                    .append(places.size()).append("</totalResultsCount>");
            for (Gazetteer.Place p : places) {
                xml.append("<geoname><toponymName>").append(escape(p.name)).append("</toponymName><name>")
                        .append(escape(p.name)).append("</name><lat>").append(p.lat).append("</lat><lng>")
                        .append(p.lng).append("</lng><countryCode>").append(p.countryCode)
                        .append("</countryCode><fcl>P</fcl></geoname>");
            }
            return xml.append("</geonames>").toString();
        }
        if (path.equals("timezone")) {
            double lat = Double.parseDouble(required(f, "lat"));
            double lng = Double.parseDouble(required(f, "lng"));
            Gazetteer.Place p = Gazetteer.nearest(lat, lng);
            ZoneId zone = ZoneId.of(p.zone);
            ZoneRules rules = zone.getRules();
            int year = LocalDateTime.now(zone).getYear();
            return "<geonames><timezone><countryCode>" + p.countryCode + "</countryCode><lat>" + lat
                    + "</lat><lng>" + lng + "</lng><timezoneId>" + p.zone + "</timezoneId><dstOffset>"
                    + hours(rules.getOffset(LocalDateTime.of(year, 7, 1, 0, 0)).getTotalSeconds())
                    + "</dstOffset><gmtOffset>"
                    + hours(rules.getOffset(LocalDateTime.of(year, 1, 1, 0, 0)).getTotalSeconds())
                    + "</gmtOffset><rawOffset>" + hours(rules.getStandardOffset(Instant.now()).getTotalSeconds())
                    + "</rawOffset><time>" + LocalDateTime.now(zone).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.ROOT))
                    + "</time></timezone></geonames>";
        }
        throw new IllegalArgumentException("unknown call " + path);
    }

    private static String hours(int seconds) {
        return String.valueOf(seconds / 3600.0);
    }
}
