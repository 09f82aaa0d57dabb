/*
 * Immutable value holding one country code, set in the constructor and read through
 * getCountryCode.
 */
package net.talveren.gamelib.payment.shop;

/**
 * The country that a shop's country query answers with.
 */
public class Country {
    private final String mCountryCode;

    public Country(String countryCode) {
        mCountryCode = countryCode;
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
