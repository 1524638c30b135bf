/*
 * Lifecycle observer that turns ON_START and ON_STOP of the lifecycle it is added to into
 * onForeground and onBackground calls on an optional BadgeListener.
 */
package com.zm.sdk_badge;

import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecyclerChecker implements LifecycleObserver {

    private LifecycleCallbacks.BadgeListener listener;

    /**
     * The listener may be null, in which case each callback only logs.
     */
    public LifecyclerChecker(LifecycleCallbacks.BadgeListener l) {
        this.listener = l;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private void onAppBackground() {
        Log.e("LifecyclerChecker","LifecycleChecker onAppBackground ON_STOP");
        if(listener!=null){
            // Throwables from the listener are caught and dropped, so they never propagate into
            // lifecycle dispatch.
            try {
                listener.onBackground();
            } catch (Throwable e) {

            }
        }

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private void onAppForeground() {
        Log.e("LifecyclerChecker","LifecycleChecker onAppForeground ON_START");
        if(listener!=null){
            try {
                listener.onForeground();
            } catch (Throwable e) {

            }
        }

    }


}
