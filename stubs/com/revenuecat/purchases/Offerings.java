// Stand-in for an unserved library (RevenueCat purchases): the offerings; never handed out, as getOfferings fails.
package com.revenuecat.purchases;

/** The offerings set up for the app. */
public final class Offerings {
    private final Offering current;

    Offerings(Offering current) {
        this.current = current;
    }

    /** The current offering, or null. */
    public Offering getCurrent() {
        return current;
    }
}
