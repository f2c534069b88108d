package app.fuel;

import com.prisalor.fuelplanner.extension.FuelPageDataType;
import com.prisalor.fuelplanner.extension.NextFuelDataType;

public final class DataTypeAction implements functions.NullaryFunction {
    public final int kind;
    public final scope.ScopeHandle store;

    public DataTypeAction(scope.ScopeHandle store, int kind) {
        this.kind = kind;
        this.store = store;
    }

    /**
     * Both kinds cancel the stored scope with no cause and return VoidResult. Reading Companion
     * first makes the matching data type class initialise.
     */
    @Override
    public final Object invoke() {
        base.VoidResult result = base.VoidResult.instance;
        switch (kind) {
            case 0:
                {
                    FuelPageDataTypeCompanion companion = FuelPageDataType.Companion;
                    async.ScopeControl.cancel(this.store, null);
                    return result;
                }
            default:
                {
                    NextFuelDataTypeCompanion companion = NextFuelDataType.Companion;
                    async.ScopeControl.cancel(this.store, null);
                    return result;
                }
        }
    }
}
