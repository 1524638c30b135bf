package configs

import com.zm.common.BaseApplication

/** The app's global settings and the signed-in user's data (MineService.saveUser fills the user). */
object Constants {
    /** Review build state: the plain pages without ads or permission asks. */
    var DYNC_REVIEW_STATE = false

    /** AliveType.mark of how the app was started; -1 before any. */
    var TYPE = -1

    /** Channel id sent to the backend. */
    var QID = ""

    /** The app's version name. */
    val VERSION: String
        get() = BaseApplication.app.packageManager.getPackageInfo(BaseApplication.app.packageName, 0).versionName ?: ""

    val PACKAGE_NAME: String
        get() = BaseApplication.app.packageName

    var IS_PASS_SPLASH = false
    var currentIsNormalPage = false

    /** "from" of the intent that opened the page from outside (BaseActivity2). */
    var fromEnter = ""

    var UID = 0
    var USER_NAME = ""
    var COVER_URL = ""
    var BIND_PHONE = ""
    var BIND_WX = ""
    var INVITE_CODE = ""
    var IS_TOURIST = true
    var SEX = 0

    /** Garbage found by the last scan, as shown ("" when none yet). */
    var GARBAGE_NUM = ""

    /** Number shown on the floating ball. */
    var SUSPEND_BALL_NUM = 0

    /** The main page's bottom tabs (MainRepository.getNavTabs reads its "data"). */
    var SP_NAV_CONFIG = "{\"data\":[" +
            "{\"id\":1,\"icon\":\"\",\"icon_pressed\":\"\",\"name\":\"首页\",\"path\":\"/module_flavors/home\",\"selected\":1,\"sort\":1,\"status\":1}," +
            "{\"id\":4,\"icon\":\"\",\"icon_pressed\":\"\",\"name\":\"WiFi\",\"path\":\"/module_clean/wifi\",\"selected\":0,\"sort\":2,\"status\":1}," +
            "{\"id\":2,\"icon\":\"\",\"icon_pressed\":\"\",\"name\":\"清理\",\"path\":\"/module_clean/cleantask\",\"selected\":0,\"sort\":3,\"status\":1}," +
            "{\"id\":3,\"icon\":\"\",\"icon_pressed\":\"\",\"name\":\"我的\",\"path\":\"/module_king/mine\",\"selected\":0,\"sort\":4,\"status\":1}" +
            "]}"
}
