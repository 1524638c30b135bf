/*
 * Measures network speed on a gauge screen. A start click shows random placeholder readings,
 * fetches a download URL if none is cached, then runs a download (which also yields a ping time)
 * and a generated upload over OkHttp at the same time. Both transfers run off the main thread and
 * report byte rates through sendMessage to the fragment's Handler, which formats them with
 * bytesToSize and turns the pointer by re-posting a Runnable every 10 ms. The volatile testing
 * flag gates everything: the handler drops readings while it is false, and the transfer loops stop
 * once stopTest or the end timer clears it. The end timer fires after duration ms and swaps the
 * test panel for the result panel.
 */
package com.zm.module.clean.component

import android.os.Bundle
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
import com.alibaba.android.arouter.facade.annotation.Route
import com.gl.lib_ad.AdManager
import com.zm.common.BaseFragment
import com.zm.module.clean.R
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
 * The route annotation registers the fragment under this path so the router can open it by string.
 */
@Route(path = "/module_clean/nettest1")
class NetTestFragment1 : BaseFragment() {

    /**
     * Volatile because it is written on the handler's thread and read on OkHttp's callback thread
     * and the upload writer thread.
     */
    @Volatile
    private var testing = false
    private var startBtn: Button? = null
    private var stopBtn: Button? = null
    private var speedPointer: ImageView? = null
    private var pingValue: TextView? = null
    private var downSpeedUnit: TextView? = null
    private var downSpeedValue: TextView? = null
    private var upSpeedUnit: TextView? = null
    private var upSpeedValue: TextView? = null
    private var netUnit: TextView? = null
    private var netValue: TextView? = null
    /**
     * Angle the pointer Runnable moves toward; it is changed only through pointerDegreesTo.
     */
    private var targetDegrees = 0F

    /**
     * Empty until initUrl delivers a value; once set, later starts reuse it and skip the config
     * request.
     */
    private var downloadUrl = ""
    /**
     * Built once, when the fragment is constructed.
     */
    private var uploadUrl = "${NetTestHost.netcheckHost}/api/network/upload_file"

    /**
     * These codes tell the handler what to do with msg.obj, which sendMessage fills with a Double.
     */
    private val msgDownSpeedValue = 1
    private val msgUpSpeedValue = 2
    private val msgPingValue = 3
    /**
     * Used both as the OkHttp read timeout and as the delay before the end timer stops the test,
     * in milliseconds.
     */
    val duration = 5000L
    /**
     * Minimum gap between rate reports from each transfer loop, so each direction sends at most
     * about ten readings a second.
     */
    private val reportPeriodMillis = 100

    // Turns the pointer one degree per step until it is within 2 degrees of targetDegrees
    private val runnable = Runnable {
        // The force-unwrap assumes speed_pointer was found in onActivityCreated. At one degree per
        // 10 ms, a full sweep from -40 to 220 takes at least 2.6 s.
        val offset = targetDegrees - speedPointer?.rotation!!
        if (abs(offset) >= 2) {
            val direction = if (offset > 0) 1 else -1
            speedPointer?.rotation = speedPointer?.rotation!! + direction
            // The chain ends on an exact landing or when the next run finds the offset below 2.
            // For example, with a target of 90.5 and a rotation of 88, one step gives 89, the
            // offset is then 1.5, and the chain stops.
            if (speedPointer != null && speedPointer?.rotation == targetDegrees) {
            } else {
                pointerDegreesStep()
            }
        }
    }

    /**
     * Messages and posted runnables run one at a time on this Handler's looper, so label updates,
     * pointer steps and the end timer never overlap. Returning true marks each message as handled.
     */
    private val handler = android.os.Handler { msg ->
        if (msg.what == msgDownSpeedValue) {
            // Readings queued before a stop are dropped here, so they cannot overwrite the "- -"
            // texts that stopTest sets.
            if (testing) {
                val resultPair = bytesToSize(msg.obj as Double)
                downSpeedUnit?.text = "下载速度(${resultPair.first})"
                downSpeedValue?.text = resultPair.second
                // The download rate also fills the large headline reading.
                netUnit?.text = resultPair.first
                netValue?.text = resultPair.second

                // The rate in MBps maps 0..50 onto -40..220 degrees and is capped at 220. For
                // example, 25 MBps gives 0.5 * 260 - 40 = 90, and 25 KBps stays near -40.
                var value = ((msg.obj as Double) / 1024 / 1024 / 50).toFloat().coerceAtMost(1F) * 260 - 40

                pointerDegreesTo(value)
            }
        } else if (msg.what == msgUpSpeedValue) {
            if (testing) {
                val resultPair = bytesToSize(msg.obj as Double)
                upSpeedUnit?.text = "上传速度(${resultPair.first})"
                upSpeedValue?.text = resultPair.second
            }
        } else if (msg.what == msgPingValue) {
            if (testing) {
                // A Double prints with a decimal point, so a ping of 37 shows as "37.0".
                pingValue?.text = msg.obj.toString()
            }
        }
        true
    }

