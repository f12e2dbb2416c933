package ro.velrora.kameleon;

import android.graphics.YuvImage;

import org.robolectric.annotation.Implements;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;

/**
 * Robolectric 4.18.1 has no YuvImage shadow, so its native JPEG encoder is a stub there; this
 * shadow lets the real native code run (the host's part, applied to every test).
 */
@Implements(value = YuvImage.class, callNativeMethodsByDefault = true, isInAndroidSdk = false)
public class ShadowYuvImage {
    static {
        // The native runtime is loaded before any YuvImage native method runs through this shadow.
        DefaultNativeRuntimeLoader.injectAndLoad();
    }
}
