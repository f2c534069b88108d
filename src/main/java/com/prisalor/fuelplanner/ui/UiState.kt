package com.prisalor.fuelplanner.ui

import com.prisalor.fuelplanner.data.Settings

/**
 * Defaults give the first state: Workouts screen, nothing loaded, TrainingPeaks not connected and
 * no pairing running.
 */
data class UiState(
    val screen: Screen = Screen.Workouts,
    val settings: Settings = Settings(),
    val ftp: Int? = null,
    val days: List<DayPlan> = emptyList(),
    val error: String = "",
    val loading: Boolean = false,
    val tpConnected: Boolean = false,
    // Pairing flow: pairCode is the code shown to the user;
    // pairing is true while pairing is in progress.
    val pairCode: String? = null,
    val pairing: Boolean = false
)
