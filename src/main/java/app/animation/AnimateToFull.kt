/*
 * Animates fadeProgress up to 1 in a short 75 ms tween, suspending until the animation completes.
 */
package app.animation

import androidx.compose.animation.core.tween

class AnimateToFull(private val animatable: EffectAnimation) {
    suspend fun run() {
        animatable.fadeProgress.animateTo(targetValue = 1f, animationSpec = tween(75, easing = q.u_2.b))
    }
}
