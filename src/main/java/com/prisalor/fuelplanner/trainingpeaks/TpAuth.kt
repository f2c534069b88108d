package com.prisalor.fuelplanner.trainingpeaks

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Connect opens `<BACKEND>/api/tp/connect?platform=brinobex` in the browser; the flow ends
 * with a `fuelplanner://tp-callback?tp_access=…&tp_refresh=…` deep link, and the tokens
 * are read off that callback URI.
 */
object TpAuth {
    const val BACKEND = "https://tp-backend.example"

    const val CALLBACK_SCHEME = "fuelplanner"
    const val CALLBACK_HOST = "tp-callback"

    /** Open TrainingPeaks login in the system browser. */
    fun launchConnect(context: Context) {
        val url = "$BACKEND/api/tp/connect?platform=brinobex"
        // NEW_TASK lets this start from a context that isn't an Activity.
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    data class Result(
        val access: String,
        val refresh: String,
        val expiresInSec: Long,
        val error: String?
    )

    fun isCallback(uri: Uri?): Boolean =
        uri != null && uri.scheme == CALLBACK_SCHEME && uri.host == CALLBACK_HOST

    /** Parse the callback deep-link into tokens; null if [uri] isn't our callback. */
    fun parseCallback(uri: Uri): Result? {
        if (!isCallback(uri)) return null
        // An error parameter takes priority over any tokens. That result has empty tokens and zero
        // expiry.
        uri.getQueryParameter("tp_error")?.let { return Result("", "", 0, it) }
        // A callback without an access token returns null, just like a foreign URI.
        val access = uri.getQueryParameter("tp_access") ?: return null
        val refresh = uri.getQueryParameter("tp_refresh") ?: ""
        // A missing or non-numeric expiry defaults to 3600 seconds.
        val expires = uri.getQueryParameter("tp_expires")?.toLongOrNull() ?: 3600L
        return Result(access, refresh, expires, null)
    }
}
