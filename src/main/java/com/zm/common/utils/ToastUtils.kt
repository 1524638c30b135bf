package com.zm.common.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.zm.common.BaseApplication

/** Short toasts over the application context, shown on the main thread from any thread. */
object ToastUtils {
    fun toast(msg: String?) {
        if (msg.isNullOrEmpty()) return
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.app, msg, Toast.LENGTH_SHORT).show()
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(BaseApplication.app, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    fun showShort(msg: String?) {
        toast(msg)
    }
}
