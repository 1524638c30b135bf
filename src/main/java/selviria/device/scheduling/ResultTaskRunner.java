/*
 * Runs result callbacks on its own HandlerThread. Each dispatchResult call first clears every
 * callback still pending from earlier calls, so only the latest call's delayed runs remain.
 */
package selviria.device.scheduling;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.Arrays;

import selviria.device.Task;

/**
 * 请求结果异步调度
 */
public class ResultTaskRunner {
    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("req_result_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static void dispatchResult(Task task, long... delay) {
        handler.removeCallbacksAndMessages(null);
        Arrays.stream(delay).forEach((it) -> {
            // A non-positive delay runs the task right away on the caller's thread, not on the
            // handler thread.
            if (it <= 0L) {
                task.invoke();
            } else {
                handler.postDelayed(() -> task.invoke(), it);
            }
        });
    }
}
