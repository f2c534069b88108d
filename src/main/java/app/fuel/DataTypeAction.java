package app.fuel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;

public final class DataTypeAction implements Function0<Unit> {
    public final int kind;
    public final CoroutineScope scope;

    public DataTypeAction(CoroutineScope scope, int kind) {
        this.kind = kind;
        this.scope = scope;
    }

    /**
     * Both kinds (0 the fuel page, 1 the next-fuel field) cancel the stored scope with no cause and
     * return Unit.
     */
    @Override
    public final Unit invoke() {
        Unit result = Unit.INSTANCE;
        switch (kind) {
            case 0:
                {
                    CoroutineScopeKt.cancel(this.scope, null);
                    return result;
                }
            default:
                {
                    CoroutineScopeKt.cancel(this.scope, null);
                    return result;
                }
        }
    }
}
