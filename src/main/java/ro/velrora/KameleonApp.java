/*
 * Android application startup that registers crash reporting and analytics kits, installs leak
 * detection, then stores the application context in a static field and hands it to two
 * initializers in turn. Inside the leak analyzer process, startup stops after the kits are
 * registered, so neither initializer runs there.
 */
package ro.velrora;

import io.fabric.sdk.android.Fabric;
import io.fabric.sdk.android.Kit;

import android.app.Application;
import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.squareup.leakcanary.LeakCanary;

import ro.velrora.kameleon.base.init.BaseInitializer;
import ro.velrora.kameleoncore.base.init.CoreInitializer;

public final class KameleonApp extends Application {

    private static Context appContext;
    public static final Companion companion = new Companion(null);

    @Override
    public void onCreate() {
        super.onCreate();
        Context $receiver = this;
        // Both kits are registered before the analyzer check, so they are active in every process
        // of the app.
        Fabric.with($receiver, (Kit) new Crashlytics());
        Fabric.with($receiver, (Kit) new Answers());
        // The heap analysis process must not run the app's own setup
        if (LeakCanary.isInAnalyzerProcess($receiver)) {
            return;
        }
        LeakCanary.install((Application) this);
        Context applicationContext = getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull((Object) applicationContext, "applicationContext");
        // The static field is set before either initializer runs, and both later null checks read
        // it.
        appContext = applicationContext;
        BaseInitializer baseInitializer = BaseInitializer.INSTANCE;
        Context appCtx = appContext;
        if (appCtx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
        }
        // The base initializer runs before the core initializer.
        baseInitializer.init(appCtx);
        CoreInitializer coreInitializer = CoreInitializer.Companion.getInstance();
        Context coreCtx = appContext;
        if (coreCtx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("appContext");
        }
        coreInitializer.init(coreCtx);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Only delegates to the private constructor, and the companion holds no state of its own.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
