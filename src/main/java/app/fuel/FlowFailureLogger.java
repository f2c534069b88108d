package app.fuel;

import android.util.Log;

import async.FailureHandler;
import context.ContextElementBase;
import context.ElementKey;
import context.ExecutionContext;

/**
 * Context element that handles flow failures by kind. Kinds 0 and 1 log a warning under one tag
 * with the throwable attached.
 */
public final class FlowFailureLogger extends ContextElementBase implements FailureHandler {
    public final int kind;

    public FlowFailureLogger(final ElementKey key, final int kind) {
        super(key);
        this.kind = kind;
    }

    private final void onIgnored(final ExecutionContext context, final Throwable throwable) {
    }

    @Override
    public final void onFlowFailed(final ExecutionContext context, final Throwable throwable) {
        switch (this.kind) {
            case 0:
                Log.w("FuelPlanner", "page flow failed", throwable);
                return;
            case 1:
                Log.w("FuelPlanner", "next fuel flow failed", throwable);
                return;
            // Any other kind ignores the failure without logging.
            default:
                return;
        }
    }
}
