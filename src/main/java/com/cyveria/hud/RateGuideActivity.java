/*
 * Shows a two-button rating prompt and logs that it was shown. Either button logs
 * Guide_Rate_Dialog_Clicked with a type parameter before the activity closes.
 */
package com.cyveria.hud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ht.commons.BSUtils;

import java.util.HashMap;
import java.util.Map;

public class RateGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_guide);

        findViewById(R.id.guide_rate_bad_button).setOnClickListener(this);
        findViewById(R.id.guide_rate_good_button).setOnClickListener(this);

        BSUtils.logEvent("Guide_Rate_Alert_Shown");
    }

    @Override
    public void onClick(View v) {
        // A new map per click carries the type parameter for the click event.
        Map<String, String> para = new HashMap<>();

        switch (v.getId()) {
            case R.id.guide_rate_good_button:
                para.put("type", "Rate for us");
                BSUtils.logEvent("Guide_Rate_Dialog_Clicked", para);
                // Only the good button opens FinalRateActivity; the bad button only logs.
                startActivity(new Intent(this, FinalRateActivity.class));
                break;

            case R.id.guide_rate_bad_button:
                para.put("type", "Feedback");
                BSUtils.logEvent("Guide_Rate_Dialog_Clicked", para);
                break;
        }
        // Runs for every click, so the prompt closes whichever button is pressed, after any
        // FinalRateActivity start.
        finish();
    }

}
