/*
 * Holds screen state as LiveData and fills it from MainRepository. Repository calls run in
 * GlobalScope coroutines and deliver results with postValue. initResult runs a token refresh only
 * when requestInit sets the trigger while initResult has an active observer.
 */
package com.ly.fivefullwifi.viewmodule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.ly.fivefullwifi.entity.NavTabEntity
import com.ly.fivefullwifi.repository.MainRepository
import com.zm.common.utils.LogUtils
import entity.AsyTimeEntity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HomeViewModel : ViewModel() {
    val navTabs: MutableLiveData<List<NavTabEntity>> = MutableLiveData()
    private val trigger = MutableLiveData<Int>()
    val asyTime: MutableLiveData<AsyTimeEntity> = MutableLiveData()

    /**
     * Each new trigger value starts a fresh getToken call, and observers then follow only the
     * latest one.
     */
    val initResult: LiveData<Boolean> = Transformations.switchMap(trigger) {
        MainRepository.getToken()
    }

    fun requestNavTabs() {
        GlobalScope.launch {
            val tabs = MainRepository.getNavTabs()
            LogUtils.tag("CleanTag").i("SplashFragment it=$tabs")
            tabs?.let {
                navTabs.postValue(it)
            }
        }
    }

    fun requestInit() {
        // setValue must be called on the main thread; setting 1 again still re-fires switchMap.
        trigger.value = 1
    }

    fun loadAsyTime() {
        GlobalScope.launch {
            // let also runs on a null result, so asyTime observers can receive null.
            MainRepository.getAsyTime().let {
                asyTime.postValue(it)
            }
        }
    }
}
