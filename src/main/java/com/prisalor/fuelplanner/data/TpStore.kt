/*
 * Reads and writes three preference entries in the shared tpDataStore. save and clear edit the
 * store, while tokens and current map the stored values into TpTokens, with empty strings and 0
 * standing in for missing entries.
 */
package com.prisalor.fuelplanner.data

import android.content.Context
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/** Persists the access/refresh tokens and their expiry time on-device. */
class TpStore(private val context: Context) {

    private object Keys {
        val ACCESS = stringPreferencesKey("tp_access")
        val REFRESH = stringPreferencesKey("tp_refresh")
        val EXPIRES_AT = longPreferencesKey("tp_expires_at")
    }

    val tokens: Flow<TpTokens> = context.tpDataStore.data.map { it.toTokens() }

    suspend fun save(access: String, refresh: String, expiresInSec: Long) {
        context.tpDataStore.edit { p ->
            p[Keys.ACCESS] = access
            // A blank refresh token leaves the previously stored one in place, so a response
            // without one keeps the old refresh token.
            if (refresh.isNotBlank()) p[Keys.REFRESH] = refresh
            // Stores an absolute deadline: expiresInSec 3600 saved at time T gives T + 3,600,000
            // ms.
            p[Keys.EXPIRES_AT] = System.currentTimeMillis() + expiresInSec * 1000
        }
    }

    /**
     * Takes one snapshot, while tokens keeps emitting on every change.
     */
    suspend fun current(): TpTokens = context.tpDataStore.data.first().toTokens()

    suspend fun clear() {
        // Removes every key in this DataStore.
        context.tpDataStore.edit { it.clear() }
    }

    private fun Preferences.toTokens() = TpTokens(
        accessToken = this[Keys.ACCESS] ?: "",
        refreshToken = this[Keys.REFRESH] ?: "",
        expiresAtMs = this[Keys.EXPIRES_AT] ?: 0L,
    )
}
