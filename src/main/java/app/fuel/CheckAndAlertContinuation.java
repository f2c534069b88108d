/*
 * Holds the suspended state of FuelPlannerExtension.checkAndAlert between resumptions. The public
 * fields keep that call's locals across suspension points, and resuming re-enters checkAndAlert
 * with this same object.
 */
package app.fuel;

import com.prisalor.fuelplanner.extension.FuelPlannerExtension;

import java.util.List;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class CheckAndAlertContinuation extends ContinuationImpl {
    public FuelPlannerExtension planner;
    public List items;
    public String tag;
    public Integer index;
    public Object value;
    public int resumeState;
    public final FuelPlannerExtension extension;

    public CheckAndAlertContinuation(FuelPlannerExtension extension, ContinuationImpl completion) {
        super(completion);
        this.extension = extension;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        this.value = value;
        // Setting the sign bit marks this object as a resumption rather than a fresh call.
        this.resumeState |= Integer.MIN_VALUE;
        return this.extension.checkAndAlert(this);
    }
}
