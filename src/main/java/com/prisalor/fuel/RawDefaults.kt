/*
 * Deserializes three required numeric defaults, each read from a snake_case serialized key into a
 * camelCase property.
 */
package com.prisalor.fuel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class RawDefaults(
    @SerialName("gross_efficiency") val grossEfficiency: Double,
    @SerialName("max_cho_per_hour") val maxChoPerHour: Double,
    @SerialName("block_minutes") val blockMinutes: Double,
)
