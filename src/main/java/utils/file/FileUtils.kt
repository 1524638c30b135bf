package utils.file

import android.os.Environment
import android.os.StatFs
import java.text.DecimalFormat

/** Storage figures of the software manager page. */
object FileUtils {

    /** Total and free bytes of one storage volume. */
    class DiskUsage(val total: Long, val free: Long)

    /** Size and free space of the phone's internal storage (the data partition), or null when it cannot be read. */
    fun getDiskUsage(): DiskUsage? {
        return try {
            val stat = StatFs(Environment.getDataDirectory().path)
            DiskUsage(stat.totalBytes, stat.availableBytes)
        } catch (e: Exception) {
            null
        }
    }

    /** Bytes as B, KB, MB or GB (1024 steps, two decimals above bytes), e.g. 15728640 -> "15.00MB". */
    fun formatFileSize(size: Long): String {
        val df = DecimalFormat("0.00")
        return when {
            size < 1024L -> "${size}B"
            size < 1024L * 1024 -> df.format(size / 1024.0) + "KB"
            size < 1024L * 1024 * 1024 -> df.format(size / (1024.0 * 1024)) + "MB"
            else -> df.format(size / (1024.0 * 1024 * 1024)) + "GB"
        }
    }
}
