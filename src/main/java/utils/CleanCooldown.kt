/*
 * Decides whether each cleaning or scanning feature is due by reading a timestamp from the shared
 * preferences returned by getSp(Kue.kue). A feature becomes due once more than ten minutes have
 * passed since its stored time, or thirty minutes for the QQ and WeChat scans. Some checks also
 * let a feature run while a stored counter is still zero, and two daily checks compare
 * getTodayDate() with a stored date string. This class only reads the keys, so each key string
 * must match the one used when the value is stored.
 */
package utils

import com.zm.common.Kue
import configs.getSp
import java.util.Calendar

class CleanCooldown {

    companion object {

        /**
         * 10 * 60 * 1000 = 600,000 ms, and the Long suffix keeps the product and the later
         * subtractions in Long arithmetic.
         */
        const val TEN_MINUTES_MS = 10 * 60 * 1000L
        const val THIRTY_MINUTES_MS = 30 * 60 * 1000L

        /**
         * 获取手机主页清理
         */
        fun shouldCleanMain(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_main_clean", 0)
            // An absent time defaults to 0, which makes the difference the whole epoch time, so a
            // feature that has never run is always due. A time 5 minutes old gives 300,000, which
            // is not above 600,000, so the result is false; exactly ten minutes also gives false.
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机主页查病毒
         */
        fun isFirstVirusScanToday(): Boolean {
            // An absent date defaults to an empty string, which never equals a date built by
            // getTodayDate, so on a fresh install the first call returns true.
            return getTodayDate() != getSp(Kue.kue).getString("today_first_virus_date", "")
        }

        /**
         * 获取手机手机提速
         */
        fun shouldCheckPhoneAddSpeed(): Boolean {
            // A zero count, including an absent key, returns true without reading the time; once
            // the count is non-zero, the stored time decides.
            if (getSp(Kue.kue).getInt("num_phone_add_speed", 0) == 0) {
                return true
            }
            val firstTime = getSp(Kue.kue).getLong("time_phone_add_speed", 0)
            return System.currentTimeMillis() - firstTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机网络加速
         */
        fun shouldCheckNetSpeed(): Boolean {
            // Same counter-then-time rule as the phone speed-up check, using the net speed keys.
            if (getSp(Kue.kue).getInt("num_net_speed", 0) == 0) {
                return true
            }
            val lastTime = getSp(Kue.kue).getLong("time_net_speed", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机安全支付环境监测
         */
        fun shouldCheckSafePayEnvironment(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_safe_pay_environment", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机账号安全检测
         */
        fun shouldCheckSafeAccount(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_safe_account_check", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机wifi监测
         */
        fun shouldCheckSafeWifi(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_safe_wifi_safe", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机流氓软件监测
         */
        fun shouldCheckSoftManager(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_soft_manager", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机窃密软件检测
         */
        fun shouldCheckSafeSoft(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_safe_soft_check", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机电池医生
         */
        fun shouldCheckBatteryDoctor(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_safe_battery_doctor", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机清理图片
         */
        fun shouldCleanPicture(): Boolean {
            // Same counter-then-time rule, using the picture cleaning keys.
            if (getSp(Kue.kue).getInt("num_picture_clean", 0) == 0) {
                return true
            }
            val firstTime = getSp(Kue.kue).getLong("time_picture_clean", 0)
            return System.currentTimeMillis() - firstTime > TEN_MINUTES_MS
        }

        /**
         * 获取手机一键杀毒
         */
        fun shouldKillVirus(): Boolean {
            // Same counter-then-time rule, using the kill-virus keys.
            if (getSp(Kue.kue).getInt("num_kill_virus", 0) == 0) {
                return true
            }
            val firstTime = getSp(Kue.kue).getLong("time_kill_virus", 0)
            return System.currentTimeMillis() - firstTime > TEN_MINUTES_MS
        }

        /**
         * 获取清理卸载残留
         */
        fun shouldCleanUninstall(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_uninstall_clean", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取累计清理过的总内存的大小
         */
        fun getTodayCleanAddupSize(): Long {
            // Returns 0 when the key is absent.
            return getSp(Kue.kue).getLong("today_clean_addup_size", 0)
        }

        /**
         * 获取当天是否首次清理
         */
        fun isFirstCleanToday(): Boolean {
            // Same day comparison as the virus scan check, but read from the "today_first_clean"
            // key.
            return getTodayDate() != getSp(Kue.kue).getString("today_first_clean", "")
        }

        /**
         * 获取清理QQ缓存
         */
        fun shouldCleanQq(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_qq_clean", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取扫描QQ垃圾
         */
        fun shouldScanQq(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_scan_qq", 0)
            // Thirty-minute window: a scan from 20 minutes ago (1,200,000 ms) is still within
            // 1,800,000 ms, so the result is false.
            return System.currentTimeMillis() - lastTime > THIRTY_MINUTES_MS
        }

        /**
         * 获取清理微信缓存
         */
        fun shouldCleanWechat(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_wechat_clean", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * 获取扫描微信垃圾
         */
        fun shouldScanWechat(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_scan_wechat", 0)
            return System.currentTimeMillis() - lastTime > THIRTY_MINUTES_MS
        }

        /**
         * 获取清理视频
         */
        fun shouldCleanVideo(): Boolean {
            val lastTime = getSp(Kue.kue).getLong("time_video_clean", 0)
            return System.currentTimeMillis() - lastTime > TEN_MINUTES_MS
        }

        /**
         * Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so the fifth day
         * of the third month gives "<year>/3/5". The default time zone is used, so the day changes
         * at local midnight.
         */
        fun getTodayDate(): String {
            val calendar = Calendar.getInstance()
            return "${calendar.get(Calendar.YEAR)}/${calendar.get(Calendar.MONTH) + 1}/${calendar.get(Calendar.DAY_OF_MONTH)}"
        }
    }
}
