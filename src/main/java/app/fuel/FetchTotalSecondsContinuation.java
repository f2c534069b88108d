/*
 * Holds the suspension state of FuelPlannerExtension.fetchTotalSeconds. Resuming stores the result
 * and calls fetchTotalSeconds again with this object.
 */
package app.fuel;

import com.prisalor.fuelplanner.extension.FuelPlannerExtension;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class FetchTotalSecondsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final FuelPlannerExtension extension;

    public FetchTotalSecondsContinuation(FuelPlannerExtension extension, ContinuationImpl completion) {
        super(completion);
        this.extension = extension;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // The sign bit on label marks a resumption rather than a fresh call.
        this.label |= Integer.MIN_VALUE;
        return extension.fetchTotalSeconds(this);
    }
}
