/*
 * Turns a FilterAnimation.Track and a partial tick into a first-person Frame. The Frame holds a
 * right-hand grip point, a held-filter position near it, wrist and filter angles in degrees, and
 * the stack in hand if there is one. The motion chains eased moves between three fixed view-space
 * points: rest, over the canister, and the face on the filter's side. It uses the same tick marks
 * as FilterAnimation.sample, so both views stay in step.
 */
package com.minefen.armor.client.renderer.respirator;

import com.minefen.armor.respirator.FilterOperation;
import com.minefen.armor.respirator.FilterSide;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

/** First-person grip and filter motion sampled from a filter track. */
public final class FilterFirstPersonMotion {
    private FilterFirstPersonMotion() {}

    public record Frame(Vector3f grip, Vector3f filterPosition, float wristTurn,
            float filterTurn, ItemStack heldFilter) {}

    public static Frame sample(FilterAnimation.Track track, float partial) {
        float t = track.elapsed + partial;
        FilterOperation op = track.op;
        Vector3f rest = new Vector3f(0.76f, -0.92f, -0.22f);
        Vector3f overCanister = new Vector3f(0.16f, -0.09f, -0.66f);
        Vector3f face = new Vector3f(op.side == FilterSide.LEFT ? -0.10f : 0.10f, -0.43f, -0.49f);

        if (op.removing || op.replacing) {
            if (t < 34f) {
                // Removal path over ticks 0..34: rest to face by tick 8, held at the face while
                // unscrewing until 20, to overCanister by 28, and back to rest by 34.
                Vector3f removal = t < 8f ? between(rest, face, t, 0f, 8f)
                        : t < 20f ? face
                        : t < 28f ? between(face, overCanister, t, 20f, 28f)
                        : between(overCanister, rest, t, 28f, 34f);
                // The wrist turns to -38 degrees over ticks 8..20 and back over 24..34. For
                // example, at t 29 it is -38 * 1 * 0.5 = -19.
                float degrees = -38f * ease(t, 8f, 20f) * (1f - ease(t, 24f, 34f));
                // separate lifts the grip while the hand is at the face, ramping in over ticks
                // 0..8 and out over 20..28.
                float separate = ease(t, 0f, 8f) * (1f - ease(t, 20f, 28f));
                return frame(removal, separate, degrees, -140f * ease(t, 8f, 20f),
                        t >= 8f ? track.outgoing : ItemStack.f_41583_);
            }
        }
        if (op.removing) return frame(rest, 0f, 0f, 0f, ItemStack.f_41583_);

        float start = op.replacing ? 34f : 0f;
        // The hand reaches overCanister six ticks after start, then moves to the face by
        // screwStart().
        float grasp = start + 6f;
        Vector3f grip = t < grasp ? between(rest, overCanister, t, start, grasp)
                : t < op.screwStart() ? between(overCanister, face, t, grasp, op.screwStart())
                : t < op.commitTick() + 2 ? face
                : between(face, rest, t, op.commitTick() + 2, op.duration());
        float install = ease(t, op.screwStart(), op.commitTick());
        float wrist = 38f * install * (1f - ease(t, op.commitTick() + 2, op.duration()));
        // The incoming filter is in hand only from start until commitTick().
        ItemStack filter = t >= start && t < op.commitTick() ? track.incoming : ItemStack.f_41583_;
        float separate = ease(t, grasp, op.screwStart()) * (1f - ease(t, op.commitTick() + 2, op.duration()));
        return frame(grip, separate, wrist, -140f * (1f - install), filter);
    }

    /**
     * grip is the anchor raised by 0.12 * separate. The held filter keeps a fixed (0, 0.065,
     * -0.05) offset from the anchor, not from the raised grip.
     */
    private static Frame frame(Vector3f anchor, float separate, float wrist, float filterTurn, ItemStack filter) {
        Vector3f grip = new Vector3f(anchor).add(0f, 0.12f * separate, 0f);
        Vector3f held = new Vector3f(anchor).add(0f, 0.065f, -0.05f);
        return new Frame(grip, held, wrist, filterTurn, filter);
    }

    private static Vector3f between(Vector3f a, Vector3f b, float t, float from, float to) {
        return new Vector3f(a).lerp(b, ease(t, from, to));
    }

    /**
     * Same smoothstep curve as FilterAnimation.ramp.
     */
    private static float ease(float t, float from, float to) {
        float p = Mth.m_14036_((t - from) / (to - from), 0f, 1f);
        return p * p * (3f - 2f * p);
    }
}
