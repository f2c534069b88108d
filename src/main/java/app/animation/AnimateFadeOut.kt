/*
 * Fades out by animating fadeProgress down to 0 over a 150 ms tween, suspending until finished.
 */
package app.animation

import androidx.compose.animation.core.tween

class AnimateFadeOut(private val animatable: EffectAnimation) {
    suspend fun run() {
        animatable.fadeProgress.animateTo(targetValue = 0f, animationSpec = tween(150, easing = q.u_2.b))
    }
}
