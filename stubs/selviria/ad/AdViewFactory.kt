// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package selviria.ad

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import base.MagicAdListener
import base.data.AdStatusWatcher
import base.repository.AdInfo

object AdViewFactory {
    private val listeners = ArrayList<MagicAdListener>()

    /** The status of a splash request; a watcher hears the result (no ad) as soon as it watches. */
    class SplashStatus(private val result: AdInfo) {
        fun watch(watcher: AdStatusWatcher<AdInfo?>) {
            watcher.onChanged(result)
        }
    }

    fun preLoad() {}

    /** Every request ends in "no ad". */
    fun requestAd(adName: String): LiveData<AdInfo?>? {
        val data = MutableLiveData<AdInfo?>()
        data.postValue(AdInfo(adName, false))
        return data
    }

    fun requestSplash(adName: String): SplashStatus = SplashStatus(AdInfo(adName, false))

    fun updateInfo(map: Map<String, String>) {}

    /** Listeners hear ad actions; with no ad there are none. */
    fun registerListener(listener: MagicAdListener) {
        listeners.add(listener)
    }
}
