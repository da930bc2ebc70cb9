// Stand-in for the analytics SDK: there is no analytics service here, so events go to the log.
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    public static void logEvent(String event) {
        Log.i(TAG, event);
    }

    public static void logEvent(String event, Map<String, String> parameters) {
        Log.i(TAG, event + " " + parameters);
    }

    public static class Builder {

        private boolean mLogEnabled = false;

        public Builder withLogEnabled(boolean logEnabled) {
            mLogEnabled = logEnabled;
            return this;
        }

        public void build(Context context, String apiKey) {
            if (mLogEnabled) {
                Log.i(TAG, "started with key " + apiKey);
            }
        }
    }
}
