/*
 * Decides whether a hit on a standing or crouching entity entered the front or back of a fixed
 * torso box, returning null for any other case. side() rejects other poses, non-finite input and
 * hits outside a height band. It then rotates the hit offset and direction by f_20883_ into the
 * wearer's frame and passes them to intersect(), a slab-style ray and box test that accepts only
 * an entry through a face on the local z axis.
 */
package com.minefen.armor.plate;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;

/** Resolves front/back trauma plates from exact projectile geometry. */
public final class ArmorPlateHitGeometry {

    private ArmorPlateHitGeometry() {
    }

    public static PlateSide side(LivingEntity wearer, Vec3 hit, Vec3 incoming) {
        Pose pose = wearer.m_20089_();
        // && binds tighter than ||, so this reads as "neither standing nor crouching, or bad
        // input".
        if (pose != Pose.STANDING && pose != Pose.CROUCHING || !finite(hit)
                || !finite(incoming) || incoming.m_82556_() < 1.0E-12) {
            return null;
        }

        double height = wearer.m_20206_();
        double y = hit.f_82480_ - wearer.m_20186_();
        // The band runs from 46% to 79% of m_20206_() above m_20186_(). For a height of 1.8 that
        // is 0.828 to 1.422.
        double bottom = height * 0.46;
        double top = height * 0.79;
        if (y < bottom || y > top) {
            return null;
        }

        double yaw = Math.toRadians(wearer.f_20883_);
        double sine = Math.sin(yaw);
        double cosine = Math.cos(yaw);
        Vec3 delta = hit.m_82546_(wearer.m_20182_());
        // Rotates about the vertical axis. y stays as the relative height so it matches bottom and
        // top.
        Vec3 localHit = new Vec3(
                delta.f_82479_ * cosine + delta.f_82481_ * sine,
                y,
                -delta.f_82479_ * sine + delta.f_82481_ * cosine);
        Vec3 unit = incoming.m_82541_();
        Vec3 direction = new Vec3(
                unit.f_82479_ * cosine + unit.f_82481_ * sine,
                unit.f_82480_,
                -unit.f_82479_ * sine + unit.f_82481_ * cosine);
        // A width of 0.6 gives 0.252, which is capped to 0.25.
        double halfWidth = Math.min(0.25, wearer.m_20205_() * 0.42);
        double halfDepth = 0.15;
        return intersect(localHit, direction, halfWidth, halfDepth, bottom, top);
    }

    static PlateSide intersect(Vec3 hit, Vec3 direction, double halfWidth,
                               double halfDepth, double bottom, double top) {
        // The ray starts two unit lengths before the hit. Limiting entry to [0, 3] covers the
        // segment up to one unit past the hit.
        Vec3 start = hit.m_82546_(direction.m_82490_(2));
        double[] origin = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] ray = {direction.f_82479_, direction.f_82480_, direction.f_82481_};
        double[] min = {-halfWidth, bottom, -halfDepth};
        double[] max = {halfWidth, top, halfDepth};
        double enter = 0;
        double leave = 3;
        int face = -1;
        boolean tied = false;

        for (int axis = 0; axis < 3; axis++) {
            // A ray parallel to this slab misses unless its origin already lies inside the slab.
            if (Math.abs(ray[axis]) < 1.0E-9) {
                if (origin[axis] < min[axis] || origin[axis] > max[axis]) {
                    return null;
                }
                continue;
            }
            double first = (min[axis] - origin[axis]) / ray[axis];
            double last = (max[axis] - origin[axis]) / ray[axis];
            if (first > last) {
                double swap = first;
                first = last;
                last = swap;
            }
            // Entry times within 1e-7 of each other are treated as a tie, because the box's edge
            // or corner makes the face ambiguous.
            if (first > enter + 1.0E-7) {
                enter = first;
                face = axis;
                tied = false;
            } else if (Math.abs(first - enter) <= 1.0E-7) {
                tied = true;
            }
            leave = Math.min(leave, last);
            if (enter > leave) {
                return null;
            }
        }

        // Only an unambiguous entry through the front or back face counts as a plate hit
        if (face != 2 || tied || enter < 0 || enter > 3) {
            return null;
        }
        // Travelling toward local negative z means the ray entered the front face.
        return direction.f_82481_ < 0 ? PlateSide.FRONT : PlateSide.BACK;
    }

    private static boolean finite(Vec3 value) {
        return value != null && Double.isFinite(value.f_82479_)
                && Double.isFinite(value.f_82480_)
                && Double.isFinite(value.f_82481_);
    }
}
