/*
 * Reads a badge count, icon id and activity class name from a broadcast and passes them to
 * BadgeManager.instance.updateBadge.
 */
package com.zm.sdk_badge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int badgeCount = 0;
        int badgeIcon = 0;
        String badgeClazz = "";

        if(intent!=null){
            badgeCount = intent.getIntExtra("BRADGE_NUM",0);
            badgeIcon = intent.getIntExtra("BRADGE_ICON",0);
            badgeClazz = intent.getStringExtra("BRADGE_ACTIVITY");
        }

        // A null intent and a missing activity extra both end as an empty string, and missing
        // numbers default to 0.
        if(badgeClazz ==null){
            badgeClazz ="";
        }

        Log.e("LifecyclerChecker","num is " +badgeCount);

        // Any Throwable from the badge update is swallowed, so none escapes onReceive.
        try {
            BadgeManager.instance.updateBadge(context,badgeCount,badgeIcon,badgeClazz);
        } catch (Throwable e) {

        }

    }
}
