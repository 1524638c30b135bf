/*
 * Runs Task callbacks on one background HandlerThread named device_thread, which is started once
 * when the class loads, so posted tasks execute one at a time in post order.
 */
package selviria.device.scheduling;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Arrays;

import selviria.device.Task;

/**
 * 设备异步任务调度
 */
public class DeviceTaskRunner {
    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("device_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static void post(Task task, long delay) {
        handler.postDelayed(() -> task.invoke(), delay);
    }

    /**
     * Each delay gives one run. A zero or negative delay runs the task at once on the caller's
     * thread, and a positive delay posts it; delays 0 and 500 run it now and again after 500 ms.
     */
    public static void dispatchWithDelays(Task task, long... delay) {
        Arrays.stream(delay).forEach((it) -> {
            if (it <= 0L) {
                task.invoke();
            } else {
                handler.postDelayed(() -> task.invoke(), it);
            }
        });
    }

}
