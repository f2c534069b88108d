/*
 * Enumerates the screens the UI can show; Plan also carries an integer index.
 */
package com.prisalor.fuelplanner.ui

sealed interface Screen {
    data object Workouts : Screen
    data object Settings : Screen
    data class Plan(val index: Int) : Screen
}
