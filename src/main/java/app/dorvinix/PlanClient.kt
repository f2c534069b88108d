/*
 * Fetches a plan over HTTP through brinobexSystem and maps the outcome to a PlanResult. fetchPlan
 * sends a GET carrying the device token, gives up after 15 seconds or on any exception, then
 * classifies the status code. An unauthorized answer also runs the onResult callback before the
 * result is returned.
 */
package app.dorvinix

import app.fuel.ui.BootstrapCoroutine
import app.obratia.AlertChannelFactory
import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.models.HttpResponseState
import kotlinx.coroutines.withTimeoutOrNull

internal class PlanClient(
    private val brinobexSystem: BrinobexSystemService,
    private val onResult: BootstrapCoroutine,
) {
    suspend fun fetchPlan(token: String): PlanResult {
        // A timeout or any failure of the request yields null
        val response = withTimeoutOrNull(15000L) {
            try {
                val headers = mapOf(
                    "Authorization" to "Device $token",
                    "Accept" to "application/json",
                )
                // Any response state other than Complete makes this cast throw, and the catch
                // turns that into null, so it also ends as EMPTY.
                AlertChannelFactory.request(
                    brinobexSystem = brinobexSystem,
                    method = "GET",
                    url = "https://backend.example/api/dorvinix/plan",
                    headers = headers,
                ) as HttpResponseState.Complete
            } catch (throwable: Throwable) {
                null
            }
        } ?: return DorviNixApiClient.EMPTY
        val status = response.statusCode
        val body = response.body?.toString(Charsets.UTF_8)
        val result = when {
            // A success with a missing or blank body counts as EMPTY, so a 204 with no body falls
            // through to else.
            status in 200..299 && !body.isNullOrBlank() -> DorviNixApiClient.PlanResponse(body)
            status == 401 -> DorviNixApiClient.UNAUTHORIZED
            status == 404 -> DorviNixApiClient.NOT_FOUND
            else -> DorviNixApiClient.EMPTY
        }
        // Only a 401 triggers the callback; 404 and empty outcomes return without it.
        if (result == DorviNixApiClient.UNAUTHORIZED) {
            onResult.invoke()
        }
        return result
    }

}
