/*
 * Suspends while expandProgress animates up to 1 over a 225 ms tween, returning when it ends.
 */
package app.animation

import androidx.compose.animation.core.tween

class AnimateBaseToFull(private val animatable: EffectAnimation) {
    suspend fun run() {
        animatable.expandProgress.animateTo(targetValue = 1f, animationSpec = tween(225, easing = q.u_2.a))
    }
}
