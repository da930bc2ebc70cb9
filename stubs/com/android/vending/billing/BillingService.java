// Stand-in for the store's billing service: there is no store here, so every purchase answers unpaid.
package com.android.vending.billing;

import android.app.Activity;
import android.util.Log;

public class BillingService {

    /**
     * Asks the store to buy the product; true only when it is paid.
     */
    public boolean purchase(Activity activity, String productId) {
        Log.i("BillingService", "purchase of " + productId + ": unpaid");
        return false;
    }
}
