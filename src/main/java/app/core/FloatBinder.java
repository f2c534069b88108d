/*
 * Adds indexed float handling to the int binder, forwarding each float call to the target.
 */
package app.core;

public final class FloatBinder extends IntBinder {

    /**
     * Refers to the same target as the inherited host.
     */
    public final Target host2;

    public FloatBinder(Target host) {
        super(host);
        this.host2 = host;
    }

    @Override
    public final void onIndexedFloat(int offset, float value) {
        Target.applyIndexedFloat(host2, offset, value);
    }
}
