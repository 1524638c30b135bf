/*
 * Work service on AbsWorkService whose only work is a background thread that sets mIsRunning and
 * logs. isWorkRunning reports that flag, needStartWorkService always returns true, and binding
 * returns a Messenger binder whose empty Handler processes no messages. onStartCommand returns
 * START_NOT_STICKY without calling the superclass.
 */
package service

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Messenger
import android.util.Log

class MyService : AbsWorkService() {

    //假设这是我们的任务是否执行完毕了
    var mIsRunning = false

    /**
     * Each call starts a new thread, and nothing in this class sets mIsRunning back to false, so
     * once set it stays true.
     */
    private fun doWork() {
        Thread (object :Runnable{

            override fun run() {
                mIsRunning = true
                Log.d("-------------->", "MyService.doWork")
            }
        }).start()
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)

    }
    override fun isWorkRunning(): Boolean {
        return mIsRunning
    }

    override fun onBindService(intent: Intent?, alwaysNull: Void?): IBinder {
        Log.d("-------------->", "MyService.onBindService")
//        回传一个由空 Handler 构成的 Messenger binder
        return Messenger(Handler()).binder
    }

    override fun onServiceKilled() {
        Log.d("-------------->", "MyService.onServiceKilled")
    }
    override fun startWork() {

        doWork()
    }
    override fun stopWork() {
        Log.d("-------------->", "MyService.stopWork")
    }

    override fun needStartWorkService(): Boolean {
        return true
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_NOT_STICKY
    }

}
