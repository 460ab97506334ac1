/*
 * JUnit runner that replaces Robolectric's test environment with PhoneEnvironment through the
 * injector. Each environment starts StandInServer when it is built and turns on content provider
 * installation. Before each test's application is created, it clears static state left by the
 * previous test's app; after that, it marks the active network as validated.
 */
package com.velbedex.renberio;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import javax.inject.Named;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.internal.AndroidTestEnvironment;
import org.robolectric.internal.AndroidSandbox.TestEnvironmentSpec;
import org.robolectric.internal.ShadowProvider;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.inject.Injector;
import server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric started the way a phone starts the app: the stand-in server is up, the manifest's
 * content providers are created before Application.onCreate (RecordProvider sets the track
 * holders there), and the active network is validated.
 */
public class AppTestRunner extends RobolectricTestRunner {
    /**
     * Binding TestEnvironmentSpec makes each sandbox construct PhoneEnvironment instead of the
     * default AndroidTestEnvironment. The injector is built once and shared by every runner
     * instance.
     */
    private static final Injector INJECTOR = defaultInjector()
            .bind(TestEnvironmentSpec.class, new TestEnvironmentSpec(PhoneEnvironment.class))
            .build();

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass, INJECTOR);
    }

    public static class PhoneEnvironment extends AndroidTestEnvironment {
        /**
         * Robolectric's injector fills these parameters by type and by the runtimeSdk and
         * compileSdk names.
         */
        public PhoneEnvironment(@Named("runtimeSdk") Sdk runtimeSdk, @Named("compileSdk") Sdk compileSdk,
                                ShadowProvider[] shadowProviders, TestEnvironmentLifecyclePlugin[] lifecyclePlugins) {
            super(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins);
            // Without this setting, Robolectric does not create the providers declared in the
            // manifest.
            setInstallContentProviders(true);
            // The server starts when the environment is constructed, not in setUpApplicationState,
            // so it is not started again for every test.
            StandInServer.INSTANCE.start();
        }

        @Override
        public void setUpApplicationState(String tmpDirName, Configuration configuration, AndroidManifest appManifest) {
            // A new process has no Koin yet: the one the previous test's app started is in the sandbox's static state
            org.koin.core.context.GlobalContext.INSTANCE.stopKoin();
            // nor the default EventBus, whose subscribers and sticky events the previous test's app left there,
            // nor the picture picker's last tap, within 800 ms of which it ignores a tap
            try {
                // Setting the private field to null makes the next EventBus.getDefault build an
                // empty bus.
                java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
                bus.setAccessible(true);
                bus.set(null, null);
                // Resetting the last tap to 0 puts it far before any current uptime, so the first
                // tap of the next test is accepted.
                java.lang.reflect.Field lastTap = com.luck.picture.lib.tools.DoubleUtils.class.getDeclaredField("lastClickTime");
                lastTap.setAccessible(true);
                lastTap.setLong(null, 0);
            } catch (ReflectiveOperationException e) {
                // A renamed or missing field fails the run at once instead of letting state leak
                // into the next test.
                throw new IllegalStateException(e);
            }
            // The statics are cleared before this call because it creates the Application, whose
            // onCreate starts Koin again.
            super.setUpApplicationState(tmpDirName, configuration, appManifest);
            ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            // Code that checks NET_CAPABILITY_VALIDATED on the active network then treats the
            // device as online.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        }
    }
}
