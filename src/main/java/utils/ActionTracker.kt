package utils

/** Counts the user's taps on the floating dialogs and keeps the time of the last one. */
class ActionTracker private constructor() {
    var clickCount = 0
        private set
    var lastClickTime = 0L
        private set

    @Synchronized
    fun trackClick() {
        clickCount++
        lastClickTime = System.currentTimeMillis()
    }

    companion object {
        private val instance = ActionTracker()

        @JvmStatic
        fun getInstance(): ActionTracker = instance
    }
}
