package com.zm.module.clean

import android.Manifest
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ly.fivefullwifi.component.MainFragment
import com.zm.common.BaseActivity
import com.zm.common.router.KueRouter
import com.zm.module.clean.component.SoftManagerFragment
import configs.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/**
 * The clean and safety tools, each opened from the clean tab of the main page: its run to the
 * success page, then a second run inside the cooldown.
 */
@RunWith(RobolectricTestRunner::class)
class CleanToolsTest {
    private lateinit var app: Application
    private lateinit var activity: BaseActivity
    private lateinit var cleanTab: CleanTaskFragment
    /** The last view of each page (a run can end and leave its page while the test idles). */
    private val views = HashMap<String, View>()

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        )
        activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        activity.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
                f.tag?.let { views[it] = v }
            }
        }, false)
        KueRouter.mLastClickTime = 0
        activity.router.push("/app/index")
        idle()
        val main = page("/app/index") as MainFragment
        cleanTab = main.switchFragment("/module_clean/cleantask") as CleanTaskFragment
        idle()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Lets ms of looper time pass (the router's 500 ms tap guard counts real time, so it is reset every 50 ms).
     * A playing animation lets looper time pass on each idle too.
     */
    private fun pass(ms: Long) {
        var left = ms
        while (left > 0) {
            KueRouter.mLastClickTime = 0
            val step = minOf(50L, left)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
        }
    }

    /** Waits (real time, for the coroutine-driven pages) until check holds. */
    private fun await(seconds: Int, check: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(50)
            idle()
        }
        assertTrue(check())
    }

    private fun page(path: String): Fragment? = activity.supportFragmentManager.findFragmentByTag(path)

    private fun text(path: String, id: Int) = page(path)!!.requireView().findViewById<TextView>(id).text.toString()

    private fun successText() = text("/module_clean/clean_succ", R.id.succ_content)

    /** Back from the success page to the clean tab. */
    private fun leaveSuccess() {
        activity.supportFragmentManager.popBackStackImmediate()
        KueRouter.mLastClickTime = 0
    }

    private fun clickRow(position: Int) {
        KueRouter.mLastClickTime = 0
        val list = cleanTab.requireView().findViewById<RecyclerView>(R.id.rv_clean_task)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // A playing animation lets looper time pass on idle, so a run can end (and push) inside it.
        KueRouter.mLastClickTime = 0
        idle()
    }

    private fun click(id: Int) {
        KueRouter.mLastClickTime = 0
        cleanTab.requireView().findViewById<View>(id).performClick()
        idle()
    }

    @Test
    fun speedUpCountsToTheReleasedMemoryThenSkipsInsideTheCooldown() {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(am).setMemoryInfo(ActivityManager.MemoryInfo().apply {
            totalMem = 4096L * 1024 * 1024
            availMem = 1024L * 1024 * 1024
        })
        clickRow(0)
        val run = views["/module_clean/phone_add_speed"]!!
        pass(2500)
        assertEquals("307", run.findViewById<TextView>(R.id.tv_memoryNum).text.toString())
        // (4096 - 1024) MB in use, a tenth of it released
        assertEquals("已为您释放307MB内存", successText())

        leaveSuccess()
        clickRow(0)
        pass(100)
        assertEquals("已加速至最佳状态！", successText())
    }

    @Test
    fun virusScanRunsBothStepsThenSkipsInsideTheCooldown() {
        clickRow(1)
        val run = views["/module_clean/kill_virus"]!!
        pass(8000)
        assertEquals("100", run.findViewById<TextView>(R.id.tv_percent_kill).text.toString())
        assertEquals("1", run.findViewById<TextView>(R.id.tv_bottom_private_status).text.toString())
        assertEquals("1", run.findViewById<TextView>(R.id.tv_bottom_net_status).text.toString())
        assertEquals("优化网络安全", run.findViewById<TextView>(R.id.tv_title_desc).text.toString())
        assertEquals("杀毒完成", successText())

        leaveSuccess()
        clickRow(1)
        pass(100)
        assertEquals("手机很安全", successText())
    }

    @Test
    fun netSpeedUnderReviewRunsOnceStorageIsGranted() {
        Constants.DYNC_REVIEW_STATE = true
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        try {
            KueRouter.mLastClickTime = 0
            activity.router.push("/module_clean/net_speed")
            await(10) { (page("shoesAddition") as? DialogFragment)?.dialog?.isShowing == true }
            page("shoesAddition")!!.requireView().findViewById<View>(R.id.tv_agree).performClick()
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            // the system answers what was asked as it now stands
            val asked = shadowOf(activity).lastRequestedPermission
            activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                asked.requestedPermissions.map { app.checkSelfPermission(it) }.toIntArray())
            pass(4600)
            assertTrue(generateSequence { shadowOf(activity).nextStartedActivity }.none { it.action == Settings.ACTION_APPLICATION_DETAILS_SETTINGS })
            assertTrue(successText().startsWith("优化后速度+"))
        } finally {
            Constants.DYNC_REVIEW_STATE = false
        }
    }

    private fun install(name: String, bytes: Int): PackageInfo {
        val apk = File.createTempFile(name, ".apk").apply { writeBytes(ByteArray(bytes)); deleteOnExit() }
        val info = PackageInfo().apply {
            packageName = "com.example.$name"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.example.$name"
                publicSourceDir = apk.path
                sourceDir = apk.path
                nonLocalizedLabel = name
            }
        }
        shadowOf(app.packageManager).installPackage(info)
        return info
    }

    @Test
    fun softwareManagerListsTheAppsBySizeAndDropsTheUninstalledOne() {
        install("small", 2 * 1024)
        install("large", 3 * 1024 * 1024)
        install("middle", 512 * 1024)
        click(R.id.ll_software_manager)
        val manager = page("/module_clean/soft_manager") as SoftManagerFragment
        val list = manager.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        await(10) { list.adapter?.itemCount == 3 }
        fun names() = manager.allAppList.map { it.packageInfo.packageName.removePrefix("com.example.") }
        assertEquals(listOf("large", "middle", "small"), names())

        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.app_select).performClick()
        idle()
        val delete = manager.requireView().findViewById<TextView>(R.id.delete_btn)
        assertEquals("卸载512.00KB", delete.text.toString())
        delete.performClick()
        val uninstall = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        assertEquals("package:com.example.middle", uninstall.dataString)

        shadowOf(app.packageManager).deletePackage("com.example.middle")
        app.sendBroadcast(Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.middle")))
        idle()
        assertEquals(listOf("large", "small"), names())
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, delete.visibility)
    }

    @Test
    fun softwareManagerClosedBeforeItShowsLeavesNoReceiverBehind() {
        val manager = SoftManagerFragment()
        activity.supportFragmentManager.beginTransaction().add(manager, "hidden").hide(manager).commitNow()
        activity.supportFragmentManager.beginTransaction().remove(manager).commitNow()
        assertEquals(null, activity.supportFragmentManager.findFragmentByTag("hidden"))
    }

    @Test
    fun batteryDoctorShowsTheLevelThenSkipsInsideTheCooldown() {
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50))
        click(R.id.ll_battery_opt)
        assertEquals("42%", text("/module_clean/battery_doctor", R.id.tv_battery_level))
        pass(3100)
        assertEquals("当前电量42%，已优化至最佳状态", successText())

        leaveSuccess()
        click(R.id.ll_battery_opt)
        assertEquals("已达到最佳状态", successText())
    }

    @Test
    fun accountCheckScansEveryRowThenSkipsInsideTheCooldown() {
        click(R.id.ll_account_check)
        val rows = views["/module_clean/account"]!!.findViewById<RecyclerView>(R.id.rv_account_or_pay)
        assertEquals(8, rows.adapter!!.itemCount)
        await(10) { page("/module_clean/clean_succ") != null }
        assertEquals("账号检测安全", successText())

        leaveSuccess()
        click(R.id.ll_account_check)
        assertEquals("账号检测安全", successText())
        assertEquals(null, page("/module_clean/account"))
    }

    @Test
    fun payCheckRunsFromTheListThenSkipsInsideTheCooldown() {
        clickRow(3)
        assertEquals("支付环境", views["/module_clean/account"]!!.findViewById<TextView>(R.id.top_name_toolbar).text.toString())
        await(10) { page("/module_clean/clean_succ") != null }
        assertEquals("支付环境检测安全", successText())

        leaveSuccess()
        clickRow(3)
        assertEquals(null, page("/module_clean/account"))
        assertEquals("支付环境检测安全", successText())
    }

    @Test
    fun softwareCheckGoesThroughItsFirstPageThenSkipsInsideTheCooldown() {
        clickRow(2)
        KueRouter.mLastClickTime = 0
        page("/module_clean/soft_first")!!.requireView().findViewById<View>(R.id.mb_optimization_soft).performClick()
        idle()
        assertEquals("软件检测", views["/module_clean/account"]!!.findViewById<TextView>(R.id.top_name_toolbar).text.toString())
        await(10) { page("/module_clean/clean_succ") != null }
        assertEquals("未发现恶意软件", successText())

        leaveSuccess()
        clickRow(2)
        assertEquals("未发现恶意软件", successText())
    }
}
