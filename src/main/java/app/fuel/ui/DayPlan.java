/*
 * Immutable value holding a label, a PlanSnapshot that may be null and an int totalG, compared and
 * hashed over all three fields.
 */
package app.fuel.ui;

import com.prisalor.fuelplanner.data.PlanSnapshot;

public final class DayPlan {
    public final String label;
    public final PlanSnapshot plan;
    public final int totalG;

    public DayPlan(String label, PlanSnapshot plan, int totalG) {
        U1.i_2.e(label, "label");
        this.label = label;
        // plan may be null: equals compares it through U1.i_2.a and hashCode maps null to 0, while
        // label is dereferenced directly by hashCode.
        this.plan = plan;
        this.totalG = totalG;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DayPlan)) {
            return false;
        }
        DayPlan dayPlan = (DayPlan) obj;
        if (!U1.i_2.a(this.label, dayPlan.label) || !U1.i_2.a(this.plan, dayPlan.plan)) {
            return false;
        }
        int i = this.totalG;
        int otherTotalG = dayPlan.totalG;
        return i == otherTotalG;
    }

    /**
     * Example: label "A" (hash 65), no plan and totalG 40 give (65 * 31 + 0) * 31 + 40 = 62505.
     */
    public final int hashCode() {
        // Hash is (label.hashCode() * 31 + plan.hashCode()) * 31 + totalG, where a missing plan
        // hashes as 0.
        return Integer.hashCode(this.totalG) + (((this.plan == null ? 0 : this.plan.hashCode()) + (this.label.hashCode() * 31)) * 31);
    }

    public final String toString() {
        return A.a_2.l(new StringBuilder("DayPlan(label=").append(this.label).append(", plan=").append(this.plan).append(", totalG="), this.totalG, ')');
    }
}
