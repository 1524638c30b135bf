/*
 * Formats and parses dates through one SimpleDateFormat per thread, held in a ThreadLocal. Every
 * method applies its own pattern right before formatting or parsing, so the pattern and the call
 * must stay together. Parse failures come back as 0L, which convertDateFormat uses as its signal
 * to return the input unchanged. Other helpers compare a stored preference date with today and
 * show millisecond durations as minutes and seconds.
 */
package utils

import android.annotation.SuppressLint
import com.zm.common.Kue
import configs.getSp
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtils {


    /**
     * Parses with oldPattern and re-formats with newPattern. Since 0L is parseToMillis's failure
     * value, a string that does not match oldPattern is returned as it was.
     */
    fun convertDateFormat(dateString: String, oldPattern: String, newPattern: String): String {
        val time = parseToMillis(dateString, oldPattern)
        return if (0L == time) dateString else formatMillis(time, newPattern)
    }


    /**
     * SimpleDateFormat carries mutable state, so each thread keeps its own instance here instead
     * of sharing one.
     */
    private val dateFormatHolder = ThreadLocal<SimpleDateFormat>()

    // one SimpleDateFormat per thread, created on first use
    @SuppressLint("SimpleDateFormat")
    private fun getDateFormat(): SimpleDateFormat {
        var format = dateFormatHolder.get()
        if (format == null) {
            format = SimpleDateFormat()
            dateFormatHolder.set(format)
        }
        return format
    }

    /**
     * @param pattern 自定义时间格式
     */
    fun formatMillis(millis: Long, pattern: String): String {
        getDateFormat().applyPattern(pattern)
        return getDateFormat().format(Date(millis))
    }

    /**
     * 非同步
     */
   fun getToday(): String {
        getDateFormat().applyPattern("yyyy-MM-dd")
        return getDateFormat().format(Date(System.currentTimeMillis()))
    }

    /**
     * @param timeType 自定义时间格式
     */
   fun formatSystemTime(timeType: String): String {
        getDateFormat().applyPattern(timeType)
        return getDateFormat().format(Date(System.currentTimeMillis()))
    }

    /**
     * @param pattern 自定义时间格式
     */
    fun formatNowByType(pattern: String): String {
        getDateFormat().applyPattern(pattern)
        return getDateFormat().format(Date(System.currentTimeMillis()))
    }

    /**
     * @param pattern 自定义时间格式
     */
    fun formatNow(pattern: String = "yyyy年MM月dd日"): String {
        getDateFormat().applyPattern(pattern)
        return getDateFormat().format(Date(System.currentTimeMillis()))
    }

    /**
     * @param pattern 自定义时间格式
     */
    fun formatCurrentTime(pattern: String = "yyyy-MM-dd HH:mm:ss E"): String {
        getDateFormat().applyPattern(pattern)
        return getDateFormat().format(Date(System.currentTimeMillis()))
    }

    /**
     * @param pattern 自定义时间格式
     * @return 解析失败时返回 0
     */
    fun parseToMillis(dateString: String, pattern: String): Long {
        getDateFormat().applyPattern(pattern)
        return try {
            // On ParseException the stack trace is printed and 0L is returned, which is the value
            // callers test for failure.
            getDateFormat().parse(dateString).time
        } catch (exception: ParseException) {
            exception.printStackTrace()
            0L
        }
    }

    fun isSpDateOutdated(spName: String): Boolean {
        // Reads the date last stored under spName. A missing or null value never equals today's
        // date, so it counts as outdated.
        val oldDate = Kue.kue.getSp().getString(spName, "")
        // Builds a separate formatter, so the shared per-thread pattern is left untouched.
        val todayDate = SimpleDateFormat("yyyy-MM-dd").format(Date())//得到今天的时间
        return (oldDate ?: "") != todayDate
    }
    /**
     * Takes milliseconds. 500 gives "0:01" and 45000 gives "0:45". 125000 gives 125000/60000 = 2
     * minutes and 5000/1000 = 5 seconds, so "2:05". Values up to 86400000 keep counting minutes
     * ("1440:00"), while negative values and longer spans give "0:0".
     */
    fun formatDuration(duration: Long): String {
        if (duration == 0L) return "0:00"
        return when (duration) {
            in 1L..1000L -> {
                "0:01"
            }
            in 1001L..59999L -> {
                "0:${"%02d".format(duration / 1000)}"
            }
            in 60000L..86400000L -> {
                "${duration / 60000}:${"%02d".format(duration % 60000 / 1000)}"
            }
            else -> {
                "0:0"
            }
        }
    }
    fun isToday(time: Long): Boolean {
        return try {
            val dataStr = formatMillis(time, "yyyy-MM-dd")
            val today = Calendar.getInstance()
            today.time = Date(System.currentTimeMillis())
            val cal = Calendar.getInstance()
            // Parses the string back with the yyyy-MM-dd pattern that formatMillis just applied,
            // which gives midnight of that day. Both the year and the day-of-year must then match
            // the current date.
            cal.time = getDateFormat().parse(dataStr)
            cal[Calendar.YEAR] == today[Calendar.YEAR] && cal[Calendar.DAY_OF_YEAR] - today[Calendar.DAY_OF_YEAR] == 0
        } catch (exception: ParseException) {
            exception.printStackTrace()
            false
        }
    }
    fun formatDateTime(time: Long): String {
        getDateFormat().applyPattern("yyyy年MM月dd日 HH:mm")
        return getDateFormat().format(Date(time))
    }
}
