package service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Base of a long-running work service: on creation it starts the work when the subclass wants
 * it and it is not already running; binding goes to onBindService; when the service goes away
 * (destroyed or its task removed) the work is stopped and onServiceKilled is told.
 */
abstract class AbsWorkService : Service() {

    abstract fun needStartWorkService(): Boolean

    abstract fun isWorkRunning(): Boolean

    abstract fun startWork()

    abstract fun stopWork()

    abstract fun onBindService(intent: Intent?, alwaysNull: Void?): IBinder

    abstract fun onServiceKilled()

    override fun onCreate() {
        super.onCreate()
        if (needStartWorkService() && !isWorkRunning()) {
            startWork()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return onBindService(intent, null)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        onServiceKilled()
    }

    override fun onDestroy() {
        stopWork()
        onServiceKilled()
        super.onDestroy()
    }
}
