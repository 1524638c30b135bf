/*
 * Keeps the current user both in the global Constants fields and in the local user database, and
 * starts WeChat authorization. init loads the stored online user into Constants, and updateUser
 * replaces the stored user and then notifies MemberLiveData and UserLiveData. The WeChat methods
 * send an auth request whose state string separates a bind from a login.
 */
package com.ly.module.mine.service

import android.content.Context
import android.widget.Toast
import com.alibaba.android.arouter.facade.annotation.Route
import com.ly.module.mine.helper.WxPayHelper
import com.ly.module.mine.repository.UserDatabaseHelper
import com.ly.module.mine.viewmodel.UserInfoViewModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.zm.common.router.KueRouter
import configs.Constants
import entity.UserInfoEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import livedata.MemberLiveData
import livedata.UserLiveData
import service.IMineService

@Route(path = "/mine/service")
class MineService : IMineService {
    companion object {
        /**
         * Copies the user into Constants and turns a null image, phone, WeChat or invite field
         * into an empty string; member 0 marks a tourist.
         */
        fun saveUser(user: UserInfoEntity) {
            Constants.UID = user.id
            Constants.USER_NAME = user.user_name
            Constants.COVER_URL = user.head_img ?: ""
            Constants.BIND_PHONE = user.bingPhone ?: ""
            Constants.BIND_WX = user.bingWx ?: ""
            Constants.INVITE_CODE = user.inviteCode ?: ""
            Constants.IS_TOURIST = user.member == 0 //是否为游客
        }
    }

    override fun init(context: Context?) {
        // Returns at once, so Constants stay unset until the database read finishes. Nothing
        // changes if no row has online = 1.
        GlobalScope.launch {
            val onlineUser = withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
            }
            if (onlineUser != null) {
                saveUser(onlineUser)
            }
        }
    }

    override fun initUserTemp(): Boolean {
        return UserInfoViewModel.getRepository().initUserTemp()
    }

    override fun updateUser(user: UserInfoEntity) {
        GlobalScope.launch {
            saveUser(user)
            withContext(Dispatchers.IO) {
                UserDatabaseHelper.getInstance().userDatabase.apply {
                    // Clearing every row before the insert leaves this user as the only stored
                    // row.
                    userInfoDao().deleteAll()
                    userInfoDao().insert(user)
                    MemberLiveData.updateMember(user.member == 1)
                    UserLiveData.postValue(0)
                }
            }
        }
    }

    lateinit var iwxapi: IWXAPI

    override fun wechatBind(type: String) {
        iwxapi = WxPayHelper.getApi()
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(KueRouter.getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // WeChat returns the state with the authorization response, and embedding type separates
        // each kind of bind from the "wechatLogin" state.
        req.state = "wechatBind_$type"
        iwxapi.sendReq(req)
    }

    override fun wechatLogin() {
        iwxapi = WxPayHelper.getApi()
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(KueRouter.getContext(), "您还未安装微信客户端", Toast.LENGTH_SHORT).show()
            return
        }
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechatLogin"
        iwxapi.sendReq(req)
    }
}
