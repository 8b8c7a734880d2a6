package com.org.meiqireferrer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import android.os.Environment;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;

import com.amap.api.maps2d.MapsInitializer;
import com.org.meiqireferrer.db.SDBHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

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

    /**
     * Each test starts as a new process would: the app's singletons and MainActivity's back-press
     * flag (static fields that Robolectric doesn't reset) are dropped before the application is
     * created.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String singleton : SINGLETONS) {
            Class<?> cls = sandbox.getRobolectricClassLoader().loadClass(singleton.substring(0, singleton.indexOf('#')));
            Field field = cls.getDeclaredField(singleton.substring(singleton.indexOf('#') + 1));
            field.setAccessible(true);
            field.set(null, field.getType() == boolean.class ? (Object) false : null);
        }
        super.beforeTest(sandbox, method, bootstrappedMethod);
        // The crash-report service the application starts takes over uncaught exceptions and may end
        // the test JVM; tests keep the JVM's own handling.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static final String[] SINGLETONS = {
            "com.org.meiqireferrer.global.AccountInfoConfig#uniqueInstance",
            "com.org.meiqireferrer.global.BaseConfig#uniqueInstance",
            "com.org.meiqireferrer.global.LocationManager#instance",
            "com.org.meiqireferrer.http.service.ApiClient#uniqueInstance",
            "com.org.meiqireferrer.http.service.APIManager#uniqueInstance",
            "com.org.meiqireferrer.db.dao.DAOUserLock#instance",
            "com.org.meiqireferrer.utils.LocalPreference#instance",
            "com.org.meiqireferrer.ui.MainActivity#isExit"};

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return MountedStorage.class;
    }

    /**
     * A new SD card, mounted as on the phones the app is for (db/SDBHelper waits for it): its
     * folder outlives a test, so the databases kept there are removed.
     */
    public static class MountedStorage extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // AMap's servers can't be had here: its map library stays off the network.
            MapsInitializer.setNetworkEnable(false);
            File[] databases = new File(SDBHelper.DB_DIR).listFiles();
            for (File database : databases == null ? new File[0] : databases) {
                database.delete();
            }
            super.beforeTest(method);
        }
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend.")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}
