package com.org.meiqireferrer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import backend.BackendServer;

/**
 * Runs the app under Robolectric against the backend stand-in: one server per test JVM on a free
 * loopback port, started before any app class loads, with the meiqi.backend setting pointing at it.
 * The server and this class stay outside Robolectric's sandboxes, so tests see the same server.
 */
public class AppTestRunner extends RobolectricTestRunner {
    private static BackendServer backend;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        backend();
    }

    public static synchronized BackendServer backend() {
        if (backend == null) {
            backend = BackendServer.start(0);
            System.setProperty("meiqi.backend", backend.baseUrl());
        }
        return backend;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
