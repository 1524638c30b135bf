package com.zm.sdk_badge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Sets the number on the launcher icon through the launchers' badge broadcast
 * (android.intent.action.BADGE_COUNT_UPDATE). Without a class name the app's launcher activity
 * is used.
 */
public class BadgeManager {
    public static final BadgeManager instance = new BadgeManager();

    public void updateBadge(Context context, int count, int icon, String clazz) {
        int badgeCount = Math.max(count, 0);
        String className = clazz;
        if (className == null || className.isEmpty()) {
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            ComponentName component = launch == null ? null : launch.getComponent();
            className = component == null ? "" : component.getClassName();
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", badgeCount);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        context.sendBroadcast(intent);
    }
}