    private fun bytesToSize(bytes: Double): Pair<String, String> {
        // Zero is handled separately because ln(0) is negative infinity.
        if (bytes == 0.0) return Pair("Bps", "0")
        val k = 1024
        val rates = arrayListOf("Bps", "KBps", "MBps", "GBps", "TBps")
        // i is the power of 1024 that fits in bytes. For example, 3,145,728 gives i = 2, so the
        // unit is "MBps" and the number is "3". Inputs of 1024^5 or more would index past the
        // rates list.
        val i = floor(ln(bytes) / ln(k.toDouble()))
        // FLOOR with one optional decimal: 3.99 shows as "3.9" and 3.0 shows as "3".
        val df = DecimalFormat("0.#")
        df.roundingMode = RoundingMode.FLOOR
        return Pair(rates[i.toInt()], df.format(bytes / k.toDouble().pow(i)))
    }

    /**
     * POSTs an empty JSON body to configUrl and passes the "data" string to the callback on the
     * main thread. A failed response or any exception (network error, bad JSON, missing key) is
     * swallowed, so the callback never runs and downloadUrl stays empty for the next attempt.
     */
    private fun initUrl(configUrl: String, callback: (String) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                        .url(configUrl)
                        .post(RequestBody.create("application/json;charset=utf-8".toMediaTypeOrNull(), ""))
                        .build()
                val client = OkHttpClient.Builder()
                        .readTimeout(duration, TimeUnit.MILLISECONDS)
                        .build()
                val call = client.newCall(request)
                call.execute().let { response ->
                    if (response.isSuccessful) {
                        val json = JSONObject(response.body?.string())
                        val value = json.getString("data").toString()
                        withContext(Dispatchers.Main) {
                            callback.invoke(value)
                        }
                    }
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Schedules one step 10 ms from now; the Runnable schedules the next one itself.
     */
    private fun pointerDegreesStep() {
        handler.postDelayed(runnable, 10)
    }

    /**
     * Removing the pending step first keeps a single step chain alive, so a new target does not
     * double the pointer's speed.
     */
    private fun pointerDegreesTo(degrees: Float) {
        targetDegrees = degrees
        handler.removeCallbacks(runnable)
        pointerDegreesStep()
    }

    /**
     * Handler.sendMessage may be called from any thread, which lets the network threads report
     * through this method.
     */
    private fun sendMessage(what: Int, value: Double) {
        Message.obtain().apply {
            this.what = what
            obj = value
        }.let {
            handler.sendMessage(it)
        }
    }

    /**
     * Returns without showing anything when the ad manager reports a black config or no valid
     * scripts for this slot. The listener overrides no callbacks.
     */
    private fun showChaPingAd() {
        Log.d("CleanSucTag", "chaping=in_aq_chaping")
        if (AdManager.hasBlackConfig()) {
            return
        }
        if (!AdManager.hasValidScripts("in_aq_chaping")) {
            return
        }
        // requireView throws if the fragment's view is gone.
        val frameAd = requireView().findViewById<FrameLayout>(R.id.frame_ad)
        AdManager.showAd(this, "in_aq_chaping", frameAd, object :
            AdManager.AdListener() {

        })
    }

    /**
     * The ad container is shown with a white background when the ad appears and hidden when it
     * closes or no ad is available. The close and no-ad callbacks return quietly if the view no
     * longer exists.
     */
    private fun showDialogAd() {
        Log.d("CleanSucTag", "dialogad=in_aq_dialog")
        if (AdManager.hasBlackConfig()) {
            return
        }
        if (!AdManager.hasValidScripts("in_aq_dialog")) {
            return
        }
        val frameAd = requireView().findViewById<FrameLayout>(R.id.frame_ad)
        AdManager.showAd(this, "in_aq_dialog", frameAd, object :
            AdManager.AdListener() {
            override fun onAdClose() {
                super.onAdClose()
                val view = view ?: return
                view.findViewById<FrameLayout>(R.id.frame_ad)?.visibility = View.GONE
            }

            override fun onAdShow() {
                super.onAdShow()
                requireView().findViewById<FrameLayout>(R.id.frame_ad).setBackgroundColor(resources.getColor(R.color.white))
                requireView().findViewById<FrameLayout>(R.id.frame_ad).visibility = View.VISIBLE
            }

            override fun onNoAD() {
                super.onNoAD()
                val view = view ?: return
                view.findViewById<FrameLayout>(R.id.frame_ad)?.visibility = View.GONE
            }
        })
    }

    /**
     * Runs the callback straight away and then logs; this method shows no ad.
     */
    fun showVideoAd(callback: () -> Unit) {
        callback()
        Log.d("CleanSucTag", "video=in_aq_video")
    }

    private fun startTest() {
        startBtn?.visibility = View.GONE
        stopBtn?.visibility = View.VISIBLE
        // The flag must be set before the placeholders are sent, or the handler would drop them.
        testing = true
        // show random initial readings until the measured values arrive
        sendMessage(msgDownSpeedValue, (50 * 1024..2048 * 1024).random().toDouble())
        sendMessage(msgUpSpeedValue, (50 * 1024..1024 * 1024).random().toDouble())
        sendMessage(msgPingValue, (10..100).random().toDouble())
        val action = {
            testDownloadAndPing()
            testUpload()
        }
        // On the first start the URL arrives asynchronously. The transfers run only if testing is
        // still true and a non-empty URL came back, so a stop during the fetch means no transfer
        // starts.
        if (downloadUrl.isEmpty()) {
            initUrl("${NetTestHost.netcheckHost}/api/network/network_speed") { s ->
                downloadUrl = s
                if (testing ) {
                    if (downloadUrl.isNotEmpty()) {
                        if (testing) {
                            action.invoke()
                        }
                    }
                }
            }
        } else {
            action.invoke()
        }
        // The timer counts from the click, so time spent fetching the URL comes out of the test
        // window. Clearing testing makes both transfer loops exit on their next chunk. The stop
        // button cancels this timer through removeCallbacksAndMessages.
        handler.postDelayed({
            testing = false
            requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_test).visibility = View.GONE
            requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_test_result).visibility = View.VISIBLE
        }, duration)
    }

