package com.android.sdk.launcher.component

import android.app.Application
import android.content.Context
import app.core.bridge.SdkFacade

/**
 * The launcher's Application base: keeps the running instance for the launcher code
 * (getInstance / getApplication / getAppContext) and starts the launcher SDK (SdkFacade) from
 * onCreate: onBasicInit(), whose initFull() is the full start (run again when the package status
 * asks for a re-initialization).
 */
abstract class HLBaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        onBasicInit()
    }

    companion object {
        private var instance: HLBaseApplication? = null

        @JvmStatic
        fun getInstance(): Application = instance ?: throw IllegalStateException("HLBaseApplication not created")

        @JvmStatic
        fun getApplication(): Application? = instance

        @JvmStatic
        fun getAppContext(): Context = getInstance().applicationContext

        @JvmStatic
        fun applicationContext(): Context = getAppContext()

        /** The SDK's process start (SdkFacade.basicInit); initFull() on the answer is the full start. */
        @JvmStatic
        fun onBasicInit(): SdkFacade = SdkFacade.basicInit(getInstance())
    }
}
