/*
 * An immutable workout record whose planned TSS and total time may be null.
 */
package com.prisalor.fuelplanner.trainingpeaks

data class TpWorkout(
    val id: Long,
    val title: String,
    val dateLocal: String,
    val tssPlanned: Double?,
    val totalTimePlanned: Double?
)
