/*
 * Exposes a preferences DataStore named tp_tokens on Context for TpStore.
 */
@file:JvmName("TpStoreKt")

package com.prisalor.fuelplanner.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

internal val Context.tpDataStore by preferencesDataStore(name = "tp_tokens")
