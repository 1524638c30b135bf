// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package base

/** Hears every ad action (its fields, e.g. "act" and "pr"). */
interface MagicAdListener {
    fun onAction(adInfo: Map<String, Any?>?)
}
