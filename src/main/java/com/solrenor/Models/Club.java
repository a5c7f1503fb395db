/*
 * Immutable value holding a club's name together with its country's code and name. All three are
 * set once in the constructor and are only read back afterwards.
 */
package com.solrenor.Models;

public class Club {
    private final String name;
    private final String countryCode;
    private final String countryName;

    public Club(String name, String countryCode, String countryName) {
        this.name = name;
        this.countryCode = countryCode;
        this.countryName = countryName;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }
}
