// Stand-in for the maker's Rahu Kaal XML service, which can't be had: it takes the form fields
// RemoteRahuKaalSource posts and computes, for that date and the 7 days after it, sunrise and
// sunset at the place (NOAA's solar formulas) and Rahu Kaal as the weekday's eighth of the
// daylight, answered as local times "HH:mm:ss".
package stubs;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;

public class RahuKaalServer extends StubServer {

    public RahuKaalServer() throws java.io.IOException {
        super();
    }

    @Override
    protected String answer(String path, Map<String, String> f) {
        LocalDate date = LocalDate.of(Integer.parseInt(required(f, "year")),
                Integer.parseInt(required(f, "month")), Integer.parseInt(required(f, "day")));
        double lat = degrees(f, "LatDeg", "LatMin", "LatNS", "N", "S");
        double lng = degrees(f, "LongDeg", "LongMin", "LongEW", "E", "W");
        double timeZone = Double.parseDouble(required(f, "timeZone"));
        StringBuilder xml = new StringBuilder("<RahuKaal>");
        for (int i = 0; i <= 7; i++) {
            LocalDate day = date.plusDays(i);
            double[] sun = sunriseSunset(day, lat, lng);
            double part = (sun[1] - sun[0]) / 8;
            double start = sun[0] + (eighth(day.getDayOfWeek()) - 1) * part + timeZone * 60;
            xml.append("<RahuKaalStartTime").append(i).append('>').append(clock(start))
                    .append("</RahuKaalStartTime").append(i).append('>')
                    .append("<RahuKaalEndTime").append(i).append('>').append(clock(start + part))
                    .append("</RahuKaalEndTime").append(i).append('>');
        }
        return xml.append("</RahuKaal>").toString();
    }

    /** Signed decimal degrees; the direction gives the sign, whatever the degrees' own sign. */
    private static double degrees(Map<String, String> f, String deg, String min, String dir, String plus, String minus) {
        String direction = required(f, dir);
        if (!direction.equals(plus) && !direction.equals(minus)) {
            throw new IllegalArgumentException(dir + " must be " + plus + " or " + minus);
        }
        double value = Math.abs(Double.parseDouble(required(f, deg))) + Math.abs(Double.parseDouble(required(f, min))) / 60;
        return direction.equals(minus) ? -value : value;
    }

    /** Which eighth of the daylight is Rahu Kaal on this weekday. */
    static int eighth(DayOfWeek day) {
        switch (day) {
            case MONDAY: return 2;
            case SATURDAY: return 3;
            case FRIDAY: return 4;
            case WEDNESDAY: return 5;
            case THURSDAY: return 6;
            case TUESDAY: return 7;
            default: return 8;
        }
    }

    /** Sunrise and sunset in minutes after midnight UTC. */
    static double[] sunriseSunset(LocalDate day, double lat, double lng) {
        double g = 2 * Math.PI / 365 * (day.getDayOfYear() - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(g) - 0.032077 * Math.sin(g)
                - 0.014615 * Math.cos(2 * g) - 0.040849 * Math.sin(2 * g));
        double decl = 0.006918 - 0.399912 * Math.cos(g) + 0.070257 * Math.sin(g) - 0.006758 * Math.cos(2 * g)
                + 0.000907 * Math.sin(2 * g) - 0.002697 * Math.cos(3 * g) + 0.00148 * Math.sin(3 * g);
        double latR = Math.toRadians(lat);
        double cosHa = Math.cos(Math.toRadians(90.833)) / (Math.cos(latR) * Math.cos(decl)) - Math.tan(latR) * Math.tan(decl);
        // Beyond the polar circles the sun may not rise or set: the day is then all night or all day.
        double ha = Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cosHa))));
        return new double[]{720 - 4 * (lng + ha) - eqTime, 720 - 4 * (lng - ha) - eqTime};
    }

    private static String clock(double minutes) {
        long seconds = Math.floorMod(Math.round(minutes * 60), 86400L);
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
