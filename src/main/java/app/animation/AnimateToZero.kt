/*
 * Animates the Target's animatable back to 0 with the supplied spec, suspending until it stops.
 */
package app.animation

import androidx.compose.animation.core.AnimationSpec

class AnimateToZero(private val target: Target, private val animationSpec: AnimationSpec<Float>) {
    suspend fun run() {
        target.animatable.animateTo(targetValue = 0f, animationSpec = animationSpec)
    }
}
