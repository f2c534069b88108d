/*
 * Invoking suspends the caller until the wrapped SeriesPoint's await returns.
 */
package scheduling

class DelayedAction(private val scope: SeriesPoint) {

    suspend operator fun invoke() {
        scope.await()
    }
}
