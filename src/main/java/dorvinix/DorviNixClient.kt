/*
 * Talks to a pairing service through the forward helper: registerDevice posts a device id and
 * returns a pair code with its lifetime, and getPairStatus checks whether that device was claimed
 * and, if so, returns its token. A non-2xx status gives null in both.
 */
package dorvinix

import app.brinobex.forward
import io.hammerhead.karooext.BrinobexSystemService
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull

internal class DorviNixClient(private val brinobexService: BrinobexSystemService) {

    private val jsonClient = Json { ignoreUnknownKeys = true }

    suspend fun getPairStatus(deviceId: String): DeviceToken? {
        val url = "https://pairing.example/api/dorvinix/status?deviceId=${URLEncoder.encode(deviceId, "UTF-8")}"
        val response = forward(brinobexService, "GET", url)
        if (response.statusCode !in 200..299) return null

        val bodyText = response.body?.toString(Charsets.UTF_8)
        // Malformed or non-object JSON yields null here, unlike registerDevice, where a decode
        // error propagates to the caller.
        val json = runCatching { sharedJson.decodeFromString<JsonElement>(bodyText.orEmpty()) as? JsonObject }.getOrNull() ?: return null

        // Only a literal true counts; a missing, string or false value returns null.
        val claimed = json["claimed"]?.jsonPrimitive?.booleanOrNull == true
        if (!claimed) return null

        // A blank token is treated the same as a missing one.
        val token = json["device_token"]?.jsonPrimitive?.contentOrNull?.takeIf { it.isNotBlank() }
        return token?.let(::DeviceToken)
    }

    suspend fun registerDevice(deviceId: String): PairCode? {
        val url = "https://pairing.example/api/dorvinix/register"
        // JsonPrimitive's string form is quoted and escaped, so the id embeds as a valid JSON
        // string.
        val response = forward(
            brinobexService,
            method = "POST",
            url = url,
            headerVariant = mapOf("Content-Type" to "application/json"),
            payload = "{\"deviceId\":${JsonPrimitive(deviceId)}}".toByteArray(Charsets.UTF_8),
        )
        if (response.statusCode !in 200..299) return null

        val bodyText = response.body?.toString(Charsets.UTF_8)
        val root = jsonClient.decodeFromString<JsonElement>(bodyText.orEmpty()) as? JsonObject ?: return null
        val pairCode = root["code"]?.jsonPrimitive?.contentOrNull ?: return null
        // Missing, non-numeric or out-of-Int-range values fall back to 600; for example 5000000000
        // gives 600.
        val expiresInSec = root["expiresInSec"]?.jsonPrimitive?.longOrNull?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt() ?: 600
        return PairCode(pairCode, expiresInSec)
    }
}
