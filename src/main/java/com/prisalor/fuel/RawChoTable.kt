/*
 * Deserializable table holding a percent_cp list plus a list of doubles for each category name.
 */
package com.prisalor.fuel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RawChoTable(
    @SerialName("percent_cp") val percentCp: List<Double>,
    val categories: Map<String, List<Double>>,
)
