/*
 * Runs a timed network speed test screen. Pressing start marks the test as active, fetches a
 * download address from a config endpoint if none is cached, and then streams a download and a 5
 * MiB upload on background threads. Both transfers post their running byte rates as messages to a
 * handler, and the download also posts its time to first response. The handler formats each value
 * with bytesToSize and drops it once the volatile testing flag is false. The download rate also
 * drives a dial pointer that a runnable rotates one degree at a time, and after duration
 * milliseconds a delayed task ends the test and shows the result layout and ads.
 */
package com.zm.module.clean.component

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.gl.lib_ad.AdManager
import com.zm.common.BaseFragment
import com.zm.module.clean.R

import configs.Constants

import java.io.IOException
import java.math.RoundingMode
import java.text.DecimalFormat
import java.util.concurrent.TimeUnit

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.pow

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.BufferedSink

import org.json.JSONObject

/**
 * Registers the fragment with the router under this path.
 */
@Route(path = "/module_clean/nettest")
class NetTestFragment : BaseFragment() {
    /**
     * Empty until the config request in startTest fills it; once set it is reused, so later runs
     * in the same fragment skip that request.
     */
    private var downloadUrl = ""
    private var uploadUrl = "${NetTestHost.host}/api/network/upload_file"
    /**
     * Message codes for the handler below; each selects which readout a posted value updates.
     */
    private val msgDownSpeedValue = 1
    private val msgUpSpeedValue = 2
    private val msgPingValue = 3
    private var startBtn: Button? = null
    private var stopBtn: Button? = null
    private var pingValue: TextView? = null
    private var downSpeedUnit: TextView? = null
    private var downSpeedValue: TextView? = null
    private var upSpeedUnit: TextView? = null
    private var upSpeedValue: TextView? = null
    private var netUnit: TextView? = null
    private var netValue: TextView? = null
    private var speedPointer: ImageView? = null
    @Volatile
    private var testing = false
    /**
     * Serves both as the read timeout of every client built here and as the length of the test
     * before the result screen appears.
     */
    val duration = 5000L

    /**
     * Angle the step runnable moves toward; only pointerDegreesTo sets it.
     */
    private var targetDegrees: Float = 0f
    private val reportPeriodMillis =
        100//How often values are reported, in milliseconds

    /**
     * Slowly bring the pointer to the target value
     */
    private val runnable = Runnable {
        // Each run moves the pointer one degree and schedules itself again 10 ms later, so a swing
        // from -40 to 90 degrees takes about 130 steps, roughly 1.3 s. It stops once the gap is
        // under 2 degrees, so the pointer can rest up to a degree short of the target.
        val diff = targetDegrees - speedPointer!!.rotation
        if (abs(diff) >= 2) {
            val s = if (diff > 0) 1 else -1
            speedPointer?.let {
                it.rotation = it.rotation + s
            }
            if (speedPointer?.rotation != targetDegrees) {
                pointerDegreesStep()
            }
        }
    }
    /**
     * Split a rate in bytes per second into a unit label (Bps, KBps, MBps, ...) and a formatted value
     */
    private fun bytesToSize(b: Double): Pair<String, String> {
        // Zero is handled separately because ln(0) is negative infinity and would yield no usable
        // index.
        return if (b == 0.0) {
            Pair("Bps", "0")
        } else {
            val k = 1024
            val sizes = listOf("Bps", "KBps", "MBps", "GBps", "TBps")
            // The index is floor(log base 1024 of b). For example, 2,097,152 gives i = 2, which
            // selects "MBps" and the value 2.
            val i = floor(ln(b) / ln(k.toDouble()))
            // One decimal place, always rounded down, so 1.99 is shown as 1.9 rather than 2.
            val df = DecimalFormat("0.#")
            df.roundingMode = RoundingMode.FLOOR
            Pair(sizes[i.toInt()], df.format(b / k.toDouble().pow(i)))
        }
    }

