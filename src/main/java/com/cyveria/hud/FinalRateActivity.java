/*
 * Shows a rating prompt with two buttons. Either click logs a "Final_Rate_Dialog_Dismissed" event
 * whose type parameter records the choice, and the OK button also calls BSUtils.rate.
 */
package com.cyveria.hud;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.ht.commons.BSUtils;

import java.util.HashMap;
import java.util.Map;

public class FinalRateActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_rate);
        findViewById(R.id.final_rate_later_button).setOnClickListener(this);
        findViewById(R.id.final_rate_ok_button).setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        Map<String, String> para = new HashMap<>();

        switch (view.getId()) {


            case R.id.final_rate_ok_button:
                para.put("type", "DoRate");
                BSUtils.logEvent("Final_Rate_Dialog_Dismissed", para);
                BSUtils.rate(this);
                break;

            case R.id.final_rate_later_button:
                para.put("type", "Later");
                BSUtils.logEvent("Final_Rate_Dialog_Dismissed", para);
                break;
        }
        // Runs after both branches, so the prompt closes once rating is started as well as after
        // Later.
        finish();
    }
}
