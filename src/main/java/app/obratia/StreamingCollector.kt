package app.obratia

import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.addConsumer
import io.hammerhead.karooext.models.OnStreamState
import io.hammerhead.karooext.models.StreamState
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class StreamingCollector(private val brinobexSystem: BrinobexSystemService, private val streamType: String) {
    // Sends the stream states of the data type; the consumer is removed when the flow closes.
    fun flow(): Flow<StreamState> = callbackFlow {
        val s = OnStreamState.StartStreaming(streamType)

        val consumerId = brinobexSystem.addConsumer<OnStreamState>(s) {
            // Only the state is forwarded; the rest of each OnStreamState event is discarded.
            trySend(it.state)
        }
        // The stream consumer stays registered until the collector cancels; removing it here stops
        // the stream.
        awaitClose {
            brinobexSystem.removeConsumer(consumerId)
        }
    }
}
