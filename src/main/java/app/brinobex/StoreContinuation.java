/*
 * Resumes SettingsReader.read after a suspension. It records the resumed result and calls
 * store.read with itself, so read can find the label and result saved in this object.
 */
package app.brinobex;

import continuations.BaseContinuation;

public final class StoreContinuation extends BaseContinuation {
    public int labelState;
    public final SettingsReader store;
    public SettingsReader pending;
    public Object result;

    public StoreContinuation(SettingsReader store, BaseContinuation completion) {
        super(completion);
        this.store = store;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the continuation as resumed before re-entering the suspend function
        this.labelState |= Integer.MIN_VALUE;
        Object outcome = this.store.read(this);
        return outcome;
    }
}
