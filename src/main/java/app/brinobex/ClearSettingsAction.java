/*
 * Clears stored settings by removing the preference key for each name in SettingsStore.keys from a
 * MutablePreferences. invoke creates a fresh instance through l, binding the preferences to it,
 * and then runs that instance's body at once with Unit. The body has no suspension point, so all
 * removals finish before invoke returns.
 */
package app.brinobex;

import runtime.KotlinUnit;

import java.util.Iterator;

import checks.Preconditions;

import common.Utils;

import continuations.SuspendLambda;

import coroutines.Continuation;

import functions.Function2;

import preferences.MutablePreferences;
import preferences.PreferencesKey;

import suspension.CoroutineState;

public final class ClearSettingsAction extends SuspendLambda implements Function2 {
    /**
     * Set only by l and cast to MutablePreferences in invokeSuspend, so the body needs l to have
     * run first.
     */
    public Object preferences;

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
        Utils.throwOnFailure(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) this.preferences;
        // Only the seven names in SettingsStore.keys are removed; "device_token" is not in that
        // list and stays.
        Iterator it = SettingsStore.keys.iterator();
        while (it.hasNext()) {
            String str = (String) it.next();
            // A null name in the list throws here before any key is built from it.
            Preconditions.checkNotNullParameter(str, "name");
            PreferencesKey deviceTokenKey = new PreferencesKey(str);
            mutablePreferences.getClass();
            mutablePreferences.b();
            mutablePreferences.a.remove(deviceTokenKey);
        }
        return KotlinUnit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MutablePreferences mutablePreferences = (MutablePreferences) obj;
        // l returns a new instance, so the receiver's own preferences field is never overwritten
        // and the receiver can be invoked again.
        ClearSettingsAction clearSettingsAction = (ClearSettingsAction) l((Continuation) obj2, mutablePreferences);
        KotlinUnit value = KotlinUnit.INSTANCE;
        clearSettingsAction.invokeSuspend(value);
        return value;
    }

    @Override
    public final Continuation l(Continuation continuation, Object obj) {
        ClearSettingsAction settingsAction = new ClearSettingsAction(2, continuation);
        settingsAction.preferences = obj;
        return settingsAction;
    }

    public ClearSettingsAction(int i, Continuation continuation) {
        super(i, continuation);
    }
}
