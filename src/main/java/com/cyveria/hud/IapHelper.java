package com.cyveria.hud;

import android.app.Activity;

import com.android.vending.billing.BillingService;
import com.ht.commons.BSUtils;

public class IapHelper {

    static final String PREMIUM_PRODUCT_ID = "premium";

    private final Activity mActivity;
    BillingService mBillingService = new BillingService();

    public IapHelper(Activity activity) {
        mActivity = activity;
    }

    public void upgradePremium() {
        if (mBillingService.purchase(mActivity, PREMIUM_PRODUCT_ID)) {
            BSUtils.setPremium();
        }
    }
}
