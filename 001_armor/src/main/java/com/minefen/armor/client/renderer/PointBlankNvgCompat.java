/*
 * Detects through reflection alone whether PointBlank is loaded, whether an item stack holds one
 * of its gun items, and whether its current render context reports a first-person display, so
 * nothing here links to PointBlank classes at compile time.
 */
package com.minefen.armor.client.renderer;

import java.lang.reflect.Method;

import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/** Reflection-only compatibility layer for PointBlank's optional NVG first-person pass. */
public final class PointBlankNvgCompat {

    /**
     * Checked once at class load. When false, both queries return false without touching
     * reflection.
     */
    private static final boolean LOADED = ModList.get().isLoaded("pointblank");
    private static Class<?> gunItemClass;
    private static boolean resolved;
    private static boolean contextResolved;
    private static Method currentContext;
    private static Method displayContext;

    private PointBlankNvgCompat() {
    }

    /**
     * True while PointBlank's current render context uses a first-person item display context.
     */
    public static boolean isFirstPersonRender() {
        if (!LOADED) return false;
        try {
            // The flag is set before the lookup, so a failed lookup is never retried. The methods
            // then stay null, or only the first is set, and every later call returns false at the
            // null check.
            if (!contextResolved) {
                contextResolved = true;
                Class<?> context = Class.forName("com.vicmatskiv.pointblank.client.render.HierarchicalRenderContext");
                currentContext = context.getMethod("current");
                displayContext = context.getMethod("getItemDisplayContext");
            }
            if (currentContext == null || displayContext == null) return false;
            // current is invoked as a static method. A null context, or a display value that is
            // not an ItemDisplayContext, yields false.
            Object context = currentContext.invoke(null);
            return context != null
                    && displayContext.invoke(context) instanceof ItemDisplayContext display
                    && display.m_269069_();
        } catch (ReflectiveOperationException | LinkageError ignored) {
            return false;
        }
    }

    public static boolean isPointBlankGun(ItemStack stack) {
        if (!LOADED || stack == null || stack.m_41619_()) return false;
        try {
            if (!resolved) {
                // Also resolved once. If the class is missing, the catch returns false, and later
                // calls see a null class and return false.
                resolved = true;
                gunItemClass = Class.forName("com.vicmatskiv.pointblank.item.GunItem");
            }
            return gunItemClass != null && gunItemClass.isInstance(stack.m_41720_());
        } catch (Throwable ignored) {
            return false;
        }
    }
}
