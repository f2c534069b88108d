package app.brinobex;

import app.fuel.ExtensionCompanion;

import runtime.KotlinUnit;

import android.util.Log;

import com.prisalor.fuelplanner.data.PlanSnapshot;
import com.prisalor.fuelplanner.extension.FuelPlannerExtension;

import jobs.PlanPredicate;

import io.hammerhead.karooext.internal.EmitterKt;
import io.hammerhead.karooext.models.b_2;

import java.util.Map;

import kotlinx.serialization.json.JsonElement;

import coroutines.ContextElement;

import json.DescriptorBlock;
import json.JsonBuilder;

import descriptors.SerialDescriptorBuilder;

import printing.JsonStrings;

import functions.Function1;

import checks.Preconditions;

/**
 * One Function1 shared by several unrelated lambdas. lambdaId picks the body that runs, so an id
 * must keep its meaning wherever it is constructed.
 */
public final class BrinobexEventHandler implements Function1 {
    public final int lambdaId;

    public BrinobexEventHandler(int i) {
        this.lambdaId = i;
    }

    @Override
    public final Object invoke(Object obj) {
        KotlinUnit kotlinUnit = KotlinUnit.INSTANCE;
        switch (this.lambdaId) {
            case 0:
                JsonBuilder jsonBuilder = (JsonBuilder) obj;
                Preconditions.checkNotNullParameter(jsonBuilder, "$this$Json");
                // Id 0 sets the builder's c flag and clears e. JsonConfig builds its shared Json
                // from this id.
                jsonBuilder.c = true;
                jsonBuilder.e = false;
                return kotlinUnit;
                
            case 1:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                ExtensionCompanion companion = FuelPlannerExtension.Companion;
                // Only logs the connection flag. Nothing else happens on connect or disconnect.
                Log.i("FuelPlanner", "Brinobex connected: " + booleanValue);
                return kotlinUnit;
                
            case 2:
                String summary;
                PlanSnapshot planSnapshot = (PlanSnapshot) obj;
                ExtensionCompanion snapshotCompanion = FuelPlannerExtension.Companion;
                Preconditions.checkNotNullParameter(planSnapshot, "it");
                // For stepCount 3 and totalDurationS 5400 this gives "<dateLocal>: stepCount=3,
                // totalDurationS=5400".
                summary = planSnapshot.dateLocal + ": stepCount=" + planSnapshot.stepCount + ", totalDurationS=" + planSnapshot.totalDurationS;
                return summary;
                
            case 3:
                JsonBuilder jsonBuilder2 = (JsonBuilder) obj;
                Preconditions.checkNotNullParameter(jsonBuilder2, "$this$Json");
                jsonBuilder2.c = true;
                return kotlinUnit;
                
            case 4:
                JsonBuilder jsonBuilder3 = (JsonBuilder) obj;
                Preconditions.checkNotNullParameter(jsonBuilder3, "$this$Json");
                jsonBuilder3.c = true;
                return kotlinUnit;
                
            case 5:
                JsonBuilder jsonBuilder4 = (JsonBuilder) obj;
                Preconditions.checkNotNullParameter(jsonBuilder4, "$this$Json");
                jsonBuilder4.c = true;
                return kotlinUnit;
                
            case 6:
                ((Boolean) obj).getClass();
                return kotlinUnit;
                
            case 7:
                ((Settings2) obj).getClass();
                // The incoming settings are ignored. The result always has an empty deviceToken.
                String deviceToken = "";
                return new Settings2(deviceToken);
                
            case 8:
                ContextElement contextElement = (ContextElement) obj;
                // Any context element that is not a PlanPredicate yields null.
                return contextElement instanceof PlanPredicate ? (PlanPredicate) contextElement : null;
                
            case 9:
                return EmitterKt.a((JsonBuilder) obj);
                
            case 10:
                SerialDescriptorBuilder serialDescriptorBuilder = (SerialDescriptorBuilder) obj;
                Preconditions.checkNotNullParameter(serialDescriptorBuilder, "<this>");
                return kotlinUnit;
                
            case 11:
                SerialDescriptorBuilder serialDescriptorBuilder2 = (SerialDescriptorBuilder) obj;
                Preconditions.checkNotNullParameter(serialDescriptorBuilder2, "$this$buildSerialDescriptor");
                b_2 primitiveSource = new b_2(15);
                // The call order fixes each element's index in the descriptor, so reordering these
                // five changes the indices.
                SerialDescriptorBuilder.element(serialDescriptorBuilder2, "JsonPrimitive", new DescriptorBlock(primitiveSource));
                b_2 nullSource = new b_2(16);
                SerialDescriptorBuilder.element(serialDescriptorBuilder2, "JsonNull", new DescriptorBlock(nullSource));
                b_2 literalSource = new b_2(17);
                SerialDescriptorBuilder.element(serialDescriptorBuilder2, "JsonLiteral", new DescriptorBlock(literalSource));
                b_2 objectSource = new b_2(18);
                SerialDescriptorBuilder.element(serialDescriptorBuilder2, "JsonObject", new DescriptorBlock(objectSource));
                b_2 arraySource = new b_2(19);
                SerialDescriptorBuilder.element(serialDescriptorBuilder2, "JsonArray", new DescriptorBlock(arraySource));
                return kotlinUnit;
                
            default:
                // Every id above 11 lands here. The entry is rendered as the key written by
                // printQuoted, then ':', then the element's string form.
                Map.Entry entry = (Map.Entry) obj;
                Preconditions.checkNotNullParameter(entry, "<destruct>");
                String key = (String) entry.getKey();
                JsonElement jsonElement = (JsonElement) entry.getValue();
                StringBuilder sb = new StringBuilder();
                JsonStrings.printQuoted(sb, key);
                sb.append(':');
                sb.append(jsonElement);
                String text = sb.toString();
                Preconditions.checkNotNullExpressionValue(text, "toString(...)");
                return text;
        }
    }
}
