package enum_

/** How the app came alive; mark is kept in Constants.TYPE. */
enum class AliveType(val mark: Int) {
    LAUNCH(0)
}
