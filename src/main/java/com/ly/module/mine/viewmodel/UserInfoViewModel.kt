/*
 * Backs the user-account screens by exposing user LiveData and forwarding login, binding and
 * deletion calls to one repository shared through the companion object. Loading starts when
 * resetTrigger sets refreshTrigger. The switchMap then follows the repository's user-info
 * LiveData, and each non-null value is saved through MineService, written to the local database
 * and announced through UserLiveData. Work launched in this scope is cancelled in onCleared, but
 * GlobalScope launches keep running after the ViewModel is cleared.
 */
package com.ly.module.mine.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable
import com.ly.module.mine.repository.UserDatabaseHelper
import com.ly.module.mine.repository.UserInfoRepository
import com.ly.module.mine.service.MineService
import entity.BaseEntity
import entity.UserInfoEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import livedata.UserLiveData

class UserInfoViewModel : ViewModel(), CoroutineScope {

    val userInfo = MutableLiveData<UserInfoEntity>()

    val contactQQ: LiveData<String>
        get() = _contactQQ
    private var _contactQQ = MutableLiveData<String>()
    private val count = MutableLiveData<Int>()
    val result = MutableLiveData<BaseEntity>()


    /**
     * SupervisorJob keeps one failing child from cancelling the others, and plain launch calls run
     * on the main thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main


    companion object {

        /**
         * Because it lives in the companion object, every instance of this ViewModel shares this
         * bus and the repository built from it.
         */
        private var userInfoBus: Observable<UserInfoEntity> =
            LiveEventBus.get("userInfo", UserInfoEntity::class.java)
        private val repository =
            UserInfoRepository(userInfoBus)

        fun getRepository(): UserInfoRepository {
            return repository
        }

        const val STATE_NONE = 0
        const val STATE_PENDING = 1
        const val STATE_DONE = 2


    }

    private var refreshTrigger = MutableLiveData<Int>()

    // Every user info loaded from the repository is also persisted locally.
    val userInfoData =
        Transformations.map(Transformations.switchMap(refreshTrigger) {
            // Each new trigger value replaces the previous source with a fresh getUserInfo()
            // LiveData.
            getRepository().getUserInfo()
        }) {
            // Null values are passed on without being saved.
            it?.let {
                launch {
                    updateUser(it)
                }
            }
            it
        }

    fun bindPhoneAsync(phoneNumber: String, safeCode: String) {
        // GlobalScope defaults to a background dispatcher, so postValue is required here rather
        // than setValue.
        GlobalScope.launch {
            result.postValue(
                getRepository().bindPhoneNumber(phoneNumber, safeCode)
            )
        }
    }

    fun bindPhone(phoneNumber: String, safeCode: String) {
        repository.bindPhoneNumber(phoneNumber, safeCode)
    }

    fun bindWechat(code: String, type: String) {
        repository.bindWechat(code, type)
    }

    fun fetchContactQQ() {
        GlobalScope.launch {
            _contactQQ.postValue(getRepository().getContactQQ())
        }
    }

    fun isUserTemp(): Boolean {
        return repository.initUserTemp()
    }

    fun phoneLogin(phoneNumber: String, safeCode: String) {
        repository.phoneLogin(phoneNumber, safeCode)
    }

    fun initUser() {
        // The IO dispatcher moves the repository call off the main thread.
        launch(Dispatchers.IO) {
            getRepository().initUser()
        }
    }

    fun getUserInfoBus(): Observable<UserInfoEntity> {
        return userInfoBus
    }


    fun deleteUser() {
        repository.userDelete()
    }

    fun logoutToTourist() {
        repository.logOutToTourist()
    }

    fun loginByWechat(code: String) {
        repository.loginByWechat(code)
    }

    // Keeps only the given user stored; a different online user is wiped first.
    suspend fun updateDb(it: UserInfoEntity) {
        withContext(Dispatchers.IO) {
            val db = UserDatabaseHelper.getInstance().userDatabase
            val userInfo = db.userInfoDao().getOnlineUser()
            // If the stored online user has id 5 and the new one has id 7, all rows are deleted
            // before the insert; with id 7 stored, the insert runs without deleting.
            if (userInfo == null || userInfo.id != it.id) {
                db.userInfoDao().deleteAll()
            }
            db.userInfoDao().insert(it)
        }
    }

    fun sendCode(phoneNumber: String) {
        repository.sendCode(phoneNumber)
    }

    fun resetTrigger() {
        // Any assignment, even a repeated 0, re-runs the switchMap; setValue must be called on the
        // main thread.
        refreshTrigger.value = 0
    }

    suspend fun updateUser(it: UserInfoEntity) {
        MineService.saveUser(it)
        updateDb(it)
        // Signalling UserLiveData last means its observers react only after the service save and
        // the database write finish.
        UserLiveData.setValue(0)
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels pending updateUser launches; GlobalScope work is unaffected.
        this.cancel()
    }

}
