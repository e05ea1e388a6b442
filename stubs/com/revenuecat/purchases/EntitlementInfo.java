// Stand-in for an unserved library (RevenueCat purchases): an entitlement; none is ever handed out.
package com.revenuecat.purchases;

/** One entitlement; never created by this stand-in. */
public final class EntitlementInfo {
    private EntitlementInfo() {
    }

    public boolean isActive() {
        return false;
    }
}
