package app.fuel;

import com.prisalor.fuelplanner.data.PlanSnapshot;

import java.util.Collection;
import java.util.List;

// One-argument function whose behaviour is selected by kind.
public final class PlanPredicate implements functions.UnaryFunction {
    public final int kind;
    public final Object captured;

    public PlanPredicate(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object arg) {
        // captured, and arg for kinds 0, 2, 3 and default, must be the types each branch casts to,
        // or invoke throws ClassCastException. Any kind other than 0 to 3 runs the default branch.
        switch (this.kind) {
            case 0:
                {
                    // True when a planned feed points at an existing block of the plan.
                    FedFeed feed = (FedFeed) arg;
                    runtime.Preconditions.checkNotNullParameter(feed, "f");
                    boolean matches = false;
                    // Extra feeds and feeds without a block never match.
                    if (!feed.extra) {
                        Integer blockIndex = feed.blockIndex;
                        if (blockIndex != null) {
                            Collection blocks = ((PlanSnapshot) this.captured).blocks;
                            runtime.Preconditions.checkNotNullParameter(blocks, "<this>");
                            // With no blocks this range is 0 to -1, so every index fails.
                            // Otherwise only 0 to blocks.size()-1 passes.
                            ranges.IndexProgression indices = new ranges.IndexRange(0, blocks.size() - 1, 1);
                            int index = blockIndex;
                            if (index >= 0 && index <= indices.last) {
                                matches = true;
                            }
                        }
                    }
                    return matches;
                }
            case 1:
                {
                    String value = ((source.TextSource) this.captured).text;
                    return new state.TextState(value);
                }
            case 2:
                {
                    // index must be valid for elementNames and elementDescriptors, or the lookup
                    // throws.
                    int index = (Integer) arg;
                    descriptors.DescriptorImpl descriptor = (descriptors.DescriptorImpl) this.captured;
                    return descriptor.elementNames[index] + ": " + descriptor.elementDescriptors[index].serialName();
                }
            case 3:
                {
                    descriptors.DescriptorBuilder builder = (descriptors.DescriptorBuilder) arg;
                    runtime.Preconditions.checkNotNullParameter(builder, "$this$buildSerialDescriptor");
                    List annotations = (List) ((serializers.ObjectSerializerImpl) this.captured).annotations;
                    runtime.Preconditions.checkNotNullParameter(annotations, "<set-?>");
                    // This replaces the builder's annotations outright with the serializer's list,
                    // and the result is a VoidResult.
                    builder.annotations = annotations;
                    return base.VoidResult.instance;
                }
            default:
                {
                    // As in kind 2, an index outside the descriptor's elements throws.
                    int index = (Integer) arg;
                    serializers.GeneratedDescriptor descriptor = (serializers.GeneratedDescriptor) this.captured;
                    return descriptor.elementNames[index] + ": " + descriptor.getElementDescriptor(index).serialName();
                }
        }
    }
}
