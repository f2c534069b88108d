/*
 * Coroutine exception handler that logs uncaught failures with Log.w under the tag "FuelPlanner".
 * kind selects the message: 0 for the page flow and 1 for the next-fuel flow. Any other kind logs
 * nothing.
 */
package app.fuel;

import android.util.Log;

import kotlin.coroutines.AbstractCoroutineContextElement;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineExceptionHandler;

public final class FlowFailureLogger extends AbstractCoroutineContextElement implements CoroutineExceptionHandler {
    public final int kind;

    public FlowFailureLogger(final CoroutineContext.Key key, final int kind) {
        // Coroutines look this handler up by the element key passed here, so the key must be
        // CoroutineExceptionHandler.Key for it to be found.
        super(key);
        this.kind = kind;
    }

    private final void onIgnored(final CoroutineContext context, final Throwable throwable) {
    }

    @Override
    public final void handleException(final CoroutineContext context, final Throwable throwable) {
        switch (this.kind) {
            case 0:
                Log.w("FuelPlanner", "page flow failed", throwable);
                return;
            case 1:
                Log.w("FuelPlanner", "next fuel flow failed", throwable);
                return;
            default:
                return;
        }
    }
}
