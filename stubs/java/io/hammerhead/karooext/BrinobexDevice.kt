// Stand-in for the bike computer itself (a host that is not rebuilt): it holds the rider's
// profile and the ride that the host's part feeds in (ride state, data streams), delivers them to
// the consumers of every BrinobexSystemService, performs HTTP requests for real and records each
// in-ride alert. Setting: the system property `brinobex.http.base` (or the environment variable
// BRINOBEX_HTTP_BASE), e.g. http://127.0.0.1:8765, sends every request to that base URL, keeping
// the path and query of the URL the code gives.
package io.hammerhead.karooext

import io.hammerhead.karooext.models.BrinobexEffect
import io.hammerhead.karooext.models.BrinobexEvent
import io.hammerhead.karooext.models.BrinobexEventParams
import io.hammerhead.karooext.models.DataPoint
import io.hammerhead.karooext.models.HttpResponseState
import io.hammerhead.karooext.models.InRideAlert
import io.hammerhead.karooext.models.OnHttpResponse
import io.hammerhead.karooext.models.OnStreamState
import io.hammerhead.karooext.models.RideState
import io.hammerhead.karooext.models.StreamState
import io.hammerhead.karooext.models.UserProfile
import java.net.HttpURLConnection
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

object BrinobexDevice {
    private class Consumer(val type: Class<*>, val params: BrinobexEventParams?, val onEvent: (Any) -> Unit)

    private val consumers = ConcurrentHashMap<String, Consumer>()
    private val nextId = AtomicInteger()
    private val http = Executors.newCachedThreadPool { r -> Thread(r, "device-http").apply { isDaemon = true } }

    @Volatile var profile = UserProfile(ftp = 250)
    @Volatile var rideState: RideState = RideState.Idle
        private set
    private val streams = ConcurrentHashMap<String, StreamState>()

    /** Every in-ride alert dispatched, in order. */
    val alerts = CopyOnWriteArrayList<InRideAlert>()

    @Suppress("UNCHECKED_CAST")
    fun <T : BrinobexEvent> addConsumer(type: Class<T>, params: BrinobexEventParams?, onEvent: (T) -> Unit): String {
        val id = "consumer-" + nextId.incrementAndGet()
        val consumer = Consumer(type, params, onEvent as (Any) -> Unit)
        consumers[id] = consumer
        // A new consumer gets the current value at once, as a state stream does.
        when {
            type == UserProfile::class.java -> consumer.onEvent(profile)
            type == RideState::class.java -> consumer.onEvent(rideState)
            params is OnStreamState.StartStreaming -> streams[params.dataTypeId]?.let { consumer.onEvent(OnStreamState(it)) }
            params is OnHttpResponse.MakeHttpRequest -> http.execute { consumer.onEvent(OnHttpResponse(perform(params))) }
        }
        return id
    }

    fun removeConsumer(id: String) { consumers.remove(id) }

    fun dispatch(effect: BrinobexEffect): Boolean {
        if (effect is InRideAlert) {
            alerts += effect
            println("InRideAlert ${effect.id}: ${effect.title} | ${effect.detail} | colour ${effect.backgroundColor}")
        }
        return true
    }

    // The host's part: the ride.

    fun setRideState(state: RideState) {
        rideState = state
        deliver(RideState::class.java, state)
    }

    /** A data stream's new value: [singleValue], with [fields] as the point's named values. */
    fun stream(dataTypeId: String, singleValue: Double?, fields: Map<String, Double> = emptyMap()) {
        val state = StreamState.Streaming(DataPoint(fields, singleValue))
        streams[dataTypeId] = state
        consumers.values.filter { (it.params as? OnStreamState.StartStreaming)?.dataTypeId == dataTypeId }
            .forEach { it.onEvent(OnStreamState(state)) }
    }

    /** Whether some consumer has asked for the stream of [dataTypeId]. */
    fun streaming(dataTypeId: String): Boolean =
        consumers.values.any { (it.params as? OnStreamState.StartStreaming)?.dataTypeId == dataTypeId }

    /** Clears the ride, its streams and the recorded alerts. */
    fun reset() {
        rideState = RideState.Idle
        streams.clear()
        alerts.clear()
    }

    private fun deliver(type: Class<*>, event: Any) {
        consumers.values.filter { it.type == type }.forEach { it.onEvent(event) }
    }

    private fun perform(r: OnHttpResponse.MakeHttpRequest): HttpResponseState.Complete = try {
        val conn = URI(mapped(r.url)).toURL().openConnection() as HttpURLConnection
        conn.instanceFollowRedirects = false
        conn.requestMethod = r.method
        r.headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        if (r.body != null) {
            conn.doOutput = true
            conn.outputStream.use { it.write(r.body) }
        }
        val status = conn.responseCode
        val body = (if (status >= 400) conn.errorStream else conn.inputStream)?.use { it.readBytes() }
        val headers = conn.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(",") }
        HttpResponseState.Complete(status, headers, body, null)
    } catch (e: Exception) {
        HttpResponseState.Complete(0, emptyMap(), null, e.toString())
    }

    /** [url] with its scheme, host and port replaced by the `brinobex.http.base` setting, when set. */
    fun mapped(url: String): String {
        val base = System.getProperty("brinobex.http.base") ?: System.getenv("BRINOBEX_HTTP_BASE") ?: return url
        val u = URI(url)
        return base.trimEnd('/') + u.rawPath + (u.rawQuery?.let { "?$it" } ?: "")
    }
}
