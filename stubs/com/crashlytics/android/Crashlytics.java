// Stand-in for the crash reporting kit: it reports nothing, there is no service here.
package com.crashlytics.android;

public class Crashlytics {
}
