package com.cyveria.hud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RatingFlowTest {

    private static Activity click(Class<? extends Activity> screen, int buttonId) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        activity.findViewById(buttonId).performClick();
        assertTrue(activity.isFinishing());
        return activity;
    }

    @Test
    public void guideGoodOpensFinalScreenAndBadCloses() {
        Intent next = shadowOf(click(RateGuideActivity.class, R.id.guide_rate_good_button)).getNextStartedActivity();
        assertEquals(FinalRateActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").stream()
                .anyMatch(log -> log.msg.startsWith("Guide_Rate_Dialog_Clicked")));

        assertNull(shadowOf(click(RateGuideActivity.class, R.id.guide_rate_bad_button)).getNextStartedActivity());
    }

    @Test
    public void finalOkOpensStorePageAndLaterCloses() {
        Intent store = shadowOf(click(FinalRateActivity.class, R.id.final_rate_ok_button)).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.cyveria.hud", store.getDataString());

        assertNull(shadowOf(click(FinalRateActivity.class, R.id.final_rate_later_button)).getNextStartedActivity());
    }
}
