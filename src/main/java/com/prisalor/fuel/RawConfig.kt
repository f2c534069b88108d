/*
 * Root of the serialized config, bundling constants, defaults, fuel types and the cho table under
 * a selected category name.
 */
package com.prisalor.fuel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only version may be left out of the input, in which case it is 0.
 */
@Serializable
internal data class RawConfig(
    val version: Int = 0,
    @SerialName("selected_category") val selectedCategory: String,
    val constants: RawConstants,
    val defaults: RawDefaults,
    @SerialName("fuel_types") val fuelTypes: List<RawFuelType>,
    @SerialName("cho_table") val choTable: RawChoTable,
)
