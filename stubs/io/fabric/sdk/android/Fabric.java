// Stand-in for the crash reporting SDK's entry point: there is no crash reporting service here,
// so starting it does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
