/*
 * Exposes the ride's elapsed time as a flow of doubles, read by its stream type id through
 * streamValue.
 */
package app.obratia

import com.prisalor.fuelplanner.brinobex.streamValue
import io.hammerhead.karooext.BrinobexSystemService
import kotlinx.coroutines.flow.Flow

object AlertChannelFactory {
    /** The ride's elapsed time in milliseconds. */
    fun flowFor(brinobex: BrinobexSystemService): Flow<Double> = brinobex.streamValue("TYPE_ELAPSED_TIME_ID")
}
