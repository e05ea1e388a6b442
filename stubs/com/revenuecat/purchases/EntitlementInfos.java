// Stand-in for an unserved library (RevenueCat purchases): the entitlements of a purchaser, always none.
package com.revenuecat.purchases;

/** Entitlements by id; this stand-in grants none. */
public final class EntitlementInfos {
    EntitlementInfos() {
    }

    /** The entitlement with this id, or null: no entitlement exists here. */
    public EntitlementInfo get(String identifier) {
        return null;
    }
}
