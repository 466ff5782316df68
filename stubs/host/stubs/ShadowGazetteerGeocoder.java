// Stand-in for the device's geocoder (a Robolectric shadow of android.location.Geocoder, whose
// built-in shadow never answers the synchronous name search): answers getFromLocationName from
// gazetteer.csv, with the address line, coordinates and country of each place (none at sea).
package stubs;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Geocoder.class)
public class ShadowGazetteerGeocoder {

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        List<Address> addresses = new ArrayList<>();
        for (Gazetteer.Place p : Gazetteer.byName(locationName, maxResults)) {
            Address address = new Address(Locale.ENGLISH);
            String country = new Locale("", p.countryCode).getDisplayCountry(Locale.ENGLISH);
            address.setAddressLine(0, p.name + ", " + p.region + ", " + country);
            address.setLocality(p.name);
            address.setCountryCode(p.countryCode.isEmpty() ? null : p.countryCode);
            address.setCountryName(country);
            address.setLatitude(p.lat);
            address.setLongitude(p.lng);
            addresses.add(address);
        }
        return addresses;
    }
}
