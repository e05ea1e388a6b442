// Stand-in for an unserved library (RevenueCat purchases): one offering and its packages.
package com.revenuecat.purchases;

import java.util.List;

/** An offering: the packages on sale. */
public final class Offering {
    private final List<Package> availablePackages;

    Offering(List<Package> availablePackages) {
        this.availablePackages = availablePackages;
    }

    public List<Package> getAvailablePackages() {
        return availablePackages;
    }
}
