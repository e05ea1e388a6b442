// Stand-in for an unserved library (RevenueCat purchases): the error the stand-in answers with.
package com.revenuecat.purchases;

/** An error from a purchases call. */
public final class PurchasesError {
    private final String message;

    PurchasesError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "PurchasesError(" + message + ")";
    }
}
