/*
 * Shows a premium offer dialog with one button that either starts a rating flow or a premium
 * upgrade. onCreate chooses the variant once from remote config and keeps it in mIsPremiumRate. It
 * sets that flag before building the layout, because refreshOrientationUI reads it to set the
 * button text. Clicks then branch on the same flag and close the dialog.
 */
package com.cyveria.hud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;

import com.flurry.android.FlurryAgent;
import com.ht.commons.BSRemoteConfig;
import com.ht.commons.BSUtils;

public class PremiumDialog extends Dialog implements View.OnClickListener {
    /**
     * Set by the two context constructors and read for resources, the rating call and the upgrade
     * path.
     */
    Context mContext;
    public Button buyButton;
    /**
     * Set once per onCreate; both the button label and the click branch read it.
     */
    private boolean mIsPremiumRate;

    public PremiumDialog() {
        super(null);
    }
    public PremiumDialog(@NonNull Context context) {
        super(context);

        mContext = context;
    }

    public PremiumDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remote config decides whether the button asks for a rating instead of a purchase
        mIsPremiumRate = BSUtils.isPossibile(BSRemoteConfig.getInstance().optInteger(0,
                "Data", "PingP"));

        // Separate events record which variant was shown.
        if (mIsPremiumRate) {
            FlurryAgent.logEvent("Rate_Premium_Dialog_Shown");
        } else {
            FlurryAgent.logEvent("Normal_Premium_Dialog_Shown");
        }

        // Runs after the flag is set, since it reads the flag to choose the button text.
        refreshOrientationUI();
    }

    /**
     * Inflates the portrait or landscape layout for the context's current orientation, then binds
     * buyButton again, because setContentView replaces the view tree.
     */
    void refreshOrientationUI() {
        int orientation = mContext.getResources().getConfiguration().orientation;
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                setContentView(R.layout.activity_premium_dialog);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                setContentView(R.layout.activity_premium_dialog_landscape);
                break;
            default:

        }

        buyButton = findViewById(R.id.btn_buy);
        buyButton.setOnClickListener(this);

        // In the rate variant the label comes from the remote config key PingT under Data, falling
        // back to the premium_title string resource.
        if (mIsPremiumRate) {
            String premiumTitle = BSRemoteConfig.getInstance().optString(mContext.getResources().getString(R.string.premium_title),
                    "Data",
                    "PingT");
            buyButton.setText(premiumTitle);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                if (mIsPremiumRate) {
                    // The cast requires the dialog to have been built with an Activity context.
                    BSUtils.rate((Activity) mContext);
                    FlurryAgent.logEvent("PremiumDialogRateButton_Press");
                    // setPremium is called right after the rating call, with no purchase step in
                    // this branch.
                    BSUtils.setPremium();
                } else {
                    // The purchase starts only when the context is MainActivity, through its
                    // mIapHelper; with any other context the click just closes the dialog.
                    if (mContext instanceof MainActivity) {
                        FlurryAgent.logEvent("PremiumDialogBuyButton_Press");
                        ((MainActivity) mContext).mIapHelper.upgradePremium();
                    }
                }
                this.dismiss();
                break;
        }
        this.dismiss();
    }
}
