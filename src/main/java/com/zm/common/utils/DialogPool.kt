/*
 * Shows queued DialogFragments one at a time, smallest priority value first. A background worker
 * started by start peeks the queue head and posts SHOW to a main-thread handler, then waits on
 * lock. The handler shows the head once its checker passes and checks every second whether it is
 * still showing. When it is no longer showing, the handler removes it and notifies lock, so the
 * worker posts the next head. Each access to queue happens while lock is held.
 */
package com.zm.common.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import androidx.annotation.MainThread
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.PriorityQueue
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber

open class DialogPool {

    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            // Messages still queued after destroy are dropped here, since stop is set; a restart
            // removes the queued ones.
            if (msg == null || !this@DialogPool::currentThread.isInitialized || currentThread.isInterrupted || stop.get()) {
                Timber.tag("DialogPool").d("no handle")
                return
            }
            Timber.tag("DialogPool").d("msg = ${msg.what}")
            when (msg.what) {
                SHOW -> {
                    val dialog = msg.obj as? PriorityDialog
                    if (dialog != null) {
                        synchronized(lock) {
                            // A SHOW for a dialog that is no longer the head only wakes the
                            // worker, which then posts SHOW for the current head.
                            if (queue.peek() == dialog) {
                                // While the checker refuses, the same dialog is retried every 1000
                                // ms for as long as it stays at the head.
                                if (dialog.checker.check()) {
                                    dialog.apply {
                                        show()
                                    }.let {
                                        val msg = Message.obtain().apply {
                                            obj = dialog
                                            what = CHECK_DISMISS
                                        }
                                        // The shown dialog keeps its place in the queue until a
                                        // CHECK_DISMISS finds it not showing, so nothing else is
                                        // shown meanwhile.
                                        sendMessageDelayed(msg, 1000)
                                    }
                                } else {
                                    val msg = Message.obtain().apply {
                                        obj = dialog
                                        what = SHOW
                                    }
                                    sendMessageDelayed(msg, 1000)
                                }
                            } else {
                                lock.notify()
                            }
                        }
                    }
                }

                CHECK_DISMISS -> {
                    val dialog = msg.obj as? PriorityDialog
                    if (dialog != null) {
                        if (dialog.isShowing()) {
                            val msg = Message.obtain().apply {
                                obj = dialog
                                what = CHECK_DISMISS
                            }
                            sendMessageDelayed(msg, 1000)
                        } else {
                            synchronized(lock) {
                                Timber.tag("DialogPool").d("dialog remove  = ${dialog.tag}")
                                queue.remove(dialog)
                                // clearCallback runs only when a dismissal empties the queue, not
                                // on destroy or restart, which clear the queue directly.
                                if (queue.size == 0) {
                                    clearCallback()
                                }
                                lock.notify()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Ordered by ascending priority: with priorities 5 and 1 queued, peek returns the dialog with
     * 1. Here 11 is just the initial capacity.
     */
    private val queue = PriorityQueue<PriorityDialog>(11) { p0, p1 ->
        p0.priority - p1.priority
    }

    private val lock = Object()

    /**
     * Set by destroy, and briefly by start while it replaces a worker; it ends the worker loop,
     * makes the handler drop messages and makes put ignore dialogs.
     */
    private val stop = AtomicBoolean(false)

    /**
     * The active worker: a replaced worker exits its loop, and the handler ignores messages until
     * a worker exists.
     */
    private lateinit var currentThread: Thread

    /**
     * Does nothing if no worker was started or it is already stopped; otherwise it drops pending
     * messages, empties the queue and wakes the worker so it sees stop and exits.
     */
    fun destroy() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = destroy")
            if (::currentThread.isInitialized && !stop.get()) {
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
        }
    }

    /**
     * After destroy, stop remains set, so dialogs passed here are silently ignored.
     */
    fun put(dialog: PriorityDialog) {
        if (stop.get()) {
            return
        }
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = put")
            // If the queue already held dialogs, no notify is sent, so a new dialog waits for the
            // current one to be dismissed, even if its priority value is smaller.
            val empty = queue.isEmpty()
            queue.add(dialog)
            // 添加新的优先级任务的时候，如果queue为空，需要唤醒线程
            if (empty) {
                lock.notify()
            }
        }
    }

    @MainThread
    fun start() {
        synchronized(lock) {
            Timber.tag("DialogPool").d("thread = start")
            // A running worker is stopped and its queue cleared, then a new worker takes its place;
            // the old one leaves its loop as it is no longer currentThread.
            if (::currentThread.isInitialized && !stop.get()) {
                Timber.tag("DialogPool").d("thread = reStart")
                handler.removeCallbacksAndMessages(null)
                queue.clear()
                stop.set(true)
                lock.notify()
            }
            stop.set(false)
            object : Thread() {
                override fun run() {
                    // Each pass posts SHOW for the head, if there is one, and then waits. It is
                    // woken by a put into an empty queue, a dismissal, a stale SHOW, destroy or
                    // restart.
                    while (!stop.get() && currentThread === this) {
                        synchronized(lock) {
                            val dialog = queue.peek()
                            if (dialog != null) {
                                handler.sendMessage(Message.obtain().apply {
                                    obj = dialog
                                    what = SHOW
                                })
                            }
                            Timber.tag("DialogPool").d("thread = $name + size = ${queue.size}")
                            lock.wait()
                        }
                    }
                }
            }.apply {
                currentThread = this
                // Inside apply this start() is the thread's own start; the worker then blocks on
                // lock until this synchronized block ends.
                start()
            }
        }
    }

    /**
     * A queued entry: the fragment, the tag and manager used to show it, and a checker that must
     * return true before showing. The default checker always allows.
     */
    class PriorityDialog(
        val dialog: DialogFragment,
        val tag: String,
        val manager: FragmentManager,
        val priority: Int = 0,
        val checker: DialogChecker = object : DialogChecker {
            override fun check(): Boolean {
                return true
            }
        }
    ) {
        var dialogShowCallback: () -> Unit = {}

        // A null view makes this false, just as a missing tag, a fragment that is not added or a
        // hidden fragment do.
        internal fun isShowing(): Boolean {
            val f = manager.findFragmentByTag(tag)
            val isAdd = dialog.isAdded
            val isHidden = dialog.isHidden
            val isshow = dialog.view?.visibility == View.VISIBLE
            return f != null && isAdd && !isHidden && isshow
        }

        // If show throws, the dialog is added in a new transaction committed with
        // commitAllowingStateLoss. The callback is skipped on that path, and a second failure is
        // ignored.
        internal fun show() {
            try {
                dialog.show(manager.beginTransaction(), tag).apply {
                    if (dialogShowCallback != {}) {
                        dialogShowCallback()
                    }
                }
            } catch (e: Exception) {
                try {
                    manager.beginTransaction().add(dialog, tag)
                        .commitAllowingStateLoss()
                } catch (ex: Exception) {
                }
            }
        }
    }

    companion object {
        /**
         * It lives in the companion, so one callback is shared by every DialogPool instance.
         */
        var clearCallback : () -> Unit = {}
        private const val SHOW = 0
        private const val CHECK_DISMISS = 1
    }
}
