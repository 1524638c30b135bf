// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package base.data

interface AdStatusWatcher<T> {
    fun onChanged(adInfo: T)
}