    /**
     * Resets the readings and sends the pointer back to -40, which the handler's mapping uses for
     * zero. The test and result panels are left as they are.
     */
    private fun stopTest() {
        testing = false
        startBtn?.visibility = View.VISIBLE
        stopBtn?.visibility = View.GONE
        pingValue?.text = "- -"
        downSpeedValue?.text = "- -"
        upSpeedValue?.text = "- -"
        netValue?.text = ""
        pointerDegreesTo(-40F)
    }

    /**
     * Ping is the time from enqueue to a successful response, so it includes connection setup. The
     * rate is the total bytes so far divided by the time since enqueue, not by the time since the
     * last chunk.
     */
    private fun testDownloadAndPing() {
        val request =Request.Builder()
                .url(downloadUrl)
                .build()
        val client =OkHttpClient.Builder()
                .readTimeout(duration, TimeUnit.MILLISECONDS)
                .build()
        val call = client.newCall(request)
        val beforeTime = System.currentTimeMillis()
        call.enqueue(object : Callback{
            override fun onResponse(call: Call, response: Response) {
                if (response.isSuccessful) {
                    try {
                        sendMessage(msgPingValue, (System.currentTimeMillis() - beforeTime).toDouble())
                        response.body?.let {body ->
                            val inputStream = body.byteStream()

                            // Because lastTime starts at 0, the first chunk read always produces a
                            // report.
                            var lastRxBytes = 0L
                            var lastTime = 0L
                            val segmentSize = 4 * 1024
                            val buffer = ByteArray(segmentSize)

                            while (true) {
                                val readSize = inputStream.read(buffer)
                                if (readSize == -1) {
                                    break
                                }
                                if (readSize > 0) {
                                    // Once testing is cleared, the response is closed and the call
                                    // cancelled, so the download does not run to completion.
                                    if (testing) {
                                        lastRxBytes += readSize
                                        val now = System.currentTimeMillis()
                                        if (now - lastTime >= reportPeriodMillis) {
                                            // Elapsed time keeps its fraction of a second. With
                                            // no time elapsed the cumulative byte count itself is
                                            // sent as the speed.
                                            val duration = (now - beforeTime) / 1000.0
                                            val speed = if (duration > 0)  lastRxBytes / duration else lastRxBytes.toDouble()
                                            sendMessage(msgDownSpeedValue, speed)
                                            lastTime = now
                                        }
                                    } else {
                                        response.close()
                                        call.cancel()
                                        break
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
            }

            // Failures are ignored, so the screen keeps the placeholder readings.
            override fun onFailure(call: Call, e: IOException) {
            }
        })
    }

    /**
     * Streams 5 MiB of zero bytes in 4 KiB chunks. writeTo runs on the thread that executes the
     * call, and flushing after each chunk makes the measured rate follow what actually leaves for
     * the network rather than what is buffered.
     */
    private fun testUpload() {
        val body = object : RequestBody() {
            private val totalLength = 5 * 1024 * 1024     //上传5M数据
            private val segmentSize = 4 * 1024

            override fun contentLength(): Long {
                return totalLength.toLong()
            }

            override fun contentType(): MediaType? {
                return "application/octet-stream; charset=utf-8".toMediaTypeOrNull()
            }

            @Throws(IOException::class)
            override fun writeTo(sink: BufferedSink) {
                // Rounds the chunk count up; 5 MiB over 4 KiB divides exactly, giving 1280.
                val segmentCount = (totalLength / segmentSize) + if (totalLength % segmentSize == 0) 0 else 1
                val byteArray = ByteArray(segmentSize)
                var sumBytes = 0.0
                var lastTime = 0L
                val beforeTime = System.currentTimeMillis()
                for (i in 0..segmentCount) {
                    // When testing is cleared, the sink is closed mid-body, the request ends with
                    // an exception, and the coroutine swallows it.
                    if (testing) {
                        val writeCount = if (i == segmentCount - 1) totalLength % segmentSize else segmentSize
                        sink.write(byteArray, 0, writeCount)
                        sink.flush()
                        sumBytes += writeCount
                        val now = System.currentTimeMillis()
                        if (now - lastTime >= reportPeriodMillis) {
                            // Elapsed time keeps its fraction of a second. For example, 2,500 ms
                            // after 3 MiB is reported as 3 MiB / 2.5.
                            val duration = (now - beforeTime) / 1000.0
                            val speed = if (duration > 0) sumBytes / duration else sumBytes
                            sendMessage(msgUpSpeedValue, speed)
                            lastTime = now
                        }
                    } else {
                        sink.close()
                        break
                    }
                }
            }
        };

        // The upload runs in a blocking call on the IO dispatcher. The response is closed at once
        // because only the write-side timing is used.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val request = Request.Builder()
                        .url(uploadUrl)
                        .post(body)
                        .build()
                val client = OkHttpClient.Builder()
                        .readTimeout(duration, TimeUnit.MILLISECONDS)
                        .build()
                val call = client.newCall(request)
                call.execute().close()
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The views are found through the activity's hierarchy, which contains this fragment's view by
     * this callback. The back button goes through showVideoAd only when the result panel is
     * showing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<AppCompatImageView>(R.id.back_btn).setOnClickListener {
            if (requireView().findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.cl_test_result).visibility == View.VISIBLE) {
                showVideoAd {
                    router.back()
                }
            } else {
                router.back()
            }
        }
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
            // Clearing the handler first removes pending pointer steps, queued readings and the
            // end timer before stopTest posts a fresh pointer move.
            handler.removeCallbacksAndMessages(null)
            stopTest()
        }
    }

    /**
     * Inflated without attaching; the fragment manager adds the view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_clean_nettest1, container, false)
    }

    /**
     * Besides clearing the handler, stopTest clears testing, which ends any running transfer loop
     * on its next chunk.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        stopTest()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
