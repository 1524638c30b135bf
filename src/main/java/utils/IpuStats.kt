/*
 * Keeps running ad-event statistics for the install and turns them into anchor codes sent to
 * KeepAliveManager. init loads four persisted values (an event count, a running average, the
 * sample count behind that average, and an accumulated sum) from the shared preferences returned
 * by getSp. It then registers a listener with AdViewFactory. Each qualifying event updates these
 * fields, writes them back, and checks a fixed list of thresholds in source order, calling
 * setAnchorCode once for every threshold met. Events are counted only when they arrive after init
 * and within six hours of the device create time.
 */
package utils

import android.content.Context
import android.util.Log
import androidx.core.content.edit
import base.MagicAdListener
import com.android.sdk.launcher.KeepAliveManager
import com.zm.common.Kue
import configs.getSp
import selviria.ad.AdViewFactory
import selviria.device.model.DeviceModel

/**
 * A single object, so the four counters below are shared by every callback of the listener that
 * init registers, and they live for the whole process.
 */
object IpuStats {
    // 广告次数
    private var ipuCount:Int = 0
    // 累计的ecpm/1000
    private var upValue:Float = 0f
    // ecpm均值
    private var ecpmAverage:Float = 0f
    // ecpm均值计数
    private var ecpmCount:Int = 0

    /**
     * The base for per-event codes: adding ipuCount (1 to 10) gives 619 to 628, just below 629,
     * which the first sum threshold uses. For example, a third event gives 618 + 3 = 621.
     */
    private val anchorBaseCode = 618

