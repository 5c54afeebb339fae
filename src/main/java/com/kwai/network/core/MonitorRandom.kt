/*
 * Holds one Random for sampling draws; the field is mutable, so callers can swap in another
 * instance.
 */
package com.kwai.network.core

import java.util.Random

/** The data monitor's sampling draws: a rule runs when a draw is at most its sample rate. */
object MonitorRandom {
    @JvmField
    var random: Random = Random()
}
