// Stand-in for Fabric (an analytics service, not rebuilt): keeps the kits it is given, one per type.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class Fabric {

    private static final Map<Class<?>, Kit> kits = new HashMap<>();

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... given) {
        for (Kit kit : given) {
            kits.put(kit.getClass(), kit);
        }
    }

    public static synchronized <T extends Kit> T getKit(Class<T> type) {
        return type.cast(kits.get(type));
    }
}
