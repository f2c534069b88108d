/*
 * Lazily builds the data types an extension registers, chosen by kind. Kind 0 casts its receiver
 * to FuelPlannerExtension and returns two data types: a next-fuel type first and a fuel-page type
 * second. Both share the extension's brinobex service and extension id. Any other kind throws.
 */
package app.fuel;

import com.prisalor.fuelplanner.extension.FuelPageDataType;
import com.prisalor.fuelplanner.extension.FuelPlannerExtension;
import com.prisalor.fuelplanner.extension.NextFuelDataType;

import io.hammerhead.karooext.BrinobexSystemService;
import io.hammerhead.karooext.extension.DataTypeImpl;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ExtensionActionThunk implements Function0<List<DataTypeImpl>> {
    public final int kind;
    /**
     * Cast inside invoke according to kind. For kind 0 it must be a FuelPlannerExtension, or the
     * cast throws ClassCastException.
     */
    public final Object receiver;

    public ExtensionActionThunk(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final List<DataTypeImpl> invoke() {
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0: {
                FuelPlannerExtension extension = (FuelPlannerExtension) receiver;
                BrinobexSystemService brinobex = extension.brinobex;
                // Reading brinobex before it is set throws UninitializedPropertyAccessException
                // rather than passing null on to the data type.
                if (brinobex == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("brinobex");
                    throw null;
                }
                // Both data types are built from the same service and id, so they belong to one
                // extension.
                String extensionId = extension.getExtension();
                NextFuelDataType type = new NextFuelDataType(brinobex, extensionId);
                return CollectionsKt.listOf(new DataTypeImpl[]{type, new FuelPageDataType(brinobex, extensionId)});
            }
            // An unknown kind fails at once, and the kind appears in the message.
            default:
                throw new IllegalArgumentException("kind " + kind);
        }
    }
}
