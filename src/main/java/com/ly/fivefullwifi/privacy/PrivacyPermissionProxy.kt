/*
 * Logs each permission request that reaches Proxy, then re-issues it. The two static methods are
 * annotated as proxies for requestPermissions on any class, one for JVM opcode 182 (invokevirtual)
 * and one for 183 (invokespecial). Each writes the receiver's class name and permission list to
 * PrivacyProxyUtil's file printer, then forwards the request only on API 23 or later; below that
 * the request is logged and goes no further.
 */
package com.ly.fivefullwifi.privacy

import android.app.Activity
import android.os.Build

import androidx.annotation.Keep
import androidx.fragment.app.Fragment

import com.yl.lib.privacy_annotation.PrivacyClassProxy
import com.yl.lib.privacy_annotation.PrivacyMethodProxy
import com.yl.lib.sentry.hook.util.PrivacyProxyUtil
import com.yl.lib.sentry.hook.util.ReflectUtils

import java.util.Arrays

import kotlin.jvm.JvmStatic

/**
 * 隐私合规权限代理
 */
@Keep
class PrivacyPermissionProxy {


    /**
     * Stateless holder; JvmStatic makes its methods real static methods on Proxy for Java-level
     * callers.
     */
    @PrivacyClassProxy
    @Keep
    object Proxy {
        /**
         * 代理 请求权限 【主动调用】 requestPermissions
         *
         * @param any Object 所对应的private method  ,private method 中的参数 Array<String>,此处还是Array
         * @param permissions Array<String> permissions
         * @param requestCode Int requestCode
         */
        @JvmStatic
        @PrivacyMethodProxy(
            originalClass = Any::class,
            ignoreClass = true,
            originalMethod = "requestPermissions",
            originalOpcode = 182
        )
        fun requestPermissions(any: Any, permissions: Array<String>, requestCode: Int) {
            PrivacyProxyUtil.Util.doFilePrinter("requestPermissions", "${any.javaClass.name}-INVOKEVIRTUAL-请求权限，权限列表：${Arrays.toString(permissions)}")
            if (Build.VERSION.SDK_INT >= 23) {
                // Activity and Fragment get a direct call; any other receiver is reached by
                // reflection, so it must declare a requestPermissions(String[], int) method for
                // the reflective call to find.
                when (any) {
                    is Activity -> {
                        any.requestPermissions(permissions, requestCode)
                    }
                    is Fragment -> {
                        any.requestPermissions(permissions, requestCode)
                    }
                    else -> {
                        // javaPrimitiveType gives int.class, matching a primitive int parameter
                        // rather than Integer.
                        ReflectUtils.Utils.invokeMethod(
                            any,
                            "requestPermissions",
                            arrayOf(Array<String>::class.java, Int::class.javaPrimitiveType!!),
                            arrayOf(permissions, requestCode)
                        )
                    }
                }
            }
            return
        }

        /**
         * 代理 向上调用【主动调用】 requestPermissions
         *
         * @param any Object 所对应的private method  ,private method 中的参数 Array<String>,此处还是Array
         * @param permissions Array<String> permissions
         * @param requestCode Int requestCode
         */
        @JvmStatic
        @PrivacyMethodProxy(
            originalClass = Any::class,
            ignoreClass = true,
            originalMethod = "requestPermissions",
            originalOpcode = 183
        )
        /**
         * Unlike requestPermissions, this always uses reflection on obj, with no Activity or
         * Fragment branch; Integer.TYPE is likewise the primitive int class.
         */
        fun requestPermissionsSuper(
            obj: Any,
            permissions: Array<String>,
            requestCode: Int
        ) {
            PrivacyProxyUtil.Util.doFilePrinter("requestPermissions", "${obj.javaClass.name}-INVOKESPECIAL-请求权限，权限列表：${Arrays.toString(permissions)}")
            if (Build.VERSION.SDK_INT >= 23) {
                ReflectUtils.Utils
                    .invokeMethod(
                    obj,
                    "requestPermissions",
                    arrayOf(Array<String>::class.java, Integer.TYPE),
                    arrayOf(permissions, requestCode)
                )
            }
        }

    }

}
