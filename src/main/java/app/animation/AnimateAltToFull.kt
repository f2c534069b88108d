/*
 * Suspends while the shiftProgress of the given EffectAnimation animates to 1 over a 225 ms tween.
 */
package app.animation

import androidx.compose.animation.core.tween

class AnimateAltToFull(private val animatable: EffectAnimation) {
    suspend fun run() {
        animatable.shiftProgress.animateTo(targetValue = 1f, animationSpec = tween(225, easing = q.u_2.b))
    }
}
