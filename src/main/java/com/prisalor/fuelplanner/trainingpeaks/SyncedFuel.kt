package com.prisalor.fuelplanner.trainingpeaks

/** Fuel plan fields; null = unset. */
data class SyncedFuel(
    val category: String?,
    val maxChoPerHour: Double?,
    val feedIntervalMin: Double?,
    val cp: Int?,
    val powerMode: String?
)
