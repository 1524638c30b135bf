/*
 * Drives the user centre through the real MgwfMainActivity against the BackendRule server. Each
 * test finds MainFragment by its route tag, switches to the mine tab and reads views once
 * LaunchDriver.await sees them. setUp clears the database helper singleton and the token, so every
 * test starts with no stored user. In the first test, launching leads to exactly one user/temp
 * request. The stored user is read from the Room database through UserDatabaseHelper. Other tests
 * cover a version 1 database file, a stopped backend and WeChat login with no WeChat installed.
 */
package com.zm.sport_zy.fragment

import android.database.sqlite.SQLiteDatabase
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import backend.BackendServer
import backend.UserHandlers
import com.ly.fivefullwifi.BackendRule
import com.ly.fivefullwifi.LaunchDriver
import com.ly.fivefullwifi.MgwfMainActivity
import com.ly.fivefullwifi.component.MainFragment
import com.ly.module.mine.repository.UserDatabaseHelper
import com.zm.common.BaseFragment
import com.zm.common.router.KueRouter
import com.zm.sport_zy.R
import configs.Backend
import configs.H5
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import selviria.device.TokenStore
import service.IMineService

/** The user centre: the user tab, the stored user, the migration, the pages it reaches. */
@RunWith(RobolectricTestRunner::class)
class UserCenterTest {
    @get:Rule
    val backend = BackendRule()

    @Before
    fun setUp() {
        // One helper per process: each test opens its own app's database file.
        UserDatabaseHelper::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
        // and one token file, the first test's (DeviceInfo keeps its app): each test starts without a user
        Backend.initDevice(RuntimeEnvironment.getApplication())
        TokenStore.saveToken("")
    }

    /**
     * The query runs under runBlocking on Dispatchers.IO, off the test thread. It yields null when
     * no online user is stored, which is what noTemporaryUserWhenTheBackendRefuses expects.
     */
    private fun onlineUser() = runBlocking(Dispatchers.IO) {
        UserDatabaseHelper.getInstance().userDatabase.userInfoDao().getOnlineUser()
    }

    private fun mainPage(): Pair<MgwfMainActivity, MainFragment> {
        // setup() takes the activity through create, start and resume. The main fragment may be
        // attached afterwards, so await polls for it by its route tag.
        val main = Robolectric.buildActivity(MgwfMainActivity::class.java).setup().get()
        val page = LaunchDriver.await { main.supportFragmentManager.findFragmentByTag("/app/index") as? MainFragment }
        // The !! fails the test if the tag never appears within await's time.
        return main to page!!
    }

    /** The main page's 我的 tab, selected. */
    private fun userTab(page: MainFragment): UserCenterFragment {
        // switchFragment selects the tab first. getBottomNavigationFragment then returns that
        // tab's fragment, and the cast fails if the route leads to another type.
        page.switchFragment("/module_king/mine")
        return page.getBottomNavigationFragment("/module_king/mine") as UserCenterFragment
    }

    /**
     * Waits until the head image view holds a drawable; it stays null only if the view or the
     * drawable never appears.
     */
    private fun avatarOf(tab: UserCenterFragment) = LaunchDriver.await { tab.view?.findViewById<ImageView>(R.id.image_head_image)?.drawable }

