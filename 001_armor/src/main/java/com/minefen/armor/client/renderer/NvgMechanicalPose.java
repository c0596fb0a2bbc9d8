/*
 * Gives a 0..1 lowered amount for an entity's NVG mechanism. Client players outside editor preview
 * are handed to the third-person arm animation's track. Other entities keep a record in a weak
 * map. Whenever the target flips, that record restarts a 0.55 s smoothstep ease from the value it
 * has at that moment, so reversing mid-motion stays continuous.
 */
package com.minefen.armor.client.renderer;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

/** Shared visual state for all NVG arm layers. */
public final class NvgMechanicalPose {
    private static final long DURATION_NANOS = 550000000L;
    private static final Map<LivingEntity, State> STATES = new WeakHashMap<>();

    private NvgMechanicalPose() {}

    public static float amount(LivingEntity entity, boolean lowered) {
        // Without an entity there is no state to hold, so the end value for the target is returned
        // directly.
        if (entity == null) return lowered ? 1.0f : 0.0f;
        if (entity instanceof AbstractClientPlayer player && !NvgEditorPreviewState.isActiveFor(entity)) {
            return NvgThirdPersonArmAnimation.mechanicalAmount(player, lowered);
        }
        long now = System.nanoTime();
        State state = STATES.computeIfAbsent(entity, ignored -> new State(lowered ? 1.0f : 0.0f, now));
        float target = lowered ? 1.0f : 0.0f;
        if (target != state.to) {
            state.from = state.current(now);
            state.to = target;
            state.startNanos = now;
        }
        return state.current(now);
    }

    private static final class State {
        float from;
        float to;
        long startNanos;

        State(float initial, long now) {
            from = initial;
            to = initial;
            startNanos = now;
        }

        float current(long now) {
            if (from == to) return to;
            float t = Mth.m_14036_((now - startNanos) / (float) DURATION_NANOS, 0.0f, 1.0f);
            // This is a smoothstep curve: t = 0.5 gives 0.5, and t = 0.25 gives 0.0625 × 2.5 =
            // 0.15625.
            float eased = t * t * (3.0f - 2.0f * t);
            float result = Mth.m_14179_(eased, from, to);
            // Once the ease finishes, from is set equal to to, so later calls take the early
            // return until the target changes again.
            if (t >= 1.0f) from = to;
            return result;
        }
    }
}
