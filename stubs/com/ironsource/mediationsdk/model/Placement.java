// Stand-in for the ironSource SDK's placement (ironSource is not served): the placement an ad was
// shown for, as passed with a rewarded-video callback.
package com.ironsource.mediationsdk.model;

public class Placement {
    /**
     * Keeps only the name, unlike the SDK's Placement, which also carries a reward name and
     * amount.
     */
    private final String placementName;

    public Placement(String placementName) {
        this.placementName = placementName;
    }

    @Override
    public String toString() {
        return "placement name: " + placementName;
    }
}
