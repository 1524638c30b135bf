/*
 * Builds the list of RouterMeta entries that MyApplication hands to KueRouter.register at startup.
 * Each entry pairs a path with a class looked up by its fully qualified name at run time, so a
 * class absent from this build drops only its own entry instead of failing the whole table. The
 * list is rebuilt on every read of routes, so each access repeats every class lookup.
 */
package app

import com.zm.common.router.RouterMeta
import com.zm.common.utils.LogUtils

/**
 * The route table: the @Route paths of the code and their classes (ARouter's annotation
 * processor does not run in this build). KueRouter.register makes one route group per first
 * path segment. A new route page: add one line here (path, class name).
 */
object AppRoutes {
    /** A route to the named class; a class missing from the build is left out (and logged). */
    private fun route(path: String, className: String): RouterMeta? = try {
        // Class.forName loads and initializes the class; the string must match the class exactly,
        // package included, or the catch below applies.
        val component = Class.forName(className)
        // The loaded class's simple name becomes the second field, and the route gets no extra
        // parameters; for the first entry that name is SplashFragment.
        RouterMeta(path, component.simpleName, component, emptyMap<String, Any>())
    } catch (e: ClassNotFoundException) {
        LogUtils.tag("AppRoutes").e("route $path: no class $className")
        // Returning null instead of throwing lets listOfNotNull below skip this route; only
        // ClassNotFoundException is caught, so other loading errors still propagate to the caller.
        null
    }

    /**
     * A getter with no backing field, so each read calls route again for every entry. Entries keep
     * the order written here, and several share one first segment: /module_clean alone has fifteen
     * paths.
     */
    val routes: List<RouterMeta>
        get() = listOfNotNull(
            route("/app/splash", "com.ly.fivefullwifi.component.SplashFragment"),
            route("/app/splashAd", "com.ly.fivefullwifi.component.SplashAdFragment"),
            route("/app/index", "com.ly.fivefullwifi.component.MainFragment"),
            route("/main/service", "com.ly.fivefullwifi.component.MainService"),
            route("/mine/service", "com.ly.module.mine.service.MineService"),
            route("/module_flavors/home", "com.zm.sport_zy.fragment.HlwfHomeFragment"),
            route("/module_king/mine", "com.zm.sport_zy.fragment.UserCenterFragment"),
            route("/module_king/index", "com.ly.fivefullwifi.component.HwMainFragment"),
            route("/module_mine/index/secrets", "com.ly.fivefullwifi.component.SecretsFragment"),
            route("/module_mine/index/secrets_hw", "com.ly.fivefullwifi.component.SecretsHwActivity"),
            route("/module_mine/index/about", "com.ly.module.mine.component.AboutFragment"),
            route("/module_clean/cleantask", "com.zm.module.clean.CleanTaskFragment"),
            route("/module_clean/clean_succ", "com.zm.module.clean.component.CleanSucFragment"),
            route("/module_clean/account", "com.zm.module.clean.component.FragmentAccountOrPay"),
            route("/module_clean/soft_first", "com.zm.module.clean.component.FragmentSoftDetect"),
            route("/module_clean/wifi_safety_complete", "com.zm.module.clean.component.FragmentWifiComplete"),
            route("/module_clean/kill_virus", "com.zm.module.clean.component.KillVirusFragment"),
            route("/module_clean/net_speed", "com.zm.module.clean.component.NetSpeedFragment"),
            route("/module_clean/nettest", "com.zm.module.clean.component.NetTestFragment"),
            route("/module_clean/nettest1", "com.zm.module.clean.component.NetTestFragment1"),
            route("/module_clean/phone_add_speed", "com.zm.module.clean.component.PhoneAddSpeedFragment"),
            route("/module_clean/soft_manager", "com.zm.module.clean.component.SoftManagerFragment"),
            route("/module_clean/battery_doctor", "com.zm.module.clean.component.BatteryDoctorFragment"),
            route("/module_clean/security", "com.ly.fivefullwifi.safe.SafeTestedFragment"),
            route("/module_clean/wifi_safety", "com.ly.fivefullwifi.safe.SafeTestingFragment"),
            route("/module_clean/wifi", "com.zm.module.clean.component.WifiFragment"),
            route("/wfglds/SafeTestActivity", "com.ly.fivefullwifi.safe.SafeTestActivity")
        )
}
