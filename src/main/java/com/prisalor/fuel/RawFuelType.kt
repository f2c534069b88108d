/*
 * Deserializes one entry: fuel is required, and an absent max_percent_cp becomes null.
 */
package com.prisalor.fuel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class RawFuelType(
    @SerialName("max_percent_cp") val maxPercentCp: Double? = null,
    val fuel: String,
)
