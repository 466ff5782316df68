// Part of the stand-ins for GeoNames and the device's geocoder: the places of gazetteer.csv.
package stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Loads gazetteer.csv once, at class initialization, into PLACES, which byName and nearest both
 * scan; a missing resource or a malformed line fails initialization with IllegalStateException.
 */
public final class Gazetteer {
    public static final class Place {
        public final String name, region, countryCode, zone;
        public final double lat, lng;

        Place(String[] f) {
            name = f[0];
            region = f[1];
            countryCode = f[2];
            lat = Double.parseDouble(f[3]);
            lng = Double.parseDouble(f[4]);
            zone = f[5];
        }
    }

    public static final List<Place> PLACES = load();

    private static List<Place> load() {
        List<Place> places = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Gazetteer.class.getResourceAsStream("gazetteer.csv"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.startsWith("#") && !line.isBlank()) {
                    places.add(new Place(line.split(",")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("gazetteer.csv unreadable", e);
        }
        return places;
    }

    /** Places whose name starts with the query, ignoring case; none for a blank query. */
    public static List<Place> byName(String query, int max) {
        List<Place> found = new ArrayList<>();
        String q = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        for (Place p : PLACES) {
            if (!q.isEmpty() && found.size() < max && p.name.toLowerCase(Locale.ROOT).startsWith(q)) {
                found.add(p);
            }
        }
        return found;
    }

    /** The place nearest to a point, by great-circle distance. */
    public static Place nearest(double lat, double lng) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place p : PLACES) {
            double a = Math.pow(Math.sin(Math.toRadians(p.lat - lat) / 2), 2)
                    + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(p.lat))
                    * Math.pow(Math.sin(Math.toRadians(p.lng - lng) / 2), 2);
            if (a < bestDistance) {
                bestDistance = a;
                best = p;
            }
        }
        return best;
    }
}
