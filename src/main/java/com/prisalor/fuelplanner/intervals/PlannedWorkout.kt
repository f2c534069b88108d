package com.prisalor.fuelplanner.intervals

import com.prisalor.fuel.Segment

/** A planned intervals.icu WORKOUT event with its flattened segments. */
data class PlannedWorkout(val name: String, val dateLocal: String, val ftp: Int?, val segments: List<Segment>)
