package com.welvador.nvengineer;

import androidx.work.impl.WorkManagerImpl;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric starts a new MyApplication for each test of a class in one JVM, while WorkManager
 * keeps the instance of the previous start in static fields; on a device each process starts once.
 * Before each test's application starts, this clears them as a new process has them, so that
 * MyApplication.onCreate initialises WorkManager again. Registered in
 * META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class WorkManagerPerTest implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        WorkManagerImpl.setDelegate(null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }
}