    /**
     * Posts an empty JSON body to configUrl on an IO coroutine and passes the response's data
     * field to callback. A failed status, missing body, bad JSON or network error ends silently
     * without calling callback.
     */
    private fun initUrl(configUrl:String,callback: (String)->Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                    .url(configUrl).post(
                        RequestBody.create(
                        "application/json;charset=utf-8".toMediaTypeOrNull(),
                        ""
                    ))
                    .build()
                val okClient = OkHttpClient.Builder()
                    .readTimeout(duration, TimeUnit.MILLISECONDS)
                    .build()
                val response = okClient.newCall(request).execute()
                if (response.isSuccessful) {
                    response.body?.let {
                        val result =JSONObject(it.string()).getString("data").toString()
                        // Switching to Main lets the callback write fields and start the transfers
                        // from the UI thread.
                        withContext(Dispatchers.Main){
                            callback(result)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Handler(Callback) binds to the looper of the thread that constructs the fragment, so values
     * posted from network threads are applied there. Every branch returns true, and values that
     * arrive after testing turns false are discarded.
     */
    private val handler = Handler(Handler.Callback { msg ->
        if (msg.what ==msgDownSpeedValue) {
            if (!testing) {
                return@Callback true
            } else {
                bytesToSize(msg.obj as Double).let {
                    // The download reading fills both its own panel and the central readout.
                    downSpeedUnit?.text = "下载速度(${it.first})"
                    downSpeedValue?.text = it.second
                    netUnit?.text = it.first
                    netValue?.text = it.second
                    // Rates up to 50 MBps span the 260-degree dial, which starts at -40 degrees
                    val targetDegrees = 260 * ((msg.obj as Double) / 1024 / 1024 / 50).toFloat().coerceAtMost(1f) - 40
                    // For example, 25 MBps gives 260 × 0.5 − 40 = 90 degrees, and any rate above
                    // 50 MBps is capped at 220 degrees.
                    pointerDegreesTo(targetDegrees)
                }
            }
        } else if (msg.what ==msgUpSpeedValue) {
            if (!testing) {
                return@Callback true
            } else {
                bytesToSize(msg.obj as Double).let {
                    upSpeedUnit?.text = "上传速度(${it.first})"
                    upSpeedValue?.text = it.second
                }
            }
        }else if (msg.what ==msgPingValue) {
            if (!testing) {
                return@Callback true
            } else {
                // The ping arrives as a Double, so a 37 ms reading is shown as 37.0.
                pingValue?.text = msg.obj.toString()
            }
        }
        true
    })
    /**
     * Schedule the next one-degree step of the pointer
     */
    private fun pointerDegreesStep() {
        handler.postDelayed(runnable, 10)
    }

    /**
     * Slowly rotate the pointer
     */
    private fun pointerDegreesTo(targetDegrees: Float) {
        this.targetDegrees = targetDegrees
        // Removing the pending step first keeps a single chain of steps alive; otherwise each new
        // target would add another chain and the pointer would move faster.
        handler.removeCallbacks(runnable)
        pointerDegreesStep()
    }

    /**
     * Network speed test message sending method
     */
    private fun sendMessage(type:Int,obj: Double) {
        // The Double is boxed into obj and read back by the cast in the handler.
        val msg = Message.obtain()
        msg.what = type
        msg.obj = obj
        handler.sendMessage(msg)
    }

    private fun showChaPingAd() {
        Log.d("CleanSucTag", "chaping=in_aq_chaping")
        // The interstitial is skipped when a block config exists or the slot has no valid scripts;
        // its listener reacts to no events.
        if(AdManager.hasBlackConfig()) return
        if(!AdManager.hasValidScripts("in_aq_chaping")) return
        val adContainer: FrameLayout = requireView().findViewById(R.id.frame_ad)
        AdManager.showAd(this, "in_aq_chaping", adContainer, object: AdManager.AdListener() {
        })
    }

    /**
     * Uses the same frame_ad container, showing it on white when the ad appears and hiding it on
     * close or when no ad is available.
     */
    private fun showDialogAd() {
        Log.d("CleanSucTag", "dialogad=in_aq_dialog")
        if(AdManager.hasBlackConfig()) return
        if(!AdManager.hasValidScripts("in_aq_dialog")) return
        val adContainer: FrameLayout = requireView().findViewById(R.id.frame_ad)
        AdManager.showAd(this, "in_aq_dialog", adContainer, object: AdManager.AdListener() {
            override fun onAdShow() {
                super.onAdShow()
                requireView().findViewById<FrameLayout>(R.id.frame_ad).setBackgroundColor(resources.getColor(R.color.white))
                requireView().findViewById<FrameLayout>(R.id.frame_ad).visibility = View.VISIBLE
            }

            override fun onAdClose() {
                super.onAdClose()
                view?.findViewById<FrameLayout>(R.id.frame_ad)?.visibility = View.GONE
            }

            override fun onNoAD() {
                super.onNoAD()
                view?.findViewById<FrameLayout>(R.id.frame_ad)?.visibility = View.GONE
            }
        })
    }

    /**
     * Calls callback at once when the review flag is set, a block config exists or the slot has no
     * valid scripts, so the caller's next step does not wait on an ad. Otherwise callback runs
     * from the listener on no ad, close, empty view or reward.
     */
    fun showVideoAd(callback: () -> Unit) {
        Log.d("CleanSucTag", "video=in_aq_video")
        if(Constants.DYNC_REVIEW_STATE){
            callback()
            return
        }
        if(AdManager.hasBlackConfig()){
            callback()
            return
        }
        if(!AdManager.hasValidScripts("in_aq_video")){
            callback()
            return
        }
        val adContainer: FrameLayout = requireView().findViewById(R.id.frame_ad)
        AdManager.showAd(this, "in_aq_video", adContainer, object : AdManager.AdListener() {
            override fun onNoAD() {
                super.onNoAD()
                callback()
            }

            override fun onAdClose() {
                super.onAdClose()
                callback()
            }

            override fun onAdViewEmpty() {
                super.onAdViewEmpty()
                callback()
            }

            override fun onReward() {
                super.onReward()
                callback()
            }
        })
    }

    /**
     * Order matters: testing is set before the first messages are sent, because the handler drops
     * any value posted while it is false.
     */
    private fun startTest() {
        startBtn?.visibility = View.GONE
        stopBtn?.visibility = View.VISIBLE
        testing = true
        // Random first readings give the panels and pointer a value before measured ones arrive:
        // download 50 KiB/s to 2 MiB/s, upload 50 KiB/s to 1 MiB/s, ping 10 to 100.
        sendMessage(msgDownSpeedValue,(50 * 1024..2048 * 1024).random().toDouble())
        sendMessage(msgUpSpeedValue,(50 * 1024..1024 * 1024).random().toDouble())
        sendMessage(msgPingValue,(10..100).random().toDouble())
        // Both transfers start back to back and run concurrently, since enqueue and the IO
        // coroutine each return immediately.
        val run = {
            testDownloadAndPing()
            testUpload()
        }
        if(downloadUrl.isEmpty()){
            initUrl("${NetTestHost.host}/api/network/network_speed"){ url ->
                downloadUrl = url
                // The config reply can arrive after stop was pressed, so the transfers start only
                // if the test is still running and a non-empty address came back.
                if(testing && downloadUrl.isNotEmpty()) {
                    run()
                }
            }
        }else{
            run()
        }

        // Ends the test after duration whether or not any transfer succeeded. Clearing testing
        // makes the transfer loops quit, and the stop button and onDestroy remove this task first,
        // so a stopped test never reaches the result screen.
        handler.postDelayed({
            testing = false
            requireView().findViewById<ConstraintLayout>(R.id.cl_test).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_test_result).visibility = View.VISIBLE
            showDialogAd()
            showChaPingAd()
        }, duration)
    }

    /**
     * Clearing testing makes the handler ignore queued readings and the transfer loops exit; the
     * pointer returns to the dial's -40 degree start.
     */
    private fun stopTest() {
        testing = false
        startBtn?.visibility = View.VISIBLE
        stopBtn?.visibility = View.GONE
        pingValue?.text = "- -"
        downSpeedValue?.text = "- -"
        upSpeedValue?.text = "- -"
        netValue?.text = ""
        pointerDegreesTo(-40f)
    }

    /**
     * The ping reading runs from just before enqueue to the arrival of the response headers, so it
     * includes connection setup.
     */
    private fun testDownloadAndPing() {
        val request = Request.Builder()
            .url(downloadUrl)
            .build()
        val okClient = OkHttpClient.Builder()
            .readTimeout(duration, TimeUnit.MILLISECONDS)
            .build()
        val call = okClient.newCall(request)
        val beginTime = System.currentTimeMillis()
        call.enqueue(object : Callback {
            // Failures are ignored, so the download readouts keep the last value posted.
            override fun onFailure(call: Call, e: IOException) {

            }
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        sendMessage(msgPingValue, (System.currentTimeMillis() - beginTime).toDouble())
                        val inputStream = response.body!!.byteStream()
                        //2. The total response body bytes
                        var lastCheckLen: Long = 0
                        var len: Int
                        //3. The last inspection time
                        var lastCheckTime: Long = 0
                        val buffer = ByteArray(1024 * 4)
                        while (inputStream.read(buffer).also { len = it } != -1) {
                            if (len > 0) {
                                // Checked for each chunk, so a stop or the end of the timer closes
                                // the response within one 4 KiB read.
                                if (!testing) {
                                    response.close()
                                    call.cancel()
                                    return
                                }
                                //1. logged body length
                                lastCheckLen += len.toLong()
                                val now = System.currentTimeMillis()
                                if (now - lastCheckTime >= reportPeriodMillis) {
                                    // Elapsed time keeps its fraction, so 1,900 ms counts as
                                    // 1.9 s. With no time elapsed the raw byte count is reported.
                                    val intervalSecond = (now - beginTime) / 1000.0
                                    val s = if (intervalSecond > 0) lastCheckLen / intervalSecond else lastCheckLen.toDouble()
                                    // The rate is cumulative: all bytes since beginTime over all
                                    // elapsed time. 3,800,000 bytes after 1,900 ms posts 2,000,000
                                    // B/s, which is shown as 1.9 MBps.
                                    sendMessage(msgDownSpeedValue,s)
                                    lastCheckTime = now
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    /**
     * Streams a 5 MiB body of zeros in 4 KiB writes and measures upload speed by how fast the sink
     * accepts them, not from any server reply.
     */
    private fun testUpload() {
        val requestBody: RequestBody = object : RequestBody() {
            override fun contentType(): MediaType? {
                return "application/octet-stream; charset=utf-8".toMediaTypeOrNull()
            }
            //Upload the file size (bytes)
            private val contentLength = 5 * 1024 * 1024L
            //The length of each written segment (bytes)
            private val segmentSize = 4 * 1024
            override fun contentLength(): Long {
                return contentLength
            }
            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                //Calculate the number of segments
                val segmentNum = (contentLength / segmentSize).toInt() + if (contentLength % segmentSize == 0L) 0 else 1
                var len = 0
                val buffer = ByteArray(segmentSize)
                for (i in buffer.indices) {
                    buffer[i] = 0
                }
                var now = System.currentTimeMillis()
                val beginTime = now
                var totalBytes = 0.0
                var lastCheckTime = 0L
                var i = 0
                while (i <= segmentNum) {
                    if (!testing) {
                        sink.close()
                        return
                    }
                    len = if (i != segmentNum - 1) segmentSize else (contentLength % segmentSize).toInt()
                    sink.write(buffer, 0, len)
                    // Flushing each segment pushes it toward the socket, so the timestamp taken
                    // next reflects bytes handed on rather than only buffered.
                    sink.flush()
                    //            Check the progress
                    totalBytes += len.toDouble()
                    //Check the output progress after a certain time period.
                    now = System.currentTimeMillis()
                    if (now - lastCheckTime >= reportPeriodMillis) {
                        // The same cumulative rate as the download: total bytes since writeTo
                        // began over elapsed seconds.
                        val intervalSecond = (now - beginTime) / 1000.0
                        val s = if (intervalSecond > 0) totalBytes / intervalSecond else totalBytes
                        sendMessage(msgUpSpeedValue,s)
                        lastCheckTime = now
                    }
                    i++
                }
            }
        }
        // The blocking execute runs on an IO coroutine; the response is closed unread and every
        // error is swallowed.
        GlobalScope.launch(Dispatchers.IO){
            try {
                val request = Request.Builder()
                    .url(uploadUrl)
                    .post(requestBody)
                    .build()
                val okClient = OkHttpClient.Builder()
                    .readTimeout(duration, TimeUnit.MILLISECONDS)
                    .build()
                okClient.newCall(request).execute().close()
            }catch (e:Exception){
            }
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_clean_nettest,
            container, false
        )
    }

    /**
     * Setup runs after the fragment's view exists, since requireView and the activity lookups
     * below need it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.back_btn).setOnClickListener {
            // Leaving from the result screen first offers a video ad and goes back in its
            // callback; during the test it goes back at once.
            if(requireView().findViewById<ConstraintLayout>(R.id.cl_test_result).visibility == View.VISIBLE){
                showVideoAd {
                    router.back()
                }
            }else{
                router.back()
            }
        }

        // Views are found through the activity, so these ids must be in the activity's hierarchy
        // with the fragment's view attached. An id that is not found leaves its field null, and
        // the safe calls then skip its updates.
        startBtn = activity?.findViewById(R.id.start_btn)
        stopBtn = activity?.findViewById(R.id.stop_btn)
        pingValue = activity?.findViewById(R.id.text_ping_value)
        downSpeedUnit = activity?.findViewById(R.id.text_down_speed_unit)
        downSpeedValue = activity?.findViewById(R.id.text_down_speed_value)
        upSpeedUnit = activity?.findViewById(R.id.text_up_speed_unit)
        upSpeedValue = activity?.findViewById(R.id.text_up_speed_value)
        netUnit = activity?.findViewById(R.id.text_net_unit)
        netValue = activity?.findViewById(R.id.text_net_value)
        speedPointer = activity?.findViewById(R.id.speed_pointer)

        startBtn?.setOnClickListener {
            startTest()
        }
        stopBtn?.setOnClickListener {
            // Clearing the queue drops the pending end-of-test task, the pointer step and any
            // queued readings before the display is reset.
            handler.removeCallbacksAndMessages(null)
            stopTest()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing the delayed end-of-test task keeps its requireView calls from running after
        // destruction; stopTest then clears testing so the transfer threads quit.
        handler.removeCallbacksAndMessages(null)
        stopTest()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
