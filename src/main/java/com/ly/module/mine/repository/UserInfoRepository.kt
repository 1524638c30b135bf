package com.ly.module.mine.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.jeremyliao.liveeventbus.core.Observable
import com.ly.module.mine.service.MineService
import com.zm.common.Kue
import com.zm.common.BaseApplication
import configs.Constants
import configs.TokenHelper
import configs.HttpResponse
import configs.get2
import configs.getErrorCode
import configs.getHttp
import entity.BaseEntity
import entity.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import livedata.MemberLiveData
import livedata.UserLiveData
import org.json.JSONObject

/**
 * The user at the backend (user/... paths of getHttp) and in the local database. A user the
 * backend answers is stored as the online one and sent on userInfoBus; its token is kept by the
 * http layer.
 */
class UserInfoRepository(private val userInfoBus: Observable<UserInfoEntity>) {

    private fun dao() = UserDatabaseHelper.getInstance().userDatabase.userInfoDao()

    /** A synchronous post, run off the calling thread (the splash asks from the main thread). */
    private fun postSync(path: String, body: Map<String, Any?> = emptyMap()): HttpResponse? =
        runBlocking(Dispatchers.IO) {
            getHttp(Kue.kue).post {
                url = path
                data = body
                synch = true
            }
        }

    private fun postAsync(path: String, body: Map<String, Any?>, done: (HttpResponse) -> Unit) {
        getHttp(Kue.kue).post {
            url = path
            data = body
            then { done(it) }
        }
    }

    /** The answer's user when its code is 0, else null. */
    private fun userOf(res: HttpResponse?): UserInfoEntity? {
        if (res == null || getErrorCode(res) != 0) return null
        return try {
            get2(res, UserInfoEntity::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /** Stores the user as the online one (other rows go offline) and tells the observers. */
    private fun store(user: UserInfoEntity): UserInfoEntity {
        user.online = 1
        MineService.saveUser(user)
        dao().setAllUserOffline()
        dao().insert(user)
        MemberLiveData.updateMember(user.member == 1)
        UserLiveData.postValue(0)
        userInfoBus.post(user)
        return user
    }

    private fun storeAnswer(res: HttpResponse) {
        userOf(res)?.let { store(it) }
    }

    /** The signed-in user as the backend has it (posted once it answers). */
    fun getUserInfo(): LiveData<UserInfoEntity> {
        val data = MutableLiveData<UserInfoEntity>()
        postAsync("user/info", emptyMap()) { res -> userOf(res)?.let { data.postValue(it) } }
        return data
    }

    /** Called off the main thread: fetches the signed-in user and stores it. */
    fun initUser() {
        userOf(postSync("user/info"))?.let { store(it) }
    }

    /** Makes a temporary user at the backend and stores it as the online one. */
    fun initUserTemp(): Boolean {
        val user = userOf(postSync("user/temp")) ?: return false
        runBlocking(Dispatchers.IO) { store(user) }
        return true
    }

    fun sendCode(phoneNumber: String) {
        postAsync("user/send_code", mapOf("phone" to phoneNumber)) {}
    }

    fun phoneLogin(phoneNumber: String, safeCode: String) {
        postAsync("user/phone_login", mapOf("phone" to phoneNumber, "code" to safeCode)) { storeAnswer(it) }
    }

    /** The backend's answer (errorCode/errorMessage); a bound phone updates the stored user. */
    fun bindPhoneNumber(phoneNumber: String, safeCode: String): BaseEntity? {
        val res = postSync("user/bind_phone", mapOf("phone" to phoneNumber, "code" to safeCode)) ?: return null
        userOf(res)?.let { runBlocking(Dispatchers.IO) { store(it) } }
        val json = JSONObject(res.data)
        return BaseEntity().apply {
            errorCode = json.optInt("code", -1)
            errorMessage = json.optString("msg", "")
        }
    }

    fun bindWechat(code: String, type: String) {
        postAsync("user/bind_wechat", mapOf("code" to code, "type" to type)) { storeAnswer(it) }
    }

    fun loginByWechat(code: String) {
        postAsync("user/wechat_login", mapOf("code" to code)) { storeAnswer(it) }
    }

    /** The customer-service QQ number, or null when the backend gives none. */
    fun getContactQQ(): String? {
        val res = postSync("user/contact_qq") ?: return null
        if (getErrorCode(res) != 0) return null
        return JSONObject(res.data).optJSONObject("data")?.optString("qq")
    }

    /** Deletes the account at the backend, then its local row, and falls back to the tourist. */
    fun userDelete() {
        postAsync("user/delete", mapOf("uid" to Constants.UID)) { res ->
            if (getErrorCode(res) == 0) {
                dao().deleteByUid(Constants.UID)
                logOutLocally()
            }
        }
    }

    fun logOutToTourist() {
        postAsync("user/logout", emptyMap()) { res ->
            if (getErrorCode(res) == 0) logOutLocally()
        }
    }

    /** The stored tourist becomes the online user; without one a new temporary user is made. */
    private fun logOutLocally() {
        val tourist = dao().getTourist()
        if (tourist != null) {
            TokenHelper.saveToken(BaseApplication.app, tourist.token)
            store(tourist)
        } else {
            initUserTemp()
        }
    }
}
