/*
 * Builds the app's settings DataStore on first use and holds the names of the keys that
 * ClearSettingsAction removes. The static block prepares a holder that combines a serializer with
 * no migrations and a coroutine scope. getDataStore2 then creates the store inside that holder,
 * using double-checked locking, and returns the same instance on every later call.
 */
package app.brinobex;

import handlers.CorruptionHandler;

import producers.DataStoreFileProducer;

import collections.MathUtils;

import checks.Preconditions;
import checks.PropertyReference1Impl;
import checks.Reflection;
import checks.ReflectionFactory;

import android.app.Application;
import android.content.Context;

import jobs.CoroutineScope;
import jobs.DelayKt;
import jobs.ScopeContext;
import jobs.Target;

import datastore.DataStoreImpl;
import datastore.MigrationList;

import java.util.List;

import common.Utils;

import delegates.DataStoreHolder;
import delegates.DataStoreSerializer;

import dispatchers.CoroutineDispatcher;
import dispatchers.ScopeInfo;

import files.FileSystems;

import functions.Function1;

import lambdas.FileProducerLambda;

import reflect.KProperty;

import scopes.ScopeHolder;

import storage.FileStorage;

public abstract class SettingsStore {
    /**
     * A one-element array holding the "dataStore" property reference; getDataStore2 passes element
     * 0 to a null check.
     */
    public static final KProperty[] dataStoreDelegates;
    public static final DataStoreHolder dataStoreHolder;
    /**
     * Seven preference names; ClearSettingsAction iterates this list and deletes each key.
     */
    public static final List keys;

    static {
        PropertyReference1Impl property = new PropertyReference1Impl(Reflection.NO_RECEIVER, SettingsStore.class, "dataStore", "getDataStore(Landroid/content/Context;)Landroidx/datastore/core/DataStore;", 1);
        ReflectionFactory.instance.getClass();
        dataStoreDelegates = new KProperty[]{property};
        DataStoreSerializer state = DataStoreSerializer.noMigrations;
        CoroutineDispatcher coroutineDispatcher = Target.dispatcher;
        ScopeInfo scopeInfo = ScopeInfo.INSTANCE;
        ScopeContext scopeContext = DelayKt.newContext();

        scopeInfo.getClass();
        // The store's scope joins ScopeInfo.INSTANCE with a context created fresh when the class
        // loads.
        ScopeHolder scopeHolder = DelayKt.scopeOf(Utils.combine(scopeInfo, scopeContext));
        dataStoreHolder = new DataStoreHolder(state, scopeHolder);
        keys = MathUtils.listOf(new String[]{"api_key", "athlete_id", "category", "gross_efficiency", "max_cho_per_hour", "source", "iv_token"});
    }

    public static final DataStoreWrapper getDataStore2(Application application) {
        DataStoreHolder holder = dataStoreHolder;
        KProperty delegate = dataStoreDelegates[0];
        holder.getClass();

        Preconditions.checkNotNullParameter(application, "thisRef");
        Preconditions.checkNotNullParameter(delegate, "property");
        // The unlocked read lets calls after the first skip the lock entirely.
        DataStoreWrapper store = holder.store;
        if (store == null) {
            // The store is created once, under the holder's lock
            synchronized (holder.lock) {
                // Checked again under the lock, so two threads racing on the first call still
                // build only one store.
                if (holder.store == null) {
                    Context applicationContext = application.getApplicationContext();
                    Function1 produceMigrations = holder.migrations;
                    Preconditions.checkNotNullExpressionValue(applicationContext, "applicationContext");
                    // The holder's migration function gets the application context, and the null
                    // check covers its result.
                    List migrations = (List) produceMigrations.invoke(applicationContext);
                    CoroutineScope scope = holder.scope;
                    DataStoreFileProducer produceFile = new DataStoreFileProducer(applicationContext, 3, holder);
                    Preconditions.checkNotNullParameter(migrations, "migrations");
                    FileStorage fileStorage = new FileStorage(FileSystems.DEFAULT, new FileProducerLambda(16, produceFile));
                    CorruptionHandler corruptionHandler = new CorruptionHandler(15);
                    // The migration list becomes the store's only init task, and it runs before
                    // the first read.
                    List initTasks = MathUtils.listOfSingle(new MigrationList(migrations, null));
                    DataStoreImpl dataStore = new DataStoreImpl(fileStorage, initTasks, corruptionHandler, scope);
                    DataStoreWrapper ds = new DataStoreWrapper(28, dataStore);
                    // The DataStoreImpl is wrapped twice with the same tag, and only the outer
                    // wrapper is cached and returned.
                    holder.store = new DataStoreWrapper(28, ds);
                }

                store = holder.store;
                // The store was set either by this thread or by the thread that won the race, so
                // it is not null here.
                Preconditions.checkNotNull(store);
            }
        }

        return store;
    }
}
