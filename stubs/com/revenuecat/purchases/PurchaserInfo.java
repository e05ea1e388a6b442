// Stand-in for an unserved library (RevenueCat purchases): a purchaser with nothing bought.
package com.revenuecat.purchases;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

/** What the purchaser owns: here always nothing. */
public final class PurchaserInfo {
    private final EntitlementInfos entitlements = new EntitlementInfos();

    PurchaserInfo() {
    }

    public EntitlementInfos getEntitlements() {
        return entitlements;
    }

    /** Product ids of the active subscriptions: none. */
    public Set<String> getActiveSubscriptions() {
        return Collections.emptySet();
    }

    /** Latest expiration of any subscription: null, as there is none. */
    public Date getLatestExpirationDate() {
        return null;
    }
}
