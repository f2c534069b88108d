package com.prisalor.fuelplanner.extension

import com.prisalor.fuelplanner.data.PlanSnapshot

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Process-wide holder for the CURRENT calculated plan. Writers publish a PlanSnapshot here and
 * readers observe it through a StateFlow; null means no active plan.
 */
object ActiveFuelSession {
    private val _plan = MutableStateFlow<PlanSnapshot?>(null)
    val plan: StateFlow<PlanSnapshot?> = _plan

    /**
     * Assigning a snapshot equal to the current one emits nothing, because StateFlow only notifies
     * on change.
     */
    fun set(plan: PlanSnapshot) { _plan.value = plan }
    fun clear() { _plan.value = null }
}
