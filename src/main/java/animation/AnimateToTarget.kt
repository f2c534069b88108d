/*
 * Brings an Animatable to a target length, either animating it with an elevation spec or snapping
 * it. A given initial tier picks the spec first; otherwise the current value is matched against
 * the colors' high, medium and low values to find a source tier, and no match snaps.
 */
package animation

import input.Tier
import input.TierLow
import input.TierNone
import input.column
import input.from
import motion.Animatable
import specs.ElevationSpecs
import units.Length

internal class AnimateToTarget constructor(
    private val animatable: Animatable,
    private val targetValue: Length,
    private val animate: Boolean,
    private val colors: Colors,
    private val initialValue: Tier?,
) {

    suspend fun invoke() {
        // An already reached target returns without calling the animatable at all.
        if (animatable.valueState.value == targetValue) {
            // do nothing
        } else if (animate) {
            val sourceTier: Tier? = when {
                animatable.valueState.value == colors.high -> column(0L)
                animatable.valueState.value == colors.medium -> from()
                animatable.valueState.value == colors.low -> TierLow()
                else -> null
            }
            // initialValue takes precedence, so the source tier is ignored whenever it is set.
            // Example: no initialValue and a current value equal to colors.medium gives from,
            // hence MediumExitSpec.
            val spec = when {
                initialValue != null -> when (initialValue) {
                    is column,
                    is TierNone,
                    is from,
                    is TierLow,
                    -> ElevationSpecs.EnterSpec
                    else -> null
                }
                sourceTier != null -> when (sourceTier) {
                    is column,
                    is TierNone,
                    -> ElevationSpecs.ExitSpec
                    is from -> ElevationSpecs.MediumExitSpec
                    is TierLow -> ElevationSpecs.ExitSpec
                    else -> null
                }
                else -> null
            }
            if (spec != null) {
                animatable.animateTo(targetValue, spec)
            } else {
                animatable.snapTo(targetValue)
            }
        } else {
            animatable.snapTo(targetValue)
        }
    }
}
