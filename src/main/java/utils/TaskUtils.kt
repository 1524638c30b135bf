package utils

import com.zm.common.BaseActivity2

/**
 * Ends a flow opened from outside the main page: the success page calls finishTask to close the
 * BaseActivity2 host that shows it.
 */
class TaskUtils private constructor() {

    fun finishTask() {
        BaseActivity2.context?.finish()
    }

    companion object {
        private val instance = TaskUtils()

        @JvmStatic
        fun getInstance(): TaskUtils = instance
    }
}
