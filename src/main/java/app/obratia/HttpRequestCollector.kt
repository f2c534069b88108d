/*
 * Turns one HTTP request into a cold flow of OnHttpResponse events. Each collection builds a fresh
 * MakeHttpRequest from the stored method, url, headers, optional body and redirect flag, and
 * registers its own consumer for it.
 */
package app.obratia

import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.addConsumer
import io.hammerhead.karooext.models.OnHttpResponse
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class HttpRequestCollector(private val brinobexSystem: BrinobexSystemService, private val url: String, private val method: String, private val headers: Map<String, String>, private val body: ByteArray?, private val followRedirects: Boolean) {
    // Sends each response of the request; the consumer is removed when the flow closes.
    fun flow(): Flow<OnHttpResponse> = callbackFlow {
        val req = OnHttpResponse.MakeHttpRequest(method, url, headers, body, followRedirects)

        val consumerId = brinobexSystem.addConsumer<OnHttpResponse>(req) {
            // trySend drops a response when the channel cannot take it, because the callback must
            // not suspend.
            trySend(it)
        }
        awaitClose {
            brinobexSystem.removeConsumer(consumerId)
        }
    }
}
