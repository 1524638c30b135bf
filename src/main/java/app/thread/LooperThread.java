/*
 * Starts a thread that prepares an Android Looper and runs its message loop, then returns a
 * Handler bound to that loop. createHandlerOnThread blocks its caller until the new thread has
 * built the Handler in onLooperReady, so the returned Handler can post work at once.
 */
package app.thread;

import android.os.Handler;
import android.os.Looper;

public class LooperThread extends Thread {
    public int mPriority = android.os.Process.THREAD_PRIORITY_DEFAULT;
    public Looper mLooper;

    /**
     * 创建线程Handler
     */
    public static Handler createHandler(Handler.Callback callback) {
        return createHandlerOnThread(null, null, callback);
    }

    /**
     * 创建线程Handler
     */
    public static Handler createNamedHandler(String threadName, Handler.Callback callback) {
        return createHandlerOnThread(threadName, null, callback);
    }

    /**
     * 创建线程Handler
     */
    public static Handler createHandlerOnThread(String threadName, Runnable preRunnable, Handler.Callback callback) {
        final Handler[] handlers = new Handler[1];
        LooperThread thread = new LooperThread() {
            @Override
            public void run() {
                if (preRunnable != null) {
                    preRunnable.run();
                }
                super.run();
            }

            @Override
            public void onLooperReady(Looper looper) {
                synchronized (handlers) {
                    handlers[0] = new Handler(looper, callback);
                    handlers.notifyAll();
                }
            }
        };
        // The lock is taken before start, so the new thread cannot reach notifyAll until wait
        // releases the lock, and the signal cannot be lost. If wait is interrupted, the result may
        // be null.
        synchronized (handlers) {
            try {
                if (threadName != null) {
                    thread.setName(threadName);
                }
                thread.start();
                handlers.wait();
            } catch (Throwable e) {
            }
        }
        return handlers[0];
    }

    public void onLooperReady(Looper looper) {
        // The base version throws a NullPointerException, which run swallows, so the thread ends
        // before looping unless a subclass overrides this.
        throw null;
    }

    @Override
    public void run() {
        try {
            android.os.Process.myTid();
            Looper.prepare();
            synchronized (this) {
                mLooper = Looper.myLooper();
                notifyAll();
            }
            // Priority is applied on the looper thread itself, so mPriority must be set before
            // start for a change to take effect.
            android.os.Process.setThreadPriority(mPriority);
            onLooperReady(mLooper);
            Looper.loop();
        } catch (Throwable t) {
        }
    }
}
