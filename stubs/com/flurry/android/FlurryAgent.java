package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Flurry analytics agent (the served versions lack onStartSession(Context,
 * String)): no analytics server here, so sessions and events go to the log.
 */
public final class FlurryAgent {

    private FlurryAgent() {
    }

    public static void onStartSession(Context context, String apiKey) {
        Log.i("FlurryAgent", "session started: " + context.getClass().getSimpleName());
    }

    public static void onEndSession(Context context) {
        Log.i("FlurryAgent", "session ended: " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventId) {
        Log.i("FlurryAgent", eventId);
    }
}
