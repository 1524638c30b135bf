// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package ad

import android.view.ViewGroup
import base.AdView
import base.repository.AdInfo

object AdPoolFactory {
    /** Loads the ad of a result into the container: there is none, so no view (null). */
    fun loadAd(adInfo: AdInfo, container: ViewGroup): AdView? = null
}
