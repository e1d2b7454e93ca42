/*
 * Builds a Robolectric sandbox step by step: the configuration from annotations and system
 * properties, the SDK, the instrumentation with Android interceptors, then the shadow map and
 * class handler. On the sandbox's main thread it sets up the application state from the given
 * manifest and resource apk, runs the runner loaded through the sandbox's class loader and tears
 * the application down. A throwable inside that block becomes exit status 1, otherwise the JVM
 * exits with 0.
 */
package com.galreria.funny.run;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;
import org.robolectric.android.AndroidSdkShadowMatcher;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.ResourcesMode;
import org.robolectric.annotation.SQLiteMode;
import org.robolectric.annotation.Config;
import org.robolectric.config.AndroidConfigurer;
import org.robolectric.interceptors.AndroidInterceptors;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;
import org.robolectric.internal.bytecode.ClassHandlerBuilder;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptors;
import org.robolectric.internal.bytecode.ShadowMap;
import org.robolectric.internal.bytecode.ShadowProviders;
import org.robolectric.manifest.AndroidManifest;
import org.robolectric.pluginapi.Sdk;
import org.robolectric.pluginapi.config.ConfigurationStrategy;
import org.robolectric.pluginapi.config.ConfigurationStrategy.Configuration;
import org.robolectric.plugins.SdkCollection;
import org.robolectric.util.inject.Injector;

/**
 * Starts the app under Robolectric from a plain main(), without JUnit: builds a Robolectric
 * sandbox the way RobolectricTestRunner does (internal API of Robolectric 4.18.1), sets up the
 * Application from the manifest + resource apk, then runs {@link AppRunner} inside the sandbox.
 * Args: [manifest] [resource apk] [package]
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public final class AppMain {
    public static void main(String[] args) throws Exception {
        // Each argument is optional and positional: missing ones fall back to the project's
        // manifest, the packaged resources under target and the app's package name; paths are made
        // absolute.
        Path manifest = Paths.get(args.length > 0 ? args[0] : "src/main/AndroidManifest.xml").toAbsolutePath();
        Path apk = Paths.get(args.length > 1 ? args[1] : "target/resources.ap_").toAbsolutePath();
        String pkg = args.length > 2 ? args[2] : "com.galreria.funny.butterfly";
        // Only a value not already given with -D is set; false makes Robolectric instrument the
        // Android jar at runtime instead of using a preinstrumented one.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }

        // The injector builds Robolectric's plugins; binding System properties lets them read
        // robolectric.* settings given on the command line.
        Injector injector = new Injector.Builder().bind(Properties.class, System.getProperties()).build();
        // @Config / @GraphicsMode on this class and robolectric.properties (sdk=35) give the configuration
        Method self = AppMain.class.getMethod("main", String[].class);
        // getConfig reads annotations from both a class and a method, so main itself is passed as
        // the method; it carries none, leaving the class's @Config and @GraphicsMode to apply.
        Configuration configuration = injector.getInstance(ConfigurationStrategy.class).getConfig(AppMain.class, self);
        Config config = configuration.get(Config.class);
        // With no sdk in the configuration, API level 35 is used.
        int apiLevel = config.sdk().length > 0 ? config.sdk()[0] : 35;
        Sdk sdk = injector.getInstance(SdkCollection.class).getSdk(apiLevel);

        Interceptors interceptors = new Interceptors(AndroidInterceptors.all());
        InstrumentationConfiguration.Builder icb = new InstrumentationConfiguration.Builder();
        AndroidConfigurer androidConfigurer = injector.getInstance(AndroidConfigurer.class);
        // Registers Android's instrumentation rules and interceptors on the builder; withConfig
        // then adds what the @Config asks for.
        androidConfigurer.configure(icb, interceptors);
        androidConfigurer.withConfig(icb, config);

        AndroidSandbox sandbox = injector.getInstance(SandboxManager.class).getAndroidSandbox(
                icb.build(), sdk,
                configuration.get(ResourcesMode.Mode.class),
                configuration.get(LooperMode.Mode.class),
                configuration.get(SQLiteMode.Mode.class),
                configuration.get(GraphicsMode.Mode.class));
        sandbox.updateModes(configuration.get(SQLiteMode.Mode.class));
        // A copy of the base shadow map with nothing added, so only Robolectric's built-in shadows
        // apply.
        ShadowMap shadowMap = injector.getInstance(ShadowProviders.class).getBaseShadowMap().newBuilder().build();
        sandbox.replaceShadowMap(shadowMap);
        sandbox.configure(
                injector.getInstance(ClassHandlerBuilder.class).build(
                        shadowMap, new AndroidSdkShadowMatcher(sdk.getApiLevel()), interceptors, Collections.emptyList()),
                interceptors);

        // The resource and asset directories are null because resources come from the apk; no
        // library manifests are merged.
        AndroidManifest appManifest = new AndroidManifest(manifest, null, null, Collections.emptyList(), pkg, apk);
        // An array so the lambda, which can capture only effectively final locals, can still set
        // the exit status.
        final int[] status = {0};
        sandbox.runOnMainThread(() -> {
            // Classes the app loads through the context loader must come from the sandbox's
            // instrumented loader, not the plain JVM one.
            Thread.currentThread().setContextClassLoader(sandbox.getRobolectricClassLoader());
            try {
                sandbox.getTestEnvironment().setUpApplicationState("appmain", configuration, appManifest);
                // Loading the runner through the sandbox makes its Android calls reach shadowed
                // classes; the cast to Runnable works because java.lang classes are shared by both
                // loaders.
                Class<?> runner = sandbox.bootstrappedClass(AppRunner.class);
                ((Runnable) runner.getConstructor().newInstance()).run();
                sandbox.getTestEnvironment().tearDownApplication();
            } catch (Throwable t) {
                t.printStackTrace();
                status[0] = 1;
            }
        });
        // Exits explicitly with the recorded status, 1 if the block above threw.
        System.exit(status[0]);
    }
}
