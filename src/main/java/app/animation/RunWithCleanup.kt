/*
 * Plays the effect animation, then, even on failure or cancellation, removes the subscription from
 * the consumer's animations and passes the consumer to r0.f_2.l.
 */
package app.animation

class RunWithCleanup(private val animatable: EffectAnimation, private val consumer: EffectNode, private val subscription: t.k_2) {
    suspend fun run() {
        try {
            animatable.play()
        } finally {
            consumer.animations.g(subscription)
            r0.f_2.l(consumer)
        }
    }
}
