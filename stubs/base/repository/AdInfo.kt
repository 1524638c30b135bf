// Stand-in for the in-house ad SDK (ad.*, base.*, selviria.ad.*), which no registry here serves.
// It has no ad to give: requests end in "no ad", nothing is ever shown.
package base.repository

/** The result of an ad request for one slot (sspName); success is true only when an ad came. */
class AdInfo(val sspName: String, val success: Boolean)
