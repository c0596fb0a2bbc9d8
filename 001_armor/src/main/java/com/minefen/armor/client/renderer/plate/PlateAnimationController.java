package com.minefen.armor.client.renderer.plate;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.respirator.FilterAnimation;
import com.minefen.armor.plate.PlateOperation;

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

/**
 * Client-side plate-movement state plus hand control.
 *
 * <p>Starts and cancels {@link PlateOperation}s, advances them once per tick, exposes each
 * wearer's running operation, and while one runs aims the wearer's arms at the plate grip.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class PlateAnimationController {

    /** Snapshot of one running plate operation. */
    public static final class Track {
        /** The operation being performed. */
        public final PlateOperation action;
        /** The plate coming on. */
        public final ItemStack incoming;
        /** The plate going off. */
        public final ItemStack outgoing;
        /**
         * Whole ticks run so far. Only tick() advances it, and the track is removed once it
         * reaches the action's duration.
         */
        private int elapsed;

        private Track(PlateOperation action, ItemStack incoming, ItemStack outgoing, int elapsed) {
            this.action = action;
            // A null stack becomes ItemStack.f_41583_, so incoming and outgoing are never null.
            this.incoming = incoming == null ? ItemStack.f_41583_ : incoming.m_41777_();
            this.outgoing = outgoing == null ? ItemStack.f_41583_ : outgoing.m_41777_();
            this.elapsed = elapsed;
        }

        /** @return whole plus partial ticks that the action has run, clamped to its duration */
        public float elapsed(float partialTick) {
            // Adds the partial tick and keeps the result within 0 to duration. For example, 19
            // ticks plus 0.5 with a duration of 20 gives 19.5, and 20 plus 0.7 stays at 20.
            return Mth.m_14036_(elapsed + partialTick, 0.0F, action.durationTicks());
        }

        /** @return progress through the duration, from 0.0 to 1.0 */
        public float progress(float partialTick) {
            // For example, 10 of 20 ticks gives 0.5.
            return elapsed(partialTick) / action.durationTicks();
        }
    }

    /**
     * Keyed by entity id, which means something only within one level, so the map is cleared
     * whenever the level object changes.
     */
    private static final Map<Integer, Track> TRACKS = new HashMap<>();
    /**
     * Compared by reference: a different level object means every stored id may now belong to
     * another entity.
     */
    private static Object levelIdentity;

    private PlateAnimationController() {
    }

    /** Starts or replaces a wearer's operation. */
    public static void start(int entityId, PlateOperation action, ItemStack incoming, ItemStack outgoing,
            int elapsedTicks) {
        Minecraft mc = Minecraft.m_91087_();
        // A call with no level or no action, or one whose elapsed count already covers the
        // duration, is ignored and leaves any existing track as it was.
        if (mc.f_91073_ == null || action == null || elapsedTicks >= action.durationTicks()) return;

        // Clear before inserting so an id from the previous level cannot match an old track.
        if (levelIdentity != mc.f_91073_) {
            TRACKS.clear();
            levelIdentity = mc.f_91073_;
        }
        // Negative elapsed counts start at 0. put replaces any earlier track for this id.
        TRACKS.put(entityId, new Track(action, incoming, outgoing, Math.max(0, elapsedTicks)));
    }

    /** Cancels a wearer's operation, if any. */
    public static void cancel(int entityId) {
        TRACKS.remove(entityId);
    }

    /** @return whether a wearer has an active plate operation */
    public static boolean isActive(int entityId) {
        // Raw lookup that ignores the entity's state, unlike the LivingEntity overload.
        return TRACKS.containsKey(entityId);
    }

    /** @return whether a wearer has an active plate operation */
    public static boolean isActive(LivingEntity entity) {
        return entity != null && track(entity) != null;
    }

    /** @return whether the local player is moving a plate or operating a filter */
    public static boolean isLocalActive() {
        return isActive(Minecraft.m_91087_().f_91074_)
                || FilterAnimation.active(Minecraft.m_91087_().f_91074_);
    }

    /** @return a living, awake, non-spectating wearer's active operation, or {@code null} */
    public static Track track(LivingEntity entity) {
        // Dead, sleeping or spectating wearers report no track even while an entry is still
        // stored.
        if (entity == null || !entity.m_6084_() || entity.m_5803_() || entity.m_5833_()) {
            return null;
        }
        return TRACKS.get(entity.m_19879_());
    }

    /**
     * @return whether a plate operation controls the wearer's arms, which is never the case
     *         while the configurator camera is active
     */
    public static boolean controlsHands(LivingEntity entity) {
        return !ConfiguratorWorldCamera.isActive()
                && track(entity) != null;
    }

    @SubscribeEvent
    public static void tick(TickEvent.ClientTickEvent event) {
        // Counts once per tick, at the END phase only.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // No level, no player or a new level object discards every track. That tick records the
        // level and advances nothing.
        if (mc.f_91073_ == null || mc.f_91074_ == null || levelIdentity != mc.f_91073_) {
            TRACKS.clear();
            levelIdentity = mc.f_91073_;
            return;
        }
        // While paused, elapsed does not advance.
        if (mc.m_91104_()) return;

        TRACKS.entrySet().removeIf(entry -> {
            Track track = entry.getValue();
            // The entity may be null when the level doesn't have it. Such a track keeps counting
            // until its duration ends.
            Entity entity = mc.f_91073_.m_6815_(entry.getKey());
            // Increment before the comparison, so a track started at duration - 1 ends on the next
            // tick. A present entity that is not alive or reports m_213877_ also ends it.
            return ++track.elapsed >= track.action.durationTicks()
                    || entity != null && (!entity.m_6084_() || entity.m_213877_());
        });
    }

    /**
     * Blends the player model's arms toward the current grip points after the model's own
     * setup, and copies the result onto the sleeves.
     */
    public static void applyPoseAfterSetup(AbstractClientPlayer player, PlayerModel<?> model) {
        if (!controlsHands(player)) return;
        Track track = track(player);
        PlateMotion.Frame pose =
                PlateMotion.sample(track, Minecraft.m_91087_().m_91296_());
        // Weight 0 keeps the model's own pose, and 1 aims fully at the grip.
        float weight = pose.strength();
        // The first arm aims at the hand grip with centre -1, the second at the support grip with
        // centre +1.
        aim(model.f_102811_, pose.worldHand(), -1.0F, weight, player.m_6047_());
        aim(model.f_102812_, pose.worldSupport(), 1.0F, weight, player.m_6047_());
        // Sleeves are copied after aiming. Copying them earlier would leave them on the unaimed
        // pose.
        model.f_103375_.m_104315_(model.f_102811_);
        model.f_103374_.m_104315_(model.f_102812_);
    }

    /**
     * Rotates the arm so its rest direction (centre, 9, 0) points from the arm's pivot to the
     * grip, blended by weight.
     */
    private static void aim(ModelPart arm, Vector3f grip, float centre, float weight, boolean sneaking) {
        Vector3f offset = new Vector3f(grip);
        // When sneaking, the grip is shifted by (0, 3, 4) before the direction is taken.
        if (sneaking) offset.add(0.0F, 3.0F, 4.0F);
        offset.sub(arm.f_104200_, arm.f_104201_, arm.f_104202_).normalize();
        Quaternionf rotation = new Quaternionf().rotationTo(
                new Vector3f(centre, 9.0F, 0.0F).normalize(), offset);
        // Angles are in radians, extracted in ZYX order.
        Vector3f euler = rotation.getEulerAnglesZYX(new Vector3f());
        arm.f_104203_ = angle(arm.f_104203_, euler.x, weight);
        arm.f_104204_ = angle(arm.f_104204_, euler.y, weight);
        arm.f_104205_ = angle(arm.f_104205_, euler.z, weight);
    }

    private static float angle(float from, float to, float weight) {
        // The difference is passed through Mth.m_14177_ in degrees, converted back to radians and
        // scaled by weight. Weight 0 returns from unchanged.
        return from + weight * (float) Math.toRadians(Mth.m_14177_((float) Math.toDegrees(to - from)));
    }
}
