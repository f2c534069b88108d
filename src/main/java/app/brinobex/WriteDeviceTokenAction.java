package app.brinobex;

import runtime.KotlinUnit;

import checks.Preconditions;

import common.Utils;

import continuations.SuspendLambda;

import coroutines.Continuation;

import functions.Function1;
import functions.Function2;

import preferences.MutablePreferences;
import preferences.PreferencesKey;

import suspension.CoroutineState;

/**
 * Updates the stored device token inside a preferences edit. The body rebuilds the current
 * Settings from the MutablePreferences through SettingsReader.toSettings. It passes them to
 * valueMapper and writes the returned deviceToken under DeviceTokenKey.deviceTokenKey. invoke
 * binds the preferences to a fresh copy through l and runs that copy's body with Unit, returning
 * what the body returns.
 */
public final class WriteDeviceTokenAction extends SuspendLambda implements Function2 {
    /**
     * Receives the current Settings and returns the updated ones; it is called exactly once for
     * each run of the body.
     */
    public final Function1 valueMapper;
    public final SettingsReader store;
    /**
     * Filled by l before invokeSuspend reads it; the constructor leaves it unset.
     */
    public Object preferences;

    public WriteDeviceTokenAction(Function1 function1, SettingsReader settingsReader, Continuation continuation) {
        super(2, continuation);
        this.valueMapper = function1;
        this.store = settingsReader;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState suspended = CoroutineState.COROUTINE_SUSPENDED;
        Utils.throwOnFailure(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) this.preferences;
        
        // Reading before mapping means the mapper sees what is stored now, including any edits
        // made earlier in the same edit block.
        Settings settings = SettingsReader.toSettings(this.store, mutablePreferences);
        // The mapper must return a Settings. A null result fails when deviceToken is read below.
        Settings updated = (Settings) this.valueMapper.invoke(settings);
        PreferencesKey preferencesKey = DeviceTokenKey.deviceTokenKey;
        Preconditions.checkNotNullParameter(preferencesKey, "key");
        // Only updated.deviceToken is passed on here, so any other field the mapper changes is not
        // stored by this action.
        mutablePreferences.c(preferencesKey, updated.deviceToken);
        return KotlinUnit.INSTANCE;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        MutablePreferences mutablePreferences = (MutablePreferences) obj;
        WriteDeviceTokenAction writeSettingsAction = (WriteDeviceTokenAction) l((Continuation) obj2, mutablePreferences);
        KotlinUnit kotlinUnit = KotlinUnit.INSTANCE;
        return writeSettingsAction.invokeSuspend(kotlinUnit);
    }

    @Override
    public final Continuation l(Continuation continuation, Object obj) {
        // The copy shares the mapper and reader with this instance and differs only in its
        // continuation and bound preferences.
        WriteDeviceTokenAction writeSettingsAction = new WriteDeviceTokenAction(this.valueMapper, this.store, continuation);
        writeSettingsAction.preferences = obj;
        return writeSettingsAction;
    }
}
