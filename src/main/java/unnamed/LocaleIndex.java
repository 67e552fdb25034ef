/*
 * Builds a sorted map from two-letter country codes to an available Locale once per instance, and
 * findLocale looks codes up there, falling back to a country-only Locale.
 */
package unnamed;

import java.util.Locale;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

public class LocaleIndex {
    public final SortedMap<String, Locale> countryLocales = new TreeMap<String, Locale>();

    {
        // When several locales share a country, each later one overwrites the earlier, so the last
        // in getAvailableLocales order is kept.
        for (Locale locale : Locale.getAvailableLocales()) {
            String country = locale.getCountry();
            if (StringUtils.isNotEmpty(country) && StringUtils.isAlpha(country)
                    && country.length() == 2) {
                countryLocales.put(StringUtils.capitalize(country), locale);
            }
        }
    }

    public Locale findLocale(String iso3166) {
        // capitalize upper-cases only the first letter: "de" becomes "De" and misses the "DE" key,
        // so the fallback builds Locale("", "De"), whose country Locale normalizes to "DE".
        String country = StringUtils.capitalize(iso3166);
        Locale locale = countryLocales.get(country);
        if (locale == null) {
            locale = new Locale("", country);
        }
        return locale;
    }
}