    @Test
    fun userTabShowsTheIssuedUserAndOpensItsPages() {
        val (main, page) = mainPage()
        val tab = userTab(page)
        // takeIf keeps await polling while the name view is still empty, instead of returning an
        // empty string.
        val shown = LaunchDriver.await {
            tab.view?.findViewById<TextView>(R.id.txt_username)?.text?.toString()?.takeIf { it.isNotEmpty() }
        }
        val stored = onlineUser()!!
        assertEquals(stored.user_name, shown)
        // no picture of its own: the bundled head icon
        assertNotNull(avatarOf(tab))
        // The server issued this user: its token belongs to the stored id.
        assertEquals(stored.id.toString(), backend.server.tokens[stored.token])
        // Exactly one temporary-user request is made for this launch.
        assertEquals(1, backend.server.received("user/temp").size)
        // Waits for this exact number, so text shown before the contact QQ arrives is not taken as
        // the result.
        assertEquals("800012345", LaunchDriver.await {
            tab.view?.findViewById<TextView>(R.id.qq_text)?.text?.toString()?.takeIf { it == "800012345" }
        })

        Thread.sleep(600) // the router drops taps within 500 ms of the last push
        tab.requireView().findViewById<android.view.View>(R.id.hw_mine_about).performClick()
        val about = LaunchDriver.await { main.supportFragmentManager.findFragmentByTag("/module_mine/index/about")?.view }
        assertEquals(listOf("WiFi", "版本 1.0"), LaunchDriver.texts(about))

        Thread.sleep(600)
        (main.supportFragmentManager.findFragmentByTag("/module_mine/index/about") as BaseFragment).router.push("/module_mine/index/secrets", mapOf("url" to H5.USER_AGREEMENT))
        // The secrets page is pushed directly on the about page's router with the agreement URL as
        // its "url" parameter. Its WebView is then searched for in its view tree.
        val web = LaunchDriver.await {
            main.supportFragmentManager.findFragmentByTag("/module_mine/index/secrets")?.view?.let { webViewIn(it) }
        }
        // The shadow's lastLoadedUrl confirms the page loaded the URL it was given.
        assertEquals(H5.USER_AGREEMENT, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun avatarIsTheBackendUsersPicture() {
        // The bytes of a bundled drawable are served, so the avatar download gets a decodable
        // image.
        val png = RuntimeEnvironment.getApplication().resources.openRawResource(R.drawable.icon_head_man).use { it.readBytes() }
        backend.server.handle("img/head.png") { BackendServer.Reply.bytes(200, "image/png", png) }
        // headImg is set before the launch, so the user the server issues carries this URL.
        // finally resets it to the empty default, so later tests are unaffected.
        UserHandlers.headImg = backend.server.baseUrl() + "img/head.png"
        try {
            assertNotNull(avatarOf(userTab(mainPage().second)))
            // The picture is fetched exactly once.
            assertEquals(1, backend.server.received("img/head.png").size)
        } finally {
            UserHandlers.headImg = ""
        }
    }

    /**
     * Depth-first search in child order. It returns the first WebView found, or null when the tree
     * has none.
     */
    private fun webViewIn(view: android.view.View): WebView? = when (view) {
        is WebView -> view
        is android.view.ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { webViewIn(view.getChildAt(it)) }.firstOrNull()
        else -> null
    }

    @Test
    fun databaseOfTheFirstSchemaOpensThroughTheMigrations() {
        // The file is created at the path the helper opens, before onlineUser first opens the
        // database. The helper therefore finds an existing version 1 database and must migrate it.
        val file = RuntimeEnvironment.getApplication().getDatabasePath("user")
        file.parentFile!!.mkdirs()
        // The table has the first schema's columns only: no member column and no delete flag.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE user_info('token' TEXT NOT NULL DEFAULT '','user_name' TEXT NOT NULL DEFAULT '',"
                    + "'head_img' TEXT NOT NULL DEFAULT '','id' INTEGER NOT NULL DEFAULT 0,"
                    + "'need_bind_phone' INTEGER NOT NULL DEFAULT 0,'errorCode' INTEGER DEFAULT 0,'errorMessage' TEXT DEFAULT '')")
            db.execSQL("INSERT INTO user_info(token, user_name, id) VALUES (?, ?, ?)", arrayOf<Any>("t7", "老用户", 7))
            // Setting version 1 makes Room run every migration from 1 up to the current version
            // when the helper opens the file.
            db.version = 1
        }
        // 1→2 keeps every user as an online member; 2→3 adds the deleted flags.
        val user = onlineUser()!!
        assertEquals(7, user.id)
        assertEquals("老用户", user.user_name)
        assertEquals(1, user.member)
        assertEquals(0, user.isDelete)
    }

    @Test
    fun noTemporaryUserWhenTheBackendRefuses() {
        // With the server stopped, initUserTemp returns false and no online user is stored.
        backend.server.stop()
        assertFalse((KueRouter.service("/mine/service") as IMineService).initUserTemp())
        assertEquals(null, onlineUser())
    }

    @Test
    fun wechatLoginWithoutWechatSaysSo() {
        (KueRouter.service("/mine/service") as IMineService).wechatLogin()
        // The shadow package manager lists no WeChat, and the toast is read right away, without
        // await.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun qqTheViewModelAlreadyHoldsIsShownAtOnce() {
        val page = mainPage().second
        // The view model is scoped to BaseActivity.activity, the same owner the tab uses. The QQ
        // number is fetched before the tab exists, and the view is then read without waiting. So
        // the tab must show the held value as soon as it is created.
        val model = androidx.lifecycle.ViewModelProviders.of(com.zm.common.BaseActivity.activity).get(com.ly.module.mine.viewmodel.UserInfoViewModel::class.java)
        model.fetchContactQQ()
        assertEquals("800012345", LaunchDriver.await { model.contactQQ.value })
        assertEquals("800012345", userTab(page).requireView().findViewById<TextView>(R.id.qq_text).text.toString())
    }
}
