// Stand-in for the bike computer's SDK models: only the events, parameters and effects that the
// fuel planner's code uses, written from its callers. The device itself is BrinobexDevice.
package io.hammerhead.karooext.models

/** Something the device sends to a consumer. */
interface BrinobexEvent

/** What a consumer asks the device for (a stream, a request). */
interface BrinobexEventParams

/** Something the extension asks the device to do. */
interface BrinobexEffect

sealed class RideState : BrinobexEvent {
    object Idle : RideState()
    object Recording : RideState()
    object Paused : RideState()
}

data class UserProfile(val ftp: Int) : BrinobexEvent

data class DataPoint(val values: Map<String, Double> = emptyMap(), val singleValue: Double? = null)

sealed class StreamState {
    data class Streaming(val dataPoint: DataPoint) : StreamState()
    object NotAvailable : StreamState()
}

data class OnStreamState(val state: StreamState) : BrinobexEvent {
    data class StartStreaming(val dataTypeId: String) : BrinobexEventParams
}

sealed class HttpResponseState {
    class Complete(val statusCode: Int, val headers: Map<String, String>, val body: ByteArray?, val error: String?) :
        HttpResponseState()
}

data class OnHttpResponse(val state: HttpResponseState) : BrinobexEvent {
    class MakeHttpRequest(
        val method: String,
        val url: String,
        val headers: Map<String, String> = emptyMap(),
        val body: ByteArray? = null,
        val waitForConnection: Boolean = true,
    ) : BrinobexEventParams
}

data class InRideAlert(
    val id: String,
    val icon: Int,
    val title: String,
    val detail: String?,
    val autoDismissMs: Long?,
    val backgroundColor: Int,
    val textColor: Int,
) : BrinobexEffect

data class UpdateGraphicConfig(val showHeader: Boolean, val formatDataTypeId: String?)

data class ViewConfig(val alignment: Alignment, val preview: Boolean, val viewSize: Pair<Int, Int>) {
    enum class Alignment { LEFT, CENTER, RIGHT }
}
