package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Fires whenever the stored user changed (the value is only a signal); observers read the user
 * from the database.
 */
object UserLiveData : MutableLiveData<Int>() {
    val liveData: LiveData<Int>
        get() = this
}
