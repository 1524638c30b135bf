package app.core.bridge

import android.os.Looper
import app.init.sdk.BuglyInitializer
import app.init.sdk.PushInitializer
import app.init.sdk.ThirdPartyInitializer
import app.init.sdk.UmengInitializer
import app.sdk.init.SdkInitializer
import com.android.sdk.oun.events.EventCenter
import com.android.sdk.oun.utils.LauncherSP
import com.facebook.FacebookSdk
import com.igexin.sdk.PushManager
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The app's start (app.MyApplication) holds the platform modules back until the policy is agreed.
 * instrumentedPackages only gives this class a sandbox of its own, so the module singletons start
 * fresh whatever ran before.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["app.core.bridge"])
class SdkStartUpTest {

    @Test
    fun modulesStartOnlyAfterTheAgreement() {
        assertFalse(LauncherSP.isAgreementUserDialog())
        assertFalse(ThirdPartyInitializer.inited)
        assertFalse(UMConfigure.isInited)
        assertFalse(PushManager.getInstance().isInitialized)

        // what the policy dialog does when the user agrees
        LauncherSP.setAgreedUserDialog()
        EventCenter.notifyPolicyChanged()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(ThirdPartyInitializer.inited)
        assertTrue(BuglyInitializer.inited)
        assertTrue(UmengInitializer.inited)
        assertTrue(UMConfigure.isInited)
        assertEquals(MobclickAgent.PageMode.LEGACY_MANUAL, MobclickAgent.pageMode)
        assertTrue(PushInitializer.inited)
        assertTrue(PushManager.getInstance().isInitialized)
        assertTrue(SdkInitializer.inited)
        assertTrue(FacebookSdk.autoLogOn)
    }
}
