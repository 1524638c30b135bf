/*
 * Runs ShareUntil's WeChat and QQ share calls under Robolectric and checks what each one hands on.
 * For WeChat, that is the SendMessageToWX request, rebuilt from the intent the SDK starts. For QQ,
 * it is the text of the latest toast. A WeChat share starts an activity only after installWechat
 * has run. Without it the SDK logs an error that setUp routes into sdkErrors and starts nothing.
 * Pictures are generated during the run and served from a BackendServer on a free port.
 */
package com.zm.module.share

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import backend.BackendServer
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.utils.ILog
import com.zm.common.BaseActivity
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** Sharing: text and a run-made image through ShareUntil to the WeChat SDK and the QQ stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ShareUntilTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each test gets a fresh list, because JUnit builds a new instance of the class for every test
     * method.
     */
    private val sdkErrors = mutableListOf<String>()

    @Before
    fun setUp() {
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        // Only error-level SDK messages are kept; the other levels are dropped, so the list holds
        // just refusals such as the signature check failure asserted in
        // withoutWechatTheSdkRefusesTheShare.
        com.tencent.mm.opensdk.utils.Log.setLogImpl(object : ILog {
            override fun v(tag: String, msg: String) {}
            override fun d(tag: String, msg: String) {}
            override fun i(tag: String, msg: String) {}
            override fun w(tag: String, msg: String) {}
            override fun e(tag: String, msg: String) { sdkErrors.add(msg) }
        })
    }

    /** WeChat as the SDK checks it: the package with Tencent's signing certificate. */
    private fun installWechat() {
        // The signature is read from the SDK's own private static field, so the installed package
        // carries exactly the certificate the SDK compares against; any other certificate leads to
        // the refusal the second test expects.
        val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(cert))
            applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mm" }
        })
    }

    /** The request the SDK handed to WeChat, read back from the intent it started. */
    private fun sentRequest(): SendMessageToWX.Req? {
        // Polls for up to 15 s, idling the main looper on each round and sleeping 20 ms between
        // rounds, so work finishing on other threads has time to post its activity start. That
        // work includes fetching a thumbnail over HTTP. It returns null on timeout, and callers
        // apply !!, so no request fails the test.
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            val intent = shadowOf(app).nextStartedActivity
            if (intent != null) {
                // Every started intent must target the WeChat package; fromBundle rebuilds the
                // request from that intent's extras.
                assertEquals("com.tencent.mm", intent.component?.packageName)
                return SendMessageToWX.Req().apply { fromBundle(intent.extras) }
            }
            Thread.sleep(20)
        }
        return null
    }

    /** A run-made picture whose PNG is larger than the 32 KB the webpage thumbnail may take. */
    private fun pictureFile(): File {
        // The fixed seed 7 gives the same noise, and so the same PNG size, on every run. The noise
        // keeps the PNG from compressing small. Channel values stay within 0..255: at most 199 +
        // 39 = 238, and 128 + 39 = 167 for blue.
        val noise = java.util.Random(7)
        val bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)
        for (x in 0 until 200) for (y in 0 until 200) {
            bmp.setPixel(x, y, Color.rgb(x + noise.nextInt(40), y + noise.nextInt(40), 128 + noise.nextInt(40)))
        }
        val png = ByteArrayOutputStream().also { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // This guards the precondition for the thumbnail check below: the source must exceed 32768
        // bytes, so a thumbnail that fits shows the share reduced it.
        assertTrue(png.size > 32768)
        // The file is written to the cache directory as share.png and is overwritten on each call.
        return File(app.cacheDir, "share.png").apply { writeBytes(png) }
    }

    @Test
    fun textAndImageGoToWechatAndQq() {
        installWechat()
        ShareUntil.shareTextToWx("来测测网速")
        val text = sentRequest()!!
        assertEquals("来测测网速", (text.message.mediaObject as WXTextObject).text)
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene)

        val picture = pictureFile()
        // Port 0 lets the server pick a free port; baseUrl() carries the port it got.
        val server = BackendServer.start(0)
        server.handle("share/picture.png") { BackendServer.Reply.bytes(200, "image/png", picture.readBytes()) }
        ShareUntil.shareWebpageToWx("https://example.com/s", "标题", "摘要", server.baseUrl() + "share/picture.png")
        val page = sentRequest()!!
        assertEquals("https://example.com/s", (page.message.mediaObject as WXWebpageObject).webpageUrl)
        assertEquals("标题", page.message.title)
        // The thumbnail must be non-empty and at most 32768 bytes, even though the served PNG is
        // larger.
        assertTrue(page.message.thumbData.size in 1..32768)
        // The server is stopped before the QQ share, which reads the local file by path.
        server.stop()

        ShareUntil.shareLocalImageToQQ(picture.absolutePath)
        // The toast may appear after the call returns, so await polls until a toast text exists.
        val toast = com.ly.fivefullwifi.LaunchDriver.await { ShadowToast.getTextOfLatestToast() }
        assertEquals("分享成功", toast)
    }

    @Test
    fun withoutWechatTheSdkRefusesTheShare() {
        // Here WeChat is not installed. The SDK starts no activity and logs a message containing
        // "signature check failed".
        ShareUntil.shareTextToWx("来测测网速")
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
        assertTrue(sdkErrors.any { it.contains("signature check failed") })
    }

    @Test
    fun qqRefusesAMissingImage() {
        // No test writes none.png, so the path names a file that does not exist, and the share
        // ends with the error toast.
        ShareUntil.shareLocalImageToQQ(File(app.cacheDir, "none.png").absolutePath)
        assertEquals("分享错误", com.ly.fivefullwifi.LaunchDriver.await { ShadowToast.getTextOfLatestToast() })
    }

    @Test
    fun aPictureThatIsNoImageOrIsMissingEndsTheShareWithoutACrash() {
        installWechat()
        val crashes = mutableListOf<Throwable>()
        // This handler collects exceptions thrown on background threads, which would otherwise not
        // fail the test. The finally block resets it to null.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes.add(e) }
        val server = BackendServer.start(0)
        // The body is plain text declared as image/png, so it cannot be decoded. The webpage
        // request is still sent, with thumbData left null.
        server.handle("share/text.png") { BackendServer.Reply.bytes(200, "image/png", "no image".toByteArray()) }
        try {
            ShareUntil.shareWebpageToWx("https://example.com/s", "标题", "摘要", server.baseUrl() + "share/text.png")
            assertNull(sentRequest()!!.message.thumbData)

            // No handler is registered for share/none.png, so the image download cannot succeed
            // and QQ shows the error toast.
            ShareUntil.shareImageToQQ(server.baseUrl() + "share/none.png")
            assertEquals("分享错误", com.ly.fivefullwifi.LaunchDriver.await { ShadowToast.getTextOfLatestToast() })

            ShareUntil.shareEmojiToWx(server.baseUrl() + "share/none.png", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
            // This waits up to 3 s for a crash to be recorded; null means none happened.
            assertNull(com.ly.fivefullwifi.LaunchDriver.await(3000) { crashes.firstOrNull() })
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null)
            server.stop()
        }
    }
}
