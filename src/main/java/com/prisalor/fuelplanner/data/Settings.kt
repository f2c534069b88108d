/*
 * Holds user settings with defaults; they count as connected only when apiKey contains
 * non-whitespace text.
 */
package com.prisalor.fuelplanner.data

data class Settings(
    val apiKey: String = "",
    val athleteId: String = "0",
    val category: String = "inter_men",
    val grossEfficiency: Double = 0.250,
    val maxChoPerHour: Double = 130.0,
    val source: String = "intervals",
) {
    val isConnected: Boolean get() = apiKey.isNotBlank()
}
