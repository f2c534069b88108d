/*
 * Resumes SettingsWriter.write after a suspension. It saves the resumed result, sets the sign bit
 * of labelState, and calls owner.write again with a null first argument and itself, so that write
 * can pick up its saved state.
 */
package app.brinobex;

import continuations.BaseContinuation;

import coroutines.Continuation;

public final class ReadSettingsContinuation extends BaseContinuation {
    public int labelState;
    public final SettingsWriter owner;
    public Object result;

    public ReadSettingsContinuation(SettingsWriter owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.labelState |= Integer.MIN_VALUE;
        Object outcome = this.owner.write(null, this);
        return outcome;
    }
}
