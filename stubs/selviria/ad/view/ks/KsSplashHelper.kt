// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package selviria.ad.view.ks

import android.view.ViewGroup

object KsSplashHelper {
    /** Wraps a splash container for the Kuaishou splash: with no ad nothing is wrapped. */
    fun wrapper(viewGroup: ViewGroup, any: Any) {}
}
