/*
 * Publishes the running Application as BaseApplication.app, assigned as early as attachBaseContext
 * and again before the superclass onCreate runs.
 */
package com.zm.common

import android.content.Context
import com.android.sdk.launcher.component.HLBaseApplication

/**
 * The app's Application base: keeps the instance as BaseApplication.app.
 */
abstract class BaseApplication : HLBaseApplication() {

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        app = this
    }

    override fun onCreate() {
        app = this
        super.onCreate()
    }

    companion object {
        @get:JvmName("app")
        lateinit var app: BaseApplication
            /**
             * Reading app before attachBaseContext throws, as the property is lateinit; only this
             * class assigns it.
             */
            private set

        @JvmStatic
        fun getApp(): BaseApplication = app
    }
}
