/*
 * Reflective helpers for calling a LivingEntity damage method and for reading and writing one
 * float field of it. Both are looked up once when the class loads, each by trying two names in
 * turn. Frame snapshots f_19802_, f_20916_, f_20917_ and that float field, so a caller can put
 * them back with restore() after an extra damage call.
 */
package com.minefen.armor.plate;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

/** Reflective access to LivingEntity damage internals. */
public final class ArmorPlateLivingAccess {

    /**
     * If neither name resolves, class initialisation fails. Any later use of this class then
     * throws NoClassDefFoundError.
     */
    private static final MethodHandle ACTUALLY_HURT = damageMethod();
    private static final Field LAST_HURT = lastHurtField();

    private ArmorPlateLivingAccess() {
    }

    public static void actuallyHurt(LivingEntity entity, DamageSource source,
                                    float damage) {
        try {
            // invokeExact needs the call-site types to be exactly (LivingEntity, DamageSource,
            // float) returning void, which the declared parameters supply.
            ACTUALLY_HURT.invokeExact(entity, source, damage);
        } catch (RuntimeException | Error exception) {
            throw exception;
        } catch (Throwable throwable) {
            throw new IllegalStateException("Cannot invoke living damage", throwable);
        }
    }

    public static float lastHurt(LivingEntity entity) {
        try {
            return LAST_HURT.getFloat(entity);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Cannot read lastHurt", exception);
        }
    }

    public static void lastHurt(LivingEntity entity, float amount) {
        try {
            LAST_HURT.setFloat(entity, amount);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException("Cannot restore lastHurt", exception);
        }
    }

    public static final class Frame {

        private final int cooldown;
        private final int hurtTime;
        private final int duration;
        private final float lastHurt;
        public boolean blocked;

        /**
         * Reads the float field through the reflective getter, so creating a Frame can throw
         * IllegalStateException.
         */
        public Frame(LivingEntity entity) {
            cooldown = entity.f_19802_;
            hurtTime = entity.f_20916_;
            duration = entity.f_20917_;
            lastHurt = lastHurt(entity);
        }

        /**
         * Writes all four captured values back, including the reflected float.
         */
        public void restore(LivingEntity entity) {
            entity.f_19802_ = cooldown;
            entity.f_20916_ = hurtTime;
            entity.f_20917_ = duration;
            lastHurt(entity, lastHurt);
        }
    }

    private static MethodHandle damageMethod() {
        // The first name that exists wins. A missing method moves on to the next name, but an
        // access failure aborts at once.
        for (String name : new String[]{"actuallyHurt", "m_6475_"}) {
            try {
                Method method = LivingEntity.class.getDeclaredMethod(
                        name, DamageSource.class, float.class);
                method.setAccessible(true);
                return MethodHandles.lookup().unreflect(method);
            } catch (NoSuchMethodException ignored) {
            } catch (IllegalAccessException exception) {
                throw new ExceptionInInitializerError(exception);
            }
        }
        throw new ExceptionInInitializerError("LivingEntity.actuallyHurt mapping missing");
    }

    private static Field lastHurtField() {
        // Same fallback order as for the method. setAccessible is called before the field is
        // returned, so later get and set calls can reach it.
        for (String name : new String[]{"lastHurt", "f_20898_"}) {
            try {
                Field field = LivingEntity.class.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new ExceptionInInitializerError("LivingEntity.lastHurt mapping missing");
    }
}
