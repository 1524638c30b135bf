package livedata

import androidx.lifecycle.MutableLiveData

/** Whether the stored user is a member (not a tourist). */
object MemberLiveData : MutableLiveData<Boolean>() {
    /** Callable from any thread. */
    fun updateMember(isMember: Boolean) {
        postValue(isMember)
    }
}
