/*
 * Random helpers: a percent-chance check and a pick of 0 to 29 seconds.
 */
package utils

import java.util.Random

object RandomUtils {

    fun isHit(rate: Int): Boolean {
        // Math.random()*100 lies in [0, 100), so a rate of 100 or more always hits.
        return (Math.random() * 100) <= rate
    }
    fun randomSeconds(): Int {
        return Random().nextInt(30)
    }
}
