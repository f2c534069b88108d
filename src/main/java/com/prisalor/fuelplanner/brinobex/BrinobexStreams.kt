package com.prisalor.fuelplanner.brinobex

import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.addConsumer
import io.hammerhead.karooext.models.HttpResponseState
import io.hammerhead.karooext.models.OnHttpResponse
import io.hammerhead.karooext.models.OnStreamState
import io.hammerhead.karooext.models.RideState
import io.hammerhead.karooext.models.StreamState
import io.hammerhead.karooext.models.UserProfile
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.withTimeout

/**
 * Bridge between Brinobex's callback-based [BrinobexSystemService.addConsumer] API
 * and Kotlin Flows.
 *
 * Each flow registers a consumer when it is collected and removes it again
 * when collection ends, via [callbackFlow] and awaitClose.
 */
fun BrinobexSystemService.streamUserProfile(): Flow<UserProfile> = callbackFlow {
    // trySendBlocking blocks the callback's thread while the channel buffer is full rather than
    // dropping profile events.
    val id = addConsumer<UserProfile> { profile -> trySendBlocking(profile) }
    // awaitClose keeps the producer open until the collector cancels. Without it callbackFlow
    // fails at runtime.
    awaitClose { removeConsumer(id) }
}

fun BrinobexSystemService.streamRideState(): Flow<RideState> = callbackFlow {
    val id = addConsumer<RideState> { state -> trySendBlocking(state) }
    awaitClose { removeConsumer(id) }
}

fun BrinobexSystemService.streamDataFlow(dataTypeId: String): Flow<StreamState> = callbackFlow {
    val id = addConsumer<OnStreamState>(OnStreamState.StartStreaming(dataTypeId)) { event ->
        trySendBlocking(event.state)
    }
    awaitClose { removeConsumer(id) }
}

/**
 * Non-Streaming states emit nothing, so this flow can stay silent for a long time.
 */
fun BrinobexSystemService.streamValue(dataTypeId: String): Flow<Double> =
    streamDataFlow(dataTypeId).mapNotNull { state ->
        when (state) {
            is StreamState.Streaming -> state.dataPoint.singleValue
            else -> null
        }
    }

/**
 * A Streaming point without this field key yields null and is skipped.
 */
fun BrinobexSystemService.streamField(dataTypeId: String, field: String): Flow<Double> =
    streamDataFlow(dataTypeId).mapNotNull { state ->
        when (state) {
            is StreamState.Streaming -> state.dataPoint.values[field]
            else -> null
        }
    }

/** Single-shot FTP reading from the first user profile event. */
suspend fun BrinobexSystemService.currentFtp(): Int = streamUserProfile().first().ftp

/**
 * One-shot HTTP request through the Brinobex device. Waits for the first
 * [HttpResponseState.Complete] state and ignores all other states; throws a timeout
 * cancellation when none has come after [timeoutMs].
 */
suspend fun BrinobexSystemService.httpRequest(
    method: String,
    url: String,
    headers: Map<String, String> = emptyMap(),
    body: ByteArray? = null,
    waitForConnection: Boolean = true,
    timeoutMs: Long = 30_000L,
): HttpResponseState.Complete =
    callbackFlow {
        val id = addConsumer<OnHttpResponse>(
            OnHttpResponse.MakeHttpRequest(
                method = method,
                url = url,
                headers = headers,
                body = body,
                waitForConnection = waitForConnection,
            )
        ) { event ->
            val state = event.state
            // Only Complete states are sent, so first() waits through all progress states. After
            // the first Complete, first() cancels the flow, which runs awaitClose and removes the
            // consumer.
            if (state is HttpResponseState.Complete) trySendBlocking(state)
        }
        awaitClose { removeConsumer(id) }
    }.let { responses -> withTimeout(timeoutMs) { responses.first() } }
