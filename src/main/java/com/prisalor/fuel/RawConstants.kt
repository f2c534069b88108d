/*
 * Deserializes a single required numeric constant from the kj_per_gram_cho key.
 */
package com.prisalor.fuel

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class RawConstants(
    @SerialName("kj_per_gram_cho") val kjPerGramCho: Double,
)
