/*
 * Decides whether the helmet spotlight may render alongside an optional shader-pack API, looked up
 * once by reflection under two possible class names and cached in static fields.
 */
package com.minefen.armor.client.renderer;

import java.lang.reflect.Method;

/** Optional Iris probes by class name. Iris is not a hard dependency. */
final class HelmetFlashlightShaderCompat {
    private static Object api;
    private static Method enabled;
    private static Method shadow;
    private static boolean checked;

    static boolean permits(boolean withShaders) {
        // The probe runs only once, even when both lookups fail. If a class loads but one of its
        // methods is missing, api is reset to null and the next name is tried.
        if (!checked) {
            checked = true;
            for (String name : new String[]{
                    "net.irisshaders.iris.api.v0.IrisApi",
                    "net.coderbot.iris.api.v0.IrisApi"
            }) {
                try {
                    Class<?> type = Class.forName(name);
                    api = type.getMethod("getInstance").invoke(null);
                    enabled = type.getMethod("isShaderPackInUse");
                    shadow = type.getMethod("isRenderingShadowPass");
                    break;
                } catch (ReflectiveOperationException | LinkageError ignored) {
                    api = null;
                }
            }
        }
        if (api == null) return true; // No Iris: nothing restricts the spotlight.
        try {
            // Returns true only when no shadow pass is reported and either withShaders is set or
            // no shader pack is reported in use. For example, withShaders false with a pack in use
            // gives false.
            return !Boolean.TRUE.equals(shadow.invoke(api)) && (withShaders || !Boolean.TRUE.equals(enabled.invoke(api)));
        } catch (ReflectiveOperationException e) {
            return false; // fail closed
        }
    }

    private HelmetFlashlightShaderCompat() {}
}
