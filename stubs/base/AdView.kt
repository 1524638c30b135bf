// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package base

/** A loaded ad's view and its events. This stand-in never creates one. */
abstract class AdView {
    abstract fun onAdShow(block: () -> Unit)
    abstract fun onAdClick(block: () -> Unit)
    abstract fun onAdClose(block: () -> Unit)
    abstract fun onNoAD(block: () -> Unit)
    abstract fun onTimeOut(block: () -> Unit)
    abstract fun onVideoComplete(block: () -> Unit)
    abstract fun onSplashAdSkip(block: () -> Unit)
    abstract fun onReward(block: () -> Unit)
    abstract fun destroy()
    abstract fun pause()
    abstract fun resume()
}
