// Stand-in for an unserved library (RevenueCat purchases): the error the stand-in answers with.
package com.revenuecat.purchases;

/** An error from a purchases call; the app reads nothing from it. */
public final class PurchasesError {
    PurchasesError() {
    }
}
