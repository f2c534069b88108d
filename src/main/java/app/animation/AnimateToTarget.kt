/*
 * Drives the Target's animatable to the stored value with the caller's spec; run suspends until
 * the animation ends or is cancelled.
 */
package app.animation

import androidx.compose.animation.core.AnimationSpec

class AnimateToTarget(private val target: Target, private val value: Float, private val animationSpec: AnimationSpec<Float>) {
    suspend fun run() {
        target.animatable.animateTo(targetValue = value, animationSpec = animationSpec)
    }
}
