package com.zm.common.livedata

import androidx.lifecycle.MutableLiveData

/** true is posted when the app comes back from the background (hot start) and the splash is done. */
object HotStartLiveData : MutableLiveData<Boolean>()
