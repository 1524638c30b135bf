package com.zm.sdk_badge;

/**
 * Badge hooks of the app's foreground/background changes (see LifecyclerChecker).
 */
public class LifecycleCallbacks {
    public interface BadgeListener {
        void onBackground();

        void onForeground();
    }
}
