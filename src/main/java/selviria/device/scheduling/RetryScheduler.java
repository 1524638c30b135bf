/*
 * Runs a RetryTask until it reports completion, first once immediately and then through delayed
 * messages on a dedicated HandlerThread. The handler callback runs the task for each message, and
 * when the task returns true it drops every remaining message. A new schedule call also cancels
 * the retries still pending from the previous call.
 */
package selviria.device.scheduling;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import androidx.annotation.NonNull;

/**
 * 重试调度管理
 */
public class RetryScheduler {
    private static final Handler handler;

    static {
        HandlerThread handlerThread = new HandlerThread("start_app_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                try {
                    final RetryTask task = (RetryTask) msg.obj;
                    boolean complete = task.invoke();
                    if (complete) {
                        handler.removeCallbacksAndMessages(null);
                    }
                } catch (Throwable e) {
                    // A thrown exception is caught and printed, so one failing attempt does not
                    // stop the later ones.
                    e.printStackTrace();
                }
                // Returning false lets the Handler go on to its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    private static long slowIntervalSeconds = 10L;
    private static int fastRetryCount = 10;
    private static long fastIntervalSeconds = 2L;
    private static int slowRetryCount = 10;

    //先立即执行一次，未完成则前fastRetryCount次间隔2s重试，之后slowRetryCount次间隔10s重试
    public static void schedule(RetryTask task) {
        handler.removeCallbacksAndMessages(null);
        if (task.invoke()) {
            return;
        }
        // msg is only a template: Message.obtain(msg) copies it, so each delayed send gets its own
        // Message.
        final Message msg = new Message();
        msg.obj = task;
        for (int i = 1; i <= (fastRetryCount + slowRetryCount); i++) {
            if (i <= fastRetryCount) {
                // With the defaults, the fast retries land at 2, 4, and so on up to 20 seconds.
                handler.sendMessageDelayed(Message.obtain(msg),
                        i * fastIntervalSeconds * 1000L);
            } else {
                // Slow retries start after the last fast one: i = 11 gives 20 + 10 = 30 seconds,
                // up to i = 20 at 120 seconds.
                handler.sendMessageDelayed(Message.obtain(msg),
                        fastRetryCount * fastIntervalSeconds * 1000L + (i - fastRetryCount) * slowIntervalSeconds * 1000L);
            }
        }
    }

    public interface RetryTask {
        boolean invoke();
    }

}
