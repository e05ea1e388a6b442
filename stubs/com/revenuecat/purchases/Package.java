// Stand-in for an unserved library (RevenueCat purchases): a package on sale (offering id and store product).
package com.revenuecat.purchases;

import com.android.billingclient.api.SkuDetails;

/** A package of an offering. */
public final class Package {
    private final String offering;
    private final SkuDetails product;

    Package(String offering, SkuDetails product) {
        this.offering = offering;
        this.product = product;
    }

    /** Id of the offering that holds this package. */
    public String getOffering() {
        return offering;
    }

    /** The store product (price etc.). */
    public SkuDetails getProduct() {
        return product;
    }

    @Override
    public String toString() {
        return "Package(" + offering + ")";
    }
}
