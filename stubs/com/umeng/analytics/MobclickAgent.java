/*
 * Stand-in for the analytics service com.umeng.analytics (not rebuilt here): it records nothing.
 * Only the members the project calls.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
