/*
 * Keeps one client-side Track per entity id in TRACKS. start creates a track, and cancel removes
 * it. tick also removes a track once its elapsed count reaches op.duration() or its entity fails
 * the liveness checks. The level field remembers which mc.f_91073_ the map belongs to, and the map
 * is cleared whenever that value changes. sample turns a track plus a partial tick into a Frame
 * holding visibility, hand travel, filter turn and blend strength. applyPose uses that Frame to
 * aim the model's f_102811_ arm at a point beside the head, taking its wrist roll from
 * FilterFirstPersonMotion.
 */
package com.minefen.armor.client.renderer.respirator;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.respirator.FilterOperation;
import com.minefen.armor.respirator.FilterSide;
import com.minefen.armor.respirator.RespiratorState;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Client animation of a filter operation, tracked per entity id. */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class FilterAnimation {
    /**
     * Keyed by the int passed to start, while track looks entries up with entity.m_19879_(), so
     * callers must pass that same id. A second start for the same id replaces the earlier track.
     */
    private static final Map<Integer, Track> TRACKS = new HashMap<>();
    /**
     * The mc.f_91073_ the tracks were recorded in. It is compared by identity, so tracks never
     * carry over from one level to another.
     */
    private static Object level;

    private FilterAnimation() {}

    /**
     * elapsed lets a track begin part-way through an operation, for example when joining one
     * already in progress. If elapsed is already at or past op.duration(), nothing is stored.
     */
    public static void start(int entity, FilterOperation op, ItemStack incoming,
            ItemStack outgoing, int elapsed) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || elapsed >= op.duration()) return;
        // Checked here as well as in tick, so a start that arrives in a new level before its first
        // tick still clears stale tracks first.
        if (level != mc.f_91073_) { TRACKS.clear(); level = mc.f_91073_; }
        TRACKS.put(entity, new Track(op, incoming.m_41777_(), outgoing.m_41777_(), elapsed));
    }

    /** Drop the track of an entity. */
    public static void cancel(int entity) { TRACKS.remove(entity); }

    /**
     * Returns null for a null entity, when the m_6084_, m_5833_ or m_5803_ checks rule it out, or
     * when RespiratorState.worn reports nothing. The stored track stays in the map in these cases,
     * so it shows again if the checks pass before it expires.
     */
    public static Track track(LivingEntity entity) {
        return entity == null || !entity.m_6084_() || entity.m_5833_()
                || entity.m_5803_() || RespiratorState.worn(entity).isEmpty()
                ? null : TRACKS.get(entity.m_19879_());
    }

    /** True when the entity has a track and the configurator camera is not active. */
    public static boolean active(LivingEntity entity) {
        return !ConfiguratorWorldCamera.isActive() && track(entity) != null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Runs once per client tick, in the END phase only. Each surviving track's elapsed goes up
        // by one, so every duration and tick mark is counted in client ticks.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // With no level or no player, all tracks are dropped and level is set to the current
        // value, which may be null.
        if (mc.f_91073_ == null || mc.f_91074_ == null) { TRACKS.clear(); level = mc.f_91073_; return; }
        if (level != mc.f_91073_) { TRACKS.clear(); level = mc.f_91073_; }
        // While m_91104_() is true, tracks neither advance nor expire; the level checks above
        // still run.
        if (mc.m_91104_()) return;
        TRACKS.entrySet().removeIf(e -> {
            Track t = e.getValue();
            Entity actor = mc.f_91073_.m_6815_(e.getKey());
            // The increment sits inside the predicate, so each track advances exactly once per
            // tick before the expiry test. An id that m_6815_ does not resolve to a LivingEntity,
            // null included, only leaves by expiry. A resolved LivingEntity leaves early when
            // m_6084_() is false or m_213877_() is true.
            return ++t.elapsed >= t.op.duration()
                    || (actor instanceof LivingEntity le && (!le.m_6084_() || le.m_213877_()));
        });
    }

    /**
     * Smoothstep from 0 to 1 across from..to, flat at both ends: 0 before from and 1 after to.
     * Example with from 8 and to 20: t 14 gives v 0.5 and 0.5, while t 11 gives v 0.25 and
     * 0.25*0.25*2.5 = 0.15625.
     */
    private static float ramp(float t, float from, float to) {
        float v = Mth.m_14036_((t - from) / (to - from), 0f, 1f);
        return v * v * (3f - 2f * v);
    }

    /**
     * t is ticks plus the partial tick. strength fades in over ticks 0..8 and out from
     * commitTick()+2 to duration(). Example with commitTick 40 and duration 50: t 4 gives 0.5, t
     * 46 gives 1 * (1 - 0.5) = 0.5, and t 50 or later gives 0.
     */
    public static Frame sample(Track track, float partial) {
        float t = track.elapsed + partial;
        FilterOperation op = track.op;
        float strength = ramp(t, 0, 8) * (1f - ramp(t, op.commitTick() + 2, op.duration()));
        // Removing and replacing share the first 32 ticks. The outgoing filter turns from 0 to
        // -140 degrees over ticks 8..20, then hand travel rises over ticks 20..29. visible turns
        // false at tick 30.
        if (op.removing || op.replacing) {
            // Old filter is unscrewed and carried away first.
            if (t < 32f) {
                float remove = -140f * ramp(t, 8f, 20f);
                float hand = ramp(t, 20f, 29f);
                return new Frame(t < 30f, hand, remove, strength, track.outgoing);
            }
        }
        // Pure removal after tick 32 returns an empty stack with the hand fully away and the turn
        // held at -140.
        if (op.removing) return new Frame(false, 1f, -140f, strength, ItemStack.f_41583_);
        // Installing begins at tick 0, or at tick 34 when replacing. Between ticks 32 and 34 of a
        // replace, the Frame is invisible because t < start. travel falls from 1 to 0 up to
        // screwStart(), then the turn goes from -140 to 0 over screwStart()..commitTick().
        float start = op.replacing ? 34f : 0f;
        return new Frame(t >= start, 1f - ramp(t, start, op.screwStart()),
                -140f * (1f - ramp(t, op.screwStart(), op.commitTick())),
                strength, track.incoming);
    }

    /**
     * Third-person pose. The goal point is built in the head's frame, rotated by the head part's
     * three angles and offset by its position. f_102811_ is then aimed from its own position
     * toward that goal.
     */
    public static void applyPose(AbstractClientPlayer player, PlayerModel<?> model) {
        if (!active(player)) return;
        Track track = track(player);
        Frame frame = sample(track, Minecraft.m_91087_().m_91296_());
        float side = track.op.side == FilterSide.LEFT ? 1f : -1f;
        // With side +1 (LEFT) or -1 (any other side), travel 0 puts the goal at (±4.7, -2, -6.4)
        // and travel 1 at (±6.7, 6, -8.4), moving the hand up and away from the face.
        Vector3f goal = new Vector3f(side * (4.7f + frame.travel * 2f),
                -2f + frame.travel * 8f, -6.4f - frame.travel * 2f);
        goal.rotate(new Quaternionf().rotationZYX(model.f_102808_.f_104205_, model.f_102808_.f_104204_,
                model.f_102808_.f_104203_));
        goal.add(model.f_102808_.f_104200_, model.f_102808_.f_104201_, model.f_102808_.f_104202_);
        ModelPart arm = model.f_102811_;
        Vector3f direction = new Vector3f(goal).sub(arm.f_104200_, arm.f_104201_, arm.f_104202_).normalize();
        // Rest direction of the arm. rotationTo swings this onto direction, and the wrist roll
        // turns about the same axis.
        Vector3f axis = new Vector3f(-1f, 9f, 0f).normalize();
        // The wrist angle comes from the first-person sampler, so both views share one wrist
        // curve.
        float wrist = FilterFirstPersonMotion.sample(track, Minecraft.m_91087_().m_91296_()).wristTurn();
        Vector3f angles = new Quaternionf().rotationTo(axis, direction)
                .mul(new Quaternionf().rotationAxis((float) Math.toRadians(wrist), axis))
                .getEulerAnglesZYX(new Vector3f());
        // Each angle moves from its current value toward the target by frame.strength, so the pose
        // eases in and out with the track.
        arm.f_104203_ = angle(arm.f_104203_, angles.x, frame.strength);
        arm.f_104204_ = angle(arm.f_104204_, angles.y, frame.strength);
        arm.f_104205_ = angle(arm.f_104205_, angles.z, frame.strength);
        // Runs after the arm angles are written so the sleeve parts are updated from the final arm
        // pose.
        model.f_103374_.m_104315_(model.f_102812_);
        model.f_103375_.m_104315_(model.f_102811_);
    }

    /**
     * blend 0 keeps from. blend 1 adds the whole difference after it is converted to degrees and
     * passed through Mth.m_14177_, then converted back to radians.
     */
    private static float angle(float from, float to, float blend) {
        return from + blend * (float) Math.toRadians(Mth.m_14177_((float) Math.toDegrees(to - from)));
    }

    /**
     * Only elapsed changes, incremented by tick; op and both stacks are fixed when start builds
     * the track.
     */
    public static final class Track {
        public final FilterOperation op;
        public final ItemStack incoming;
        public final ItemStack outgoing;
        public int elapsed;

        Track(FilterOperation op, ItemStack incoming, ItemStack outgoing, int elapsed) {
            this.op = op;
            this.incoming = incoming;
            this.outgoing = outgoing;
            this.elapsed = elapsed;
        }
    }

    /**
     * travel 0 means the hand at the face and 1 fully away. turn is in degrees, from -140 to 0.
     * strength, in 0..1, scales how much applyPose overrides the arm.
     */
    public record Frame(boolean visible, float travel, float turn, float strength, ItemStack filter) {
    }
}
