/*
 * Sits between an upstream flow and downstream, choosing per instance between two unrelated value
 * shapes by kind.
 */
package app.obratia

import io.hammerhead.karooext.models.StreamState
import i1.N_2
import i1.P_2
import i1.X_2
import i1.Z_2
import i1.c_2
import kotlinx.coroutines.flow.FlowCollector

// Kind 0 forwards the single value of streaming states; any other kind unwraps data states.
class StreamValueMapper(private val downstream: FlowCollector<Any?>, private val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            // A kind-0 collector throws ClassCastException if fed anything but a StreamState.
            val v = value as StreamState
            // States that are not streaming, or have no single value, give null and are skipped,
            // so downstream sees nothing for them.
            val mapped = (v as? StreamState.Streaming)?.dataPoint?.singleValue
            if (mapped != null) {
                downstream.emit(mapped)
            }
        } else {
            // P_2 rethrows its b, c_2 emits its b, and N_2 or Z_2 raise IllegalStateException.
            when (val rs = value as X_2) {
                is P_2 -> throw rs.b
                is c_2 -> downstream.emit(rs.b)
                is N_2, is Z_2 -> throw IllegalStateException("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                else -> throw NoWhenBranchMatchedException()
            }
        }
    }
}
