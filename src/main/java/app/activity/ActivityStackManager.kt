package app.activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.ly.fivefullwifi.privacy.PrivacyProxyCall
import java.util.Stack

class ActivityStackManager private constructor() {

    //add
    fun addActivity(activity: Activity?) {
        activityStack!!.add(activity)
    }

    //delete
    fun removeActivity(activity: Activity?) {
        if (activity != null) {
            if (activityStack!!.contains(activity)) {
                activityStack!!.remove(activity)
            }
        }
    }

    //get top activity
    fun getTopActivity(): Activity? {
        // Throws NoSuchElementException when the stack is empty; the declared nullable return only
        // covers null entries.
        return activityStack!!.lastElement()
    }

    fun finishAllActivities() {
        // Walks from the top down because finishActivity removes entries, and that removal does
        // not disturb indices not yet visited.
        for (i in activityStack!!.indices.reversed()) {
            if (activityStack!![i] != null) {
                finishActivity(activityStack!![i])
            }
        }
        // Clears any null entries that the loop skipped.
        activityStack!!.clear()
    }

    fun finishOtherActivities(clazz: Class<*>) {
        // Reverse order keeps the remaining indices valid while matching entries are removed.
        for (i in activityStack!!.indices.reversed()) {
            if (activityStack!![i] != null) {
                val activity = activityStack!![i]
                if (activity?.javaClass != clazz) {
                    finishActivity(activityStack!![i])
                }
            }
        }
    }

    fun finishActivity(activity: Activity?) {
        if (activity != null) {
            if (activityStack!!.contains(activity)) {
                activityStack!!.remove(activity)
                // Removed from the stack first so a later removeActivity for the same activity
                // finds nothing to remove.
                activity.finish()
            }
        }
    }

    //关闭栈顶的Activity
    fun finishTopActivity() {
        // lastElement throws NoSuchElementException on an empty stack rather than returning null.
        val activity = activityStack!!.lastElement()
        finishActivity(activity)
    }

    private var activityStack: Stack<Activity?>? = Stack()

    fun exitApp() {
        try {
            finishAllActivities()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs even when finishing throws, so the process always exits.
            System.exit(0)
        }

    }

    fun getActivityStack(): Stack<Activity?>? {
        return activityStack
    }

    fun setActivityStack(activityStack: Stack<Activity?>?) {
        this.activityStack = activityStack
    }

    fun getActivityByClass(cls: Class<*>): Activity? {
        if (activityStack != null) {
            for (activity in activityStack!!) {
                if (activity?.javaClass == cls) {
                    return activity
                }
            }
        }
        return null
    }

    fun finishActivityOfClass(clazz: Class<*>) {
        // Returns right after the first match, so the iterator is not advanced after the removal
        // and only one instance is finished.
        for (activity in activityStack!!) {
            if (activity?.javaClass == clazz) {
                finishActivity(activity)
                return
            }
        }
    }

    companion object {

        private val TAG = "ActivityUtil"
        @SuppressLint("StaticFieldLeak")
        private var instance: ActivityStackManager? = null
        /**
         * Double-checked locking: the outer check avoids the lock once an instance exists; the
         * inner check stops two threads that both passed the outer check from each creating one.
         */
        fun getInstance(): ActivityStackManager? {
            if (null == instance) {
                synchronized(ActivityStackManager::class.java) {
                    if (null == instance) {
                        instance =
                            ActivityStackManager()
                    }
                }
            }
            return instance
        }
        /***
         * 判断指定类名的Activity是否位于栈顶
         */
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        fun isTopActivity(context: Context?, className: String): Boolean {
            if (context == null || TextUtils.isEmpty(className)) {
                return false
            }

            val manager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val runningTasks =
                PrivacyProxyCall.Proxy.getRunningTasks(manager, 1)
            if (runningTasks != null && runningTasks.size > 0) {
                val cpn = runningTasks[0].topActivity
                return className == cpn.className
            }
            return false
        }
    }
}
