// Stand-in for the ironSource SDK's user segment (ironSource is not served): holds the values
// IronSourceManager sets; IronSource.setSegment keeps the segment. Getters are stand-in only.
package com.ironsource.mediationsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stores each value as given, with no checks; custom keys keep the order they were first set in,
 * and a repeated key replaces its value.
 */
public class IronSourceSegment {
    private int age;
    private String gender;
    private int level;
    private boolean isPaying;
    private double iapTotal;
    private long userCreationDate;
    private final Map<String, String> customs = new LinkedHashMap<>();

    public void setAge(int age) {
        this.age = age;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setIsPaying(boolean isPaying) {
        this.isPaying = isPaying;
    }

    public void setIAPTotal(double iapTotal) {
        this.iapTotal = iapTotal;
    }

    public void setUserCreationDate(long userCreationDate) {
        this.userCreationDate = userCreationDate;
    }

    public void setCustom(String key, String value) {
        customs.put(key, value);
    }

    public int getAge() {
        return age;
    }

    public int getLevel() {
        return level;
    }

    public Map<String, String> getCustoms() {
        return customs;
    }
}
