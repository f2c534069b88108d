/*
 * Maps the six Settings fields to typed keys in the Preferences DataStore named settings. The
 * settings flow emits a new Settings whenever the stored preferences change, while update rebuilds
 * the current Settings inside one edit and writes every field back. Missing keys fall back to the
 * same defaults the Settings constructor uses.
 */
package com.prisalor.fuelplanner.data

import android.content.Context
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Declared at top level so the delegate yields a single DataStore for this file name across the
 * process.
 */
internal val Context.dataStore by preferencesDataStore(name = "settings")

/** Persists [Settings] in Preferences DataStore. */
class SettingsStore(private val context: Context) {

    val settings: Flow<Settings> = context.dataStore.data.map { prefs ->
        Settings(
            apiKey = prefs[Keys.API_KEY] ?: "",
            athleteId = prefs[Keys.ATHLETE_ID] ?: "0",
            category = prefs[Keys.CATEGORY] ?: "inter_men",
            grossEfficiency = prefs[Keys.GROSS_EFF] ?: 0.250,
            maxChoPerHour = prefs[Keys.MAX_CHO] ?: 130.0,
            source = prefs[Keys.SOURCE] ?: "intervals",
        )
    }

    // The edit block is one atomic read-modify-write, so transform sees the latest stored values
    // and concurrent updates cannot lose each other's changes.
    suspend fun update(transform: (Settings) -> Settings) {
        context.dataStore.edit { prefs ->
            val current = Settings(
                apiKey = prefs[Keys.API_KEY] ?: "",
                athleteId = prefs[Keys.ATHLETE_ID] ?: "0",
                category = prefs[Keys.CATEGORY] ?: "inter_men",
                grossEfficiency = prefs[Keys.GROSS_EFF] ?: 0.250,
                maxChoPerHour = prefs[Keys.MAX_CHO] ?: 130.0,
                source = prefs[Keys.SOURCE] ?: "intervals",
            )
            // Every field is written back, so after one update all six keys are stored explicitly.
            val next = transform(current)
            prefs[Keys.API_KEY] = next.apiKey
            prefs[Keys.ATHLETE_ID] = next.athleteId
            prefs[Keys.CATEGORY] = next.category
            prefs[Keys.GROSS_EFF] = next.grossEfficiency
            prefs[Keys.MAX_CHO] = next.maxChoPerHour
            prefs[Keys.SOURCE] = next.source
        }
    }

    private object Keys {
        val API_KEY = stringPreferencesKey("api_key")
        val ATHLETE_ID = stringPreferencesKey("athlete_id")
        val CATEGORY = stringPreferencesKey("category")
        val GROSS_EFF = doublePreferencesKey("gross_efficiency")
        val MAX_CHO = doublePreferencesKey("max_cho_per_hour")
        val SOURCE = stringPreferencesKey("source")
    }
}
