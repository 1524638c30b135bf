package service

import com.alibaba.android.arouter.facade.template.IProvider
import entity.UserInfoEntity

/** The user module's service (/mine/service). */
interface IMineService : IProvider {
    /** Makes a temporary (tourist) user at the backend and stores it; false when that failed. */
    fun initUserTemp(): Boolean

    /** Stores the user as the only one and tells the observers. */
    fun updateUser(user: UserInfoEntity)

    fun wechatBind(type: String)

    fun wechatLogin()
}
