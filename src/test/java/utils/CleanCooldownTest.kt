/*
 * Checks each CleanCooldown rule by writing a timestamp, counter or date into the preferences from
 * getSp(Kue.kue), then asking the rule. Times are set relative to now through ago. The keys start
 * unset, so the first check of each rule sees no stored value.
 */
package utils

import com.zm.common.Kue
import configs.getSp
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cooldown rules the clean and safety tools are pointed at. */
@RunWith(RobolectricTestRunner::class)
class CleanCooldownTest {

    private fun sp() = getSp(Kue.kue)

    private fun ago(ms: Long) = System.currentTimeMillis() - ms

    @Test
    fun timeRuleAllowsFirstRunAndAgainOnlyAfterTenMinutes() {
        assertTrue(CleanCooldown.shouldCheckBatteryDoctor())
        sp().edit().putLong("time_safe_battery_doctor", ago(0)).commit()
        assertFalse(CleanCooldown.shouldCheckBatteryDoctor())
        // 5 s short of ten minutes, the run is still blocked. 5 s past ten minutes, it is allowed,
        // so the limit lies between the two.
        sp().edit().putLong("time_safe_battery_doctor", ago(CleanCooldown.TEN_MINUTES_MS - 5_000)).commit()
        assertFalse(CleanCooldown.shouldCheckBatteryDoctor())
        sp().edit().putLong("time_safe_battery_doctor", ago(CleanCooldown.TEN_MINUTES_MS + 5_000)).commit()
        assertTrue(CleanCooldown.shouldCheckBatteryDoctor())
    }

    @Test
    fun counterRuleAllowsAnyRunWhileTheCounterIsZero() {
        // While the counter is unset or zero, a run is allowed even just after the last one. Once
        // the counter is 1, the ten-minute time check applies.
        sp().edit().putLong("time_kill_virus", ago(0)).commit()
        assertTrue(CleanCooldown.shouldKillVirus())
        sp().edit().putInt("num_kill_virus", 1).commit()
        assertFalse(CleanCooldown.shouldKillVirus())
        sp().edit().putLong("time_kill_virus", ago(CleanCooldown.TEN_MINUTES_MS + 5_000)).commit()
        assertTrue(CleanCooldown.shouldKillVirus())
    }

    @Test
    fun scanRuleWaitsThirtyMinutes() {
        // Twenty minutes ago is still inside the thirty-minute wait.
        sp().edit().putLong("time_scan_wechat", ago(20 * 60 * 1000L)).commit()
        assertFalse(CleanCooldown.shouldScanWechat())
        sp().edit().putLong("time_scan_wechat", ago(CleanCooldown.THIRTY_MINUTES_MS + 5_000)).commit()
        assertTrue(CleanCooldown.shouldScanWechat())
    }

    @Test
    fun dayRuleComparesTheStoredDateWithToday() {
        assertTrue(CleanCooldown.isFirstVirusScanToday())
        // Storing getTodayDate() marks today as done. Any other stored date string counts as not
        // today.
        sp().edit().putString("today_first_virus_date", CleanCooldown.getTodayDate()).commit()
        assertFalse(CleanCooldown.isFirstVirusScanToday())
        sp().edit().putString("today_first_virus_date", "2000/1/1").commit()
        assertTrue(CleanCooldown.isFirstVirusScanToday())
    }
}
