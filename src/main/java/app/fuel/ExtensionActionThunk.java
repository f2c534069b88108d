package app.fuel;

import app.plan.PlanDraft;
import app.summary.PlanSummaries;

import com.prisalor.fuelplanner.extension.FuelPageDataType;
import com.prisalor.fuelplanner.extension.FuelPlannerExtension;
import com.prisalor.fuelplanner.extension.NextFuelDataType;

import io.hammerhead.karooext.BrinobexSystemService;
import io.hammerhead.karooext.extension.DataTypeImpl;
import io.hammerhead.karooext.extension.BrinobexExtension;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Dispatches on kind and casts receiver to the type that kind expects, so a receiver of the wrong
 * type throws ClassCastException.
 */
public final class ExtensionActionThunk implements Function0 {
    public final int kind;
    public final Object receiver;

    public ExtensionActionThunk(int kind, Object receiver) {
        this.kind = kind;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke() {
        Object receiver = this.receiver;
        switch (this.kind) {
            case 0: {
                ExtensionCompanion companion = FuelPlannerExtension.Companion;
                Object nextFuelCompanion = NextFuelDataType.Companion;
                FuelPlannerExtension extension = (FuelPlannerExtension) receiver;
                BrinobexSystemService brinobex = extension.brinobex;
                // Reading brinobex before it is set throws UninitializedPropertyAccessException
                // rather than passing null on to the data type.
                if (brinobex == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("brinobex");
                    throw null;
                }
                String extensionId = extension.getExtension();
                NextFuelDataType type = new NextFuelDataType(brinobex, extensionId);
                Object pageCompanion = FuelPageDataType.Companion;
                BrinobexSystemService pageBrinobex = extension.brinobex;
                if (pageBrinobex == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("brinobex");
                    throw null;
                }
                String pageExtensionId = extension.getExtension();
                // Kind 0 returns both data types this extension offers, the next-fuel type first
                // and then the fuel page.
                return CollectionsKt.listOf(new DataTypeImpl[]{type, new FuelPageDataType(pageBrinobex, pageExtensionId)});
            }
            case 1:
                return BrinobexSystemService.a((BrinobexSystemService) receiver);
            case 2:
                return BrinobexExtension.a((BrinobexExtension) receiver);
            // Every kind above 2 is treated as a plan draft.
            default: {
                PlanDraft draft = (PlanDraft) receiver;
                return PlanSummaries.summarize(draft, draft.spec);
            }
        }
    }
}
