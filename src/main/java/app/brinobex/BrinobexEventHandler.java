/*
 * Adapts one Function1 to several small callbacks, choosing the behaviour by the id fixed at
 * construction. Ids 1, 6 and 10 check their argument and return Unit, with id 1 also logging the
 * connection flag. Id 2 formats a PlanSnapshot summary, and id 7 returns a new Settings. Any other
 * id renders a map entry of a string key and a JsonElement as one "key:value" piece of JSON text.
 */
package app.brinobex;

import kotlin.Unit;

import android.util.Log;

import com.prisalor.fuelplanner.data.PlanSnapshot;

import java.util.Map;

import kotlinx.serialization.json.JsonElement;

import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder;
import kotlinx.serialization.json.internal.StringOpsKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BrinobexEventHandler implements Function1 {
    /**
     * Chooses the switch branch in invoke; ids with no case of their own share the default branch.
     */
    public final int lambdaId;

    public BrinobexEventHandler(int i) {
        this.lambdaId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit kotlinUnit = Unit.INSTANCE;
        switch (this.lambdaId) {
            case 1:
                // Unboxing means a null or non-Boolean argument throws here instead of being
                // logged.
                boolean booleanValue = ((Boolean) obj).booleanValue();
                Log.i("FuelPlanner", "Brinobex connected: " + booleanValue);
                return kotlinUnit;
                
            case 2:
                PlanSnapshot planSnapshot = (PlanSnapshot) obj;
                Intrinsics.checkNotNullParameter(planSnapshot, "it");
                // A snapshot with stepCount 5 and totalDurationS 3600 yields "<dateLocal>:
                // stepCount=5, totalDurationS=3600".
                return planSnapshot.dateLocal + ": stepCount=" + planSnapshot.stepCount + ", totalDurationS=" + planSnapshot.totalDurationS;
                
            case 6:
                ((Boolean) obj).getClass();
                return kotlinUnit;
                
            case 7:
                ((Settings) obj).getClass();
                String deviceToken = "";
                return new Settings(deviceToken);
                
            case 10:
                ClassSerialDescriptorBuilder serialDescriptorBuilder = (ClassSerialDescriptorBuilder) obj;
                Intrinsics.checkNotNullParameter(serialDescriptorBuilder, "<this>");
                return kotlinUnit;
                
            default:
                // Every other id lands here. The entry is rendered as the key written by
                // printQuoted, then ':', then the element's string form.
                Map.Entry entry = (Map.Entry) obj;
                Intrinsics.checkNotNullParameter(entry, "<destruct>");
                String key = (String) entry.getKey();
                JsonElement jsonElement = (JsonElement) entry.getValue();
                StringBuilder sb = new StringBuilder();
                StringOpsKt.printQuoted(sb, key);
                sb.append(':');
                sb.append(jsonElement);
                String text = sb.toString();
                Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
                return text;
        }
    }
}
