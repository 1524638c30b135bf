package utils.permission;

import android.content.Context;

/**
 * The app's notification switch: whether notifications are on, and the page to turn them on.
 */
public class NotificationSettings {
    private final Context context;

    public NotificationSettings(Context context) {
        this.context = context;
    }

    public boolean isNotificationEnabled() {
        return PermissionSettingsHelper.areNotificationsEnabled(context);
    }

    public void openAppSettings(int intentFlags) {
        PermissionSettingsHelper.openNotificationSettings(context, intentFlags);
    }
}
