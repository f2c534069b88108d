/*
 * Registers a target with the base Binder and forwards primary and secondary int callbacks to
 * static Target helpers.
 */
package app.core;

import app.brinobex.Binder;

public class IntBinder extends Binder {

    public final Target host;

    public IntBinder(Target host) {
        super(26, host);
        this.host = host;
    }

    /**
     * Final, so subclasses such as FloatBinder keep this int forwarding.
     */
    @Override
    public final void onPrimaryInt(int i) {
        Target.applyPrimaryInt(host, i);
    }

    @Override
    public final void onSecondaryInt(int i) {
        Target.applySecondaryInt(host, i);
    }
}
