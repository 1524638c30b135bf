package datareport

import com.zm.common.Kue
import com.zm.common.utils.LogUtils
import configs.getHttp

/**
 * The app's event and feature reports, posted to the backend ("common/report") without waiting;
 * a failed report is only logged.
 */
object DataReporter {
    private const val TAG = "DataReporter"
    private const val URL = "common/report"

    /** A feature report: key (BigDataReportKey.value) and the action seen. */
    @JvmStatic
    fun report(key: String, value: String) {
        send(mapOf("type" to "bigdata", "key" to key, "value" to value))
    }

    /** A named event with its parameter list. */
    @JvmStatic
    fun reportEvent(name: String, params: List<String>) {
        send(mapOf("type" to "event", "key" to name, "params" to params))
    }

    /** A named event with one value. */
    @JvmStatic
    fun reportEventValue(name: String, value: String) {
        send(mapOf("type" to "event", "key" to name, "value" to value))
    }

    private fun send(body: Map<String, Any?>) {
        LogUtils.tag(TAG).d("report $body")
        getHttp(Kue.kue).post {
            url = URL
            synch = false
            data = body
            catch { LogUtils.tag(TAG).e("report failed: ${it.message}") }
        }
    }
}