    fun init(context: Context) {
        //获取广告次数
        ipuCount = Kue.kue.getSp().getInt("ipu_count", 0);
        // 获取当前的累计值
        upValue = Kue.kue.getSp().getFloat("up_value", 0f);
        // 获取当前的ecpm均值
        ecpmAverage = Kue.kue.getSp().getFloat("ecpm_verage", 0f);
        // 获取当前均值计数
        ecpmCount = Kue.kue.getSp().getInt("ecpm_count", 0);

        // Debug log of the restored values, written before any event is handled.
        Log.d("IpuCountTag", "ipuCount1=$ipuCount,upValue1=$upValue,ecpmAverage=$ecpmAverage,ecpmCount=$ecpmCount")

        // Everything after this point runs inside onAction, so no statistics change until
        // AdViewFactory delivers an action to this listener.
        AdViewFactory.registerListener(object : MagicAdListener {
            override fun onAction(adInfo: Map<String, Any?>?) {
                // A null adInfo map is ignored entirely: no counting, no logging, no persistence.
                adInfo?.let {
                    // The try covers parsing the create time and the "pr" value. A missing or
                    // non-numeric "pr" becomes "null" or another string that toFloat rejects. The
                    // exception is caught at the bottom, and any steps already done before it stay
                    // done.
                    try {
                        // Only the action values "l" and "lc" are counted; every other "act"
                        // value, or a missing one, falls through without any effect.
                        if (it["act"] == "l" || it["act"] == "lc") {
                            // The create time is parsed with the pattern "yyyy-MM-dd HH:mm:ss", so
                            // a string in any other format reaches the catch block.
                            val onlineTime = DateUtils.parseToMillis(DeviceModel.getCreateTime(context), "yyyy-MM-dd HH:mm:ss")
                            // The window check below uses 6 * 3600 * 1000 = 21,600,000 ms, which
                            // fits in an Int. A create time later than now gives a negative
                            // difference, which also passes the check.
                            val currentTime = System.currentTimeMillis()

                            //只统计注册后6小时内（21600000毫秒）的广告
                            if (currentTime - onlineTime < 6 * 3600 * 1000) {
                                //广告次数累计
                                ipuCount += 1
                                // The count is persisted on its own before "pr" is parsed. If
                                // parsing then throws, the count and its anchor code still advance
                                // while the average, the sample count and the sum do not.
                                Kue.kue.getSp().edit { putInt("ipu_count", ipuCount) }
                                //只上报前10次
                                if (ipuCount <= 10) {
                                    // Only the first ten counted events send a per-event code (619
                                    // to 628). From the eleventh event on, only the threshold
                                    // codes below are sent.
                                    KeepAliveManager.setAnchorCode(anchorBaseCode + ipuCount)
                                    Log.d("IpuCountTag", "setAnchorCode=${anchorBaseCode + ipuCount}")
                                }
                                // 当前广告ecpm
                                val ecpm = it["pr"].toString().toFloat() / 100

                                // 更新ecpm均值
                                ecpmAverage = (ecpmAverage * ecpmCount + ecpm) / (ecpmCount + 1)
                                // The log shows ecpmCount + 1 because the increment comes on the
                                // next line. The average line above needs the old count: with an
                                // average of 20 over 2 samples and a new value of 50, (20 × 2 +
                                // 50) / 3 = 30.
                                Log.d("IpuCountTag", "当前广告ecpm=$ecpm,ecpm均值=$ecpmAverage,ecpmCount=${ecpmCount + 1}")
                                // Must stay after the average update; incrementing first would
                                // weight the old average by one sample too many.
                                ecpmCount += 1
                                // Each event adds its value divided by 1000 to the sum. For
                                // example, "pr" = 5000 gives 5000 / 100 = 50, which adds 0.05. Two
                                // such events reach 0.1 and send 629.
                                upValue += ecpm / 1000
                                // The three values are written in one edit block, separate from
                                // the count write above.
                                Kue.kue.getSp().edit {
                                    putFloat("ecpm_verage", ecpmAverage)
                                    putInt("ecpm_count", ecpmCount)
                                    putFloat("up_value", upValue)
                                }
                                // These are independent ifs, not else-ifs. Every threshold already
                                // met is sent again on each later qualifying event, and several
                                // codes go out per event in source order. upValue is a Float
                                // compared with Double literals, so float rounding of the sum
                                // decides exact-boundary cases.
                                if (upValue >= 0.1) {
                                    //累计值达到0.1
                                    KeepAliveManager.setAnchorCode(629)
                                    Log.d("IpuCountTag", "setAnchorCode=629")

                                }
                                if (upValue >= 0.2) {
                                    //累计值达到0.2
                                    KeepAliveManager.setAnchorCode(630)
                                    Log.d("IpuCountTag", "setAnchorCode=630")
                                }

                                if (upValue >= 0.3) {
                                    //累计值达到0.3
                                    KeepAliveManager.setAnchorCode(631)
                                    Log.d("IpuCountTag", "setAnchorCode=631")
                                }
                                if (upValue >= 0.9) {
                                    //累计值达到0.9
                                    KeepAliveManager.setAnchorCode(632)
                                    Log.d("IpuCountTag", "setAnchorCode=632")
                                }
                                // The integer literal 1 is compared the same way as the decimal
                                // thresholds; this closes the first sum ladder, 0.1 to 1 mapping
                                // to 629 to 633.
                                if (upValue >= 1) {
                                    //累计值达到1
                                    KeepAliveManager.setAnchorCode(633)
                                    Log.d("IpuCountTag", "setAnchorCode=633")
                                }

                                if (ipuCount >= 4 && ecpmAverage >= 20) {
                                    //广告次数不少于4次并且ecpm均值不低于20
                                    KeepAliveManager.setAnchorCode(634)
                                    Log.d("IpuCountTag", "setAnchorCode=634")
                                }
                                if (ipuCount >= 5 && ecpmAverage >= 15) {
                                    //广告次数不少于5次并且ecpm均值不低于15
                                    KeepAliveManager.setAnchorCode(635)
                                    Log.d("IpuCountTag", "setAnchorCode=635")
                                }
                                if (ipuCount >= 6 && ecpmAverage >= 25) {
                                    //广告次数不少于6次并且ecpm均值不低于25
                                    KeepAliveManager.setAnchorCode(636)
                                    Log.d("IpuCountTag", "setAnchorCode=636")
                                }
                                if (ipuCount >= 8 && ecpmAverage >= 20) {
                                    //广告次数不少于8次并且ecpm均值不低于20
                                    KeepAliveManager.setAnchorCode(637)
                                    Log.d("IpuCountTag", "setAnchorCode=637")
                                }
                                // Codes follow source order, not condition strength. With 8 events
                                // and an average of 22, the codes sent are 634, 635, 637 and then
                                // 638; 636 is skipped because 22 is below 25.
                                if (ipuCount >= 6 && ecpmAverage >= 20) {
                                    //广告次数不少于6次并且ecpm均值不低于20

                                    KeepAliveManager.setAnchorCode(638)
                                    Log.d("IpuCountTag", "setAnchorCode=638")
                                }
                                // The sum ladder resumes here for 0.4 to 0.8 (codes 639 to 643),
                                // after the average rules, so a sum of 0.45 sends 629, 630 and 631
                                // earlier in the event and 639 only now.
                                if (upValue >= 0.4) {
                                    //累计值达到0.4
                                    KeepAliveManager.setAnchorCode(639)
                                    Log.d("IpuCountTag", "setAnchorCode=639")

                                }
                                if (upValue >= 0.5) {
                                    //累计值达到0.5
                                    KeepAliveManager.setAnchorCode(640)
                                    Log.d("IpuCountTag", "setAnchorCode=640")

                                }
                                if (upValue >= 0.6) {
                                    //累计值达到0.6
                                    KeepAliveManager.setAnchorCode(641)
                                    Log.d("IpuCountTag", "setAnchorCode=641")

                                }
                                if (upValue >= 0.7) {
                                    //累计值达到0.7
                                    KeepAliveManager.setAnchorCode(642)
                                    Log.d("IpuCountTag", "setAnchorCode=642")

                                }
                                if (upValue >= 0.8) {
                                    //累计值达到0.8
                                    KeepAliveManager.setAnchorCode(643)
                                    Log.d("IpuCountTag", "setAnchorCode=643")
                                }
                                // A ladder for at least six events with average steps 30, 40, 45
                                // and 50 (codes 644 to 647); a higher average sends every lower
                                // step as well.
                                if (ipuCount >= 6 && ecpmAverage >= 30) {
                                    //广告次数不少于6次并且ecpm均值不低于30
                                    KeepAliveManager.setAnchorCode(644)
                                    Log.d("IpuCountTag", "setAnchorCode=644")
                                }
                                if (ipuCount >= 6 && ecpmAverage >= 40) {
                                    //广告次数不少于6次并且ecpm均值不低于40
                                    KeepAliveManager.setAnchorCode(645)
                                    Log.d("IpuCountTag", "setAnchorCode=645")
                                }
                                if (ipuCount >= 6 && ecpmAverage >= 45) {
                                    //广告次数不少于6次并且ecpm均值不低于45
                                    KeepAliveManager.setAnchorCode(646)
                                    Log.d("IpuCountTag", "setAnchorCode=646")
                                }
                                if (ipuCount >= 6 && ecpmAverage >= 50) {
                                    //广告次数不少于6次并且ecpm均值不低于50
                                    KeepAliveManager.setAnchorCode(647)
                                    Log.d("IpuCountTag", "setAnchorCode=647")
                                }
                                // The same pattern for at least eight events, with averages 25 to
                                // 50 in steps of 5 (codes 648 to 653).
                                if (ipuCount >= 8 && ecpmAverage >= 25) {
                                    //广告次数不少于8次并且ecpm均值不低于25
                                    KeepAliveManager.setAnchorCode(648)
                                    Log.d("IpuCountTag", "setAnchorCode=648")
                                }
                                if (ipuCount >= 8 && ecpmAverage >= 30) {
                                    //广告次数不少于8次并且ecpm均值不低于30
                                    KeepAliveManager.setAnchorCode(649)
                                    Log.d("IpuCountTag", "setAnchorCode=649")
                                }
                                if (ipuCount >= 8 && ecpmAverage >= 35) {
                                    //广告次数不少于8次并且ecpm均值不低于35
                                    KeepAliveManager.setAnchorCode(650)
                                    Log.d("IpuCountTag", "setAnchorCode=650")
                                }
                                if (ipuCount >= 8 && ecpmAverage >= 40) {
                                    //广告次数不少于8次并且ecpm均值不低于40
                                    KeepAliveManager.setAnchorCode(651)
                                    Log.d("IpuCountTag", "setAnchorCode=651")
                                }
                                if (ipuCount >= 8 && ecpmAverage >= 45) {
                                    //广告次数不少于8次并且ecpm均值不低于45
                                    KeepAliveManager.setAnchorCode(652)
                                    Log.d("IpuCountTag", "setAnchorCode=652")
                                }
                                if (ipuCount >= 8 && ecpmAverage >= 50) {
                                    //广告次数不少于8次并且ecpm均值不低于50
                                    KeepAliveManager.setAnchorCode(653)
                                    Log.d("IpuCountTag", "setAnchorCode=653")
                                }
                                // The same pattern for at least ten events, with averages 20 to 50
                                // in steps of 5 (codes 654 to 660).
                                if (ipuCount >= 10 && ecpmAverage >= 20) {
                                    //广告次数不少于10次并且ecpm均值不低于20
                                    KeepAliveManager.setAnchorCode(654)
                                    Log.d("IpuCountTag", "setAnchorCode=654")
                                }
                                if (ipuCount >= 10 && ecpmAverage >= 25) {
                                    //广告次数不少于10次并且ecpm均值不低于25
                                    KeepAliveManager.setAnchorCode(655)
                                    Log.d("IpuCountTag", "setAnchorCode=655")
                                }
                                if (ipuCount >= 10 && ecpmAverage >= 30) {
                                    //广告次数不少于10次并且ecpm均值不低于30
                                    KeepAliveManager.setAnchorCode(656)
                                    Log.d("IpuCountTag", "setAnchorCode=656")
                                }
                                if (ipuCount >= 10 && ecpmAverage >= 35) {
                                    //广告次数不少于10次并且ecpm均值不低于35
                                    KeepAliveManager.setAnchorCode(657)
                                    Log.d("IpuCountTag", "setAnchorCode=657")
                                }
                                if (ipuCount >= 10 && ecpmAverage >= 40) {
                                    //广告次数不少于10次并且ecpm均值不低于40
                                    KeepAliveManager.setAnchorCode(658)
                                    Log.d("IpuCountTag", "setAnchorCode=658")
                                }
                                if (ipuCount >= 10 && ecpmAverage >= 45) {
                                    //广告次数不少于10次并且ecpm均值不低于45
                                    KeepAliveManager.setAnchorCode(659)
                                    Log.d("IpuCountTag", "setAnchorCode=659")
                                }
                                if (ipuCount >= 10 && ecpmAverage >= 50) {
                                    //广告次数不少于10次并且ecpm均值不低于50
                                    KeepAliveManager.setAnchorCode(660)
                                    Log.d("IpuCountTag", "setAnchorCode=660")
                                }
                                // The sum ladder continues from 1.1 to 2.0 in steps of 0.1 (codes
                                // 661 to 670). A sum of 1.25 sends 661 and 662 here, after every
                                // lower sum code sent above.
                                if (upValue >= 1.1) {
                                    //累计值达到1.1
                                    KeepAliveManager.setAnchorCode(661)
                                    Log.d("IpuCountTag", "setAnchorCode=661")
                                }
                                if (upValue >= 1.2) {
                                    //累计值达到1.2
                                    KeepAliveManager.setAnchorCode(662)
                                    Log.d("IpuCountTag", "setAnchorCode=662")
                                }
                                if (upValue >= 1.3) {
                                    //累计值达到1.3
                                    KeepAliveManager.setAnchorCode(663)
                                    Log.d("IpuCountTag", "setAnchorCode=663")
                                }
                                if (upValue >= 1.4) {
                                    //累计值达到1.4
                                    KeepAliveManager.setAnchorCode(664)
                                    Log.d("IpuCountTag", "setAnchorCode=664")
                                }
                                if (upValue >= 1.5) {
                                    //累计值达到1.5
                                    KeepAliveManager.setAnchorCode(665)
                                    Log.d("IpuCountTag", "setAnchorCode=665")
                                }
                                if (upValue >= 1.6) {
                                    //累计值达到1.6
                                    KeepAliveManager.setAnchorCode(666)
                                    Log.d("IpuCountTag", "setAnchorCode=666")
                                }
                                if (upValue >= 1.7) {
                                    //累计值达到1.7
                                    KeepAliveManager.setAnchorCode(667)
                                    Log.d("IpuCountTag", "setAnchorCode=667")
                                }
                                if (upValue >= 1.8) {
                                    //累计值达到1.8
                                    KeepAliveManager.setAnchorCode(668)
                                    Log.d("IpuCountTag", "setAnchorCode=668")
                                }
                                if (upValue >= 1.9) {
                                    //累计值达到1.9
                                    KeepAliveManager.setAnchorCode(669)
                                    Log.d("IpuCountTag", "setAnchorCode=669")
                                }
                                if (upValue >= 2.0) {
                                    //累计值达到2
                                    KeepAliveManager.setAnchorCode(670)
                                    Log.d("IpuCountTag", "setAnchorCode=670")
                                }

                                // These rules need all three conditions at once: a sum of at least
                                // 0.5, at least eight events, and an average step from 60 to 100
                                // (codes 671 to 674).
                                if (upValue >= 0.5 && ipuCount >= 8 && ecpmAverage >= 60) {
                                    //累计值达到0.5并且广告次数不少于8次并且ecpm均值不低于60
                                    KeepAliveManager.setAnchorCode(671)
                                    Log.d("IpuCountTag", "setAnchorCode=671")
                                }
                                if (upValue >= 0.5 && ipuCount >= 8 && ecpmAverage >= 70) {
                                    //累计值达到0.5并且广告次数不少于8次并且ecpm均值不低于70
                                    KeepAliveManager.setAnchorCode(672)
                                    Log.d("IpuCountTag", "setAnchorCode=672")
                                }
                                if (upValue >= 0.5 && ipuCount >= 8 && ecpmAverage >= 80) {
                                    //累计值达到0.5并且广告次数不少于8次并且ecpm均值不低于80
                                    KeepAliveManager.setAnchorCode(673)
                                    Log.d("IpuCountTag", "setAnchorCode=673")
                                }
                                if (upValue >= 0.5 && ipuCount >= 8 && ecpmAverage >= 100) {
                                    //累计值达到0.5并且广告次数不少于8次并且ecpm均值不低于100
                                    KeepAliveManager.setAnchorCode(674)
                                    Log.d("IpuCountTag", "setAnchorCode=674")
                                }
                                // Any event that meets 675 (average 20) also meets 676 (average
                                // 15), so 676 is always sent right after 675.
                                if (ipuCount >= 20 && ecpmAverage >= 20) {
                                    //广告次数不少于20次并且ecpm均值不低于20
                                    KeepAliveManager.setAnchorCode(675)
                                    Log.d("IpuCountTag", "setAnchorCode=675")
                                }
                                if (ipuCount >= 20 && ecpmAverage >= 15) {
                                    //广告次数不少于20次并且ecpm均值不低于15
                                    KeepAliveManager.setAnchorCode(676)
                                    Log.d("IpuCountTag", "setAnchorCode=676")
                                }
                                // No minimum count applies here, so a first event whose "pr" is
                                // 5000 or more (average ≥ 50) already sends 677.
                                if (ecpmAverage >= 50) {
                                    //ecpm均值不低于50
                                    KeepAliveManager.setAnchorCode(677)
                                    Log.d("IpuCountTag", "setAnchorCode=677")
                                }
                                // The closing log reports the sum and the count after all
                                // threshold checks for this event.
                                Log.d("IpuCountTag", "upCount=$upValue,ipuCount=$ipuCount")
                            } else {
                                // Outside the six-hour window nothing is counted or persisted. The
                                // create time is parsed a second time only for this log message.
                                Log.d(
                                    "IpuCountTag", "注册时间为${
                                        DateUtils.parseToMillis(
                                            DeviceModel.getCreateTime(context),
                                            "yyyy-MM-dd HH:mm:ss"
                                        )
                                    },不在当前时间内，认为是老用户不上传锚点值"
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions are only logged and printed; state changed before the failure
                        // is not rolled back, and the listener stays registered for later events.
                        Log.d("IpuCountTag", "Exception崩溃信息>>>>>>${e.message}")
                        e.printStackTrace()
                    }
                }
            }
        })
    }

}
