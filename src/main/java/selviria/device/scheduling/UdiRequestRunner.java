/*
 * Schedules the next run of a task, using delays taken in turn from a fixed list that shrinks with
 * each use, on its own HandlerThread. It stops once UdiState reports availability or the delays
 * run out. Each call posts at most one run, so the next call is what schedules the following
 * retry.
 */
package selviria.device.scheduling;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.ArrayList;
import java.util.Arrays;

import selviria.device.DeviceRepository;
import selviria.device.Task;
import selviria.device.udi.UdiState;

/**
 * UDI请求结果的重试间隔依次为1、2、3、10、30、60、120、180、300秒，条件满足或间隔用完后停止
 */
public class UdiRequestRunner {
    private static Handler handler;
    /**
     * Shared by all callers. Each scheduled run uses up one entry, and the list is never refilled.
     */
    private static ArrayList<Long> retryDelays = new ArrayList(Arrays.asList(1000L, 2000L, 3000L, 10000L, 30000L, 60000L, 120000L, 180000L, 300000L));

    static {
        HandlerThread handlerThread = new HandlerThread("udi_req_result_thread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public interface RetryCallback {
        void onResult();
    }

    public static void scheduleNext(Task task) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
        if (UdiState.isAvailable(DeviceRepository.context)) {
            handler.removeCallbacksAndMessages(null);
            // With handler set to null, every later scheduleNext call returns at once, so stopping
            // lasts for the rest of the process.
            handler = null;
            return;
        }
        if (retryDelays != null && retryDelays.size() > 0) {
            // remove(0) returns the first delay and drops it from the list, so the first call
            // waits 1000 ms and the next 2000 ms.
            handler.postDelayed(() -> task.invoke(), retryDelays.remove(0));
        } else {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

}
