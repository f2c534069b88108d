package app.fuel;

import com.prisalor.fuelplanner.data.PlanSnapshot;

import java.util.Collection;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;

// One-argument function whose behaviour is selected by kind; the fuel page uses kind 0.
public final class PlanPredicate implements Function1 {
    public final int kind;
    public final Object captured;

    public PlanPredicate(int kind, Object captured) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object arg) {
        // captured and arg must be the types the branch casts to, or invoke throws
        // ClassCastException.
        switch (this.kind) {
            case 0:
            default:
                {
                    // True when a planned feed points at an existing block of the plan.
                    FedFeed feed = (FedFeed) arg;
                    Intrinsics.checkNotNullParameter(feed, "f");
                    boolean matches = false;
                    // Extra feeds and feeds without a block never match.
                    if (!feed.extra) {
                        Integer blockIndex = feed.blockIndex;
                        if (blockIndex != null) {
                            Collection blocks = ((PlanSnapshot) this.captured).blocks;
                            Intrinsics.checkNotNullParameter(blocks, "<this>");
                            // With no blocks this range is 0 to -1, so every index fails.
                            // Otherwise only 0 to blocks.size()-1 passes.
                            IntRange indices = new IntRange(0, blocks.size() - 1);
                            int index = blockIndex;
                            if (index >= 0 && index <= indices.getLast()) {
                                matches = true;
                            }
                        }
                    }
                    return matches;
                }
        }
    }
}
