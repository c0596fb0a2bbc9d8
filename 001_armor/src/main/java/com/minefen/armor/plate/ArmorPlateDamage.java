/*
 * Tracks where a projectile or hitscan shot struck a living entity so that later damage to that
 * entity can be partly absorbed by a chest plate. projectileImpact and recordProjectile store an
 * Impact per projectile in a weak map, pointBlank builds one for shots with no stored entry, and
 * scope pins one Impact to the current thread. intercept asks find to match incoming damage to an
 * Impact, lets ArmorPlateState wear the plate, sends feedback once, and returns a Decision holding
 * what damage is left. finishProjectile drops the entry afterwards. An Impact is honoured only
 * while current() holds, meaning the level's m_46467_() reading is unchanged since creation.
 */
package com.minefen.armor.plate;

import com.minefen.armor.content.ArmorPlateItem;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.network.PlateImpactPacket;
import com.minefen.armor.registry.ModPlateSounds;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

@Mod.EventBusSubscriber(modid = "minefen_armor")
public final class ArmorPlateDamage {

    /**
     * Weak keys let an entry disappear once nothing else references the projectile. The
     * synchronized wrapper makes each single call atomic, but not the get-then-remove sequence in
     * projectile().
     */
    private static final Map<Entity, Impact> PROJECTILES =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Holds a shot's direction keyed by the HitResult passed to recordHitScan, until pointBlank
     * consumes it with remove.
     */
    private static final Map<HitResult, Vec3> HITSCAN =
            Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Per-thread Impact set by Scope. find checks it before the projectile lookup, so damage whose
     * direct source is not a Projectile can still be matched.
     */
    private static final ThreadLocal<Impact> SCOPED = new ThreadLocal<>();

    private ArmorPlateDamage() {}

    /**
     * Lowest priority lets every other handler run first. Only impacts still left at DEFAULT are
     * recorded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void projectileImpact(ProjectileImpactEvent event) {
        if (!(event.getRayTraceResult() instanceof EntityHitResult hit)
                || event.getImpactResult() != ProjectileImpactEvent.ImpactResult.DEFAULT) {
            return;
        }

        Projectile projectile = event.getProjectile();
        // This value is both the stored direction and the length of the re-trace segment below.
        Vec3 direction = projectile.m_20184_();
        // A hit located exactly at the entity origin carries no real impact point; re-trace it
        if (hit.m_82450_().m_82557_(hit.m_82443_().m_20182_()) < 1.0E-12) {
            Vec3 start = projectile.m_20182_();
            // Traces from the projectile's m_20182_() to that point plus direction against the
            // target's box grown by 0.3. If the segment misses the box, nothing is recorded.
            var point = hit.m_82443_().m_20191_().m_82400_(0.3F)
                    .m_82371_(start, start.m_82549_(direction));
            if (point.isEmpty()) {
                return;
            }
            // Replaces the hit so the Impact keeps the traced point rather than the entity origin.
            hit = new EntityHitResult(hit.m_82443_(), point.get());
        }
        // gun is false here, so find() will also require the source to carry the f_268524_ tag.
        recordProjectile(projectile, hit, direction, false);
    }

    /**
     * Stores nothing when the projectile's level has f_46443_ set or the target is not a
     * LivingEntity. A later record for the same projectile replaces the earlier one.
     */
    public static void recordProjectile(Entity projectile, EntityHitResult hit,
                                        Vec3 direction, boolean gun) {
        if (!projectile.m_9236_().f_46443_ && hit.m_82443_() instanceof LivingEntity living) {
            PROJECTILES.put(projectile, new Impact(living, hit.m_82450_(), direction, gun));
        }
    }

    /**
     * Stale entries are removed lazily here: an Impact that is no longer current() is deleted and
     * null is returned.
     */
    public static Impact projectile(Entity projectile) {
        Impact impact = PROJECTILES.get(projectile);
        if (impact != null && !impact.current()) {
            PROJECTILES.remove(projectile);
            return null;
        }
        return impact;
    }

    /**
     * When the plate absorbed something and no residual got through, the victim's f_19802_ is put
     * back to the value captured at record time. A fully blocked hit therefore leaves that field
     * as it was.
     */
    public static void finishProjectile(Entity projectile) {
        Impact impact = PROJECTILES.remove(projectile);
        if (impact != null && impact.fullyStopped()) {
            impact.victim.f_19802_ = impact.initialCooldown;
        }
    }

    public static void recordHitScan(HitResult hit, Vec3 direction) {
        if (hit instanceof EntityHitResult && direction != null) {
            HITSCAN.put(hit, direction);
        }
    }

    /**
     * Builds an unstored gun Impact. The direction comes from the projectile's m_20184_() when a
     * projectile is given; otherwise it comes from the HITSCAN entry, which is removed here.
     * Returns null for non-living targets, when the flag f_46443_ is set, or when no direction is
     * known.
     */
    public static Impact pointBlank(EntityHitResult hit, Entity projectile) {
        if (!(hit.m_82443_() instanceof LivingEntity living) || living.m_9236_().f_46443_) {
            return null;
        }
        Vec3 direction = projectile != null ? projectile.m_20184_()
                : HITSCAN.remove(hit);
        return direction == null ? null : new Impact(living, hit.m_82450_(), direction, true);
    }

    /**
     * Meant for try-with-resources. Example: scope(A) and then scope(B) make B active; closing B
     * brings back A, and closing A clears the slot.
     */
    public static Scope scope(Impact impact) {
        return new Scope(impact);
    }

    /**
     * Damage tagged f_268415_ is never matched. A scoped Impact for the same victim object wins.
     * Otherwise the source's m_7640_() must be a Projectile with a current Impact on this victim,
     * and that Impact must be a gun hit or the source must carry f_268524_.
     */
    public static Impact find(LivingEntity victim, DamageSource source) {
        if (victim.m_9236_().f_46443_ || source.m_269533_(DamageTypeTags.f_268415_)) {
            return null;
        }

        Impact scoped = SCOPED.get();
        if (scoped != null && scoped.victim == victim && scoped.current()) {
            return scoped;
        }

        Entity direct = source.m_7640_();
        if (!(direct instanceof Projectile)) {
            return null;
        }
        Impact impact = projectile(direct);
        return impact != null && impact.victim == victim
                && (impact.gun || source.m_269533_(DamageTypeTags.f_268524_))
                ? impact : null;
    }

    /**
     * No Impact, a non-finite amount or an ineligible Impact returns the damage unchanged and not
     * blocked. A zero or negative amount on an eligible Impact is reported as blocked without
     * wearing the plate.
     */
    public static Decision intercept(LivingEntity victim, DamageSource source, float amount) {
        Impact impact = find(victim, source);
        if (impact == null || !Float.isFinite(amount) || !impact.eligible()) {
            return new Decision(source, amount, false);
        }
        if (amount <= 0) {
            return new Decision(source, 0, true);
        }

        // All damage calls for one Impact share a single budget of capacity minus absorbed.
        // Example: capacity 10, first call 7 absorbs 7; a second call of 6 offers min(6, 3) = 3,
        // and ArmorPlateState may clamp that further.
        float stopped = ArmorPlateState.intercept(
                impact.carrier, impact.side, Math.min(amount, Math.max(0,
                        impact.capacity - impact.absorbed)));
        impact.absorbed += stopped;
        // feedbackSent limits the sound and packet to the first call that actually absorbs
        // something.
        if (stopped > 0 && !impact.feedbackSent) {
            impact.feedbackSent = true;
            // The sound plays at the recorded hit point. Its pitch is 0.94 plus 0.12 times the
            // m_188501_() value.
            victim.m_9236_().m_6263_(null, impact.hit.f_82479_, impact.hit.f_82480_, impact.hit.f_82481_,
                    ModPlateSounds.HIT.get(), SoundSource.PLAYERS, 0.95f,
                    0.94f + victim.m_217043_().m_188501_() * 0.12f);
            if (victim instanceof ServerPlayer player) {
                // Intensity is stopped / 10, capped at 1. For example, 4 gives 0.4 and 12 gives 1.
                ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new PlateImpactPacket(Math.min(1, stopped / 10)));
            }
        }

        float residual = Math.max(0, amount - stopped);
        // The running residual lets fullyStopped() judge every call on this Impact, not only the
        // last one.
        impact.residual += residual;
        // Once the plate has absorbed anything, a source tagged f_268490_ is wrapped so that the
        // remainder no longer reports that tag.
        DamageSource remainderSource = impact.absorbed > 0
                && source.m_269533_(DamageTypeTags.f_268490_)
                ? new PlateRemainderSource(source)
                : source;
        // Blocked only when nothing is left and this call itself stopped something.
        return new Decision(remainderSource, residual, residual <= 0 && stopped > 0);
    }

    /**
     * The source and amount to apply in place of the originals, plus whether the plate took the
     * whole hit.
     */
    public record Decision(DamageSource source, float amount, boolean fullyBlocked) {
    }

    /**
     * State for one hit. Side, carrier and capacity are resolved once on first use; absorbed and
     * residual add up over every damage call matched to the hit.
     */
    public static final class Impact {

        public final LivingEntity victim;
        /**
         * The victim's f_19802_ at creation, written back by finishProjectile after a fully
         * stopped hit.
         */
        public final int initialCooldown;
        private final long gameTime;
        private final Vec3 hit;
        private final Vec3 direction;
        private final boolean gun;
        private PlateSide side;
        private ItemStack carrier = ItemStack.f_41583_;
        private boolean resolved;
        private boolean feedbackSent;
        private float capacity;
        private float absorbed;
        private float residual;
        private boolean deferred;
        private float firstFragment;

        private Impact(LivingEntity victim, Vec3 hit, Vec3 direction, boolean gun) {
            this.victim = victim;
            this.hit = hit;
            this.direction = direction;
            this.gun = gun;
            gameTime = victim.m_9236_().m_46467_();
            initialCooldown = victim.f_19802_;
        }

        public boolean current() {
            return victim.m_9236_().m_46467_() == gameTime && !victim.m_213877_();
        }

        /**
         * The first call resolves the side from the hit geometry, the worn carrier and the
         * capacity. Capacity is the plate type's maxIntercept capped by the plate's remaining
         * wear: a STEEL plate with 3.5 remaining gives min(7, 3.5) = 3.5. Every call checks that
         * the chest carrier is still the same stack object, so swapping it disables the Impact.
         */
        public boolean eligible() {
            if (!resolved) {
                resolved = true;
                side = ArmorPlateHitGeometry.side(victim, hit, direction);
                carrier = ArmorPlateState.worn(victim);
                if (side != null && !carrier.m_41619_()) {
                    ItemStack plate = ArmorPlateState.get(carrier, side);
                    if (plate.m_41720_() instanceof ArmorPlateItem item) {
                        capacity = Math.min(item.type().maxIntercept(),
                                ArmorPlateState.remaining(plate));
                    }
                }
            }
            return side != null && capacity > 0
                    && ArmorPlateState.worn(victim) == carrier;
        }

        public boolean fullyStopped() {
            return absorbed > 0 && residual <= 0;
        }

        /**
         * Holds a first damage fragment to be added to a later one. A second call overwrites the
         * stored fragment.
         */
        public boolean defer(float amount) {
            if (!eligible() || !Float.isFinite(amount)) {
                return false;
            }
            firstFragment = amount;
            deferred = true;
            return true;
        }

        public boolean hasDeferred() {
            return deferred;
        }

        /**
         * Returns the stored fragment plus the argument and clears both. Without a prior defer
         * this is just second + 0.
         */
        public float takeCombined(float second) {
            deferred = false;
            float combined = firstFragment + second;
            firstFragment = 0;
            return combined;
        }
    }

    public static final class Scope implements AutoCloseable {

        /**
         * Field initialisers run before the constructor body, so this captures the outer Impact
         * before it is replaced.
         */
        private final Impact previous = SCOPED.get();

        private Scope(Impact impact) {
            // A null impact clears the slot, hiding any outer Impact until close().
            if (impact == null) {
                SCOPED.remove();
            } else {
                SCOPED.set(impact);
            }
        }

        @Override
        public void close() {
            if (previous == null) {
                SCOPED.remove();
            } else {
                SCOPED.set(previous);
            }
        }
    }

    /**
     * Copies the original's constructor arguments. Tag queries go to the original, except
     * f_268490_, which always answers false.
     */
    private static final class PlateRemainderSource extends DamageSource {

        private final DamageSource original;

        private PlateRemainderSource(DamageSource source) {
            super(source.m_269150_(), source.m_7640_(), source.m_7639_(),
                    source.m_269181_());
            original = source;
        }

        @Override
        public boolean m_269533_(TagKey<DamageType> tag) {
            return !DamageTypeTags.f_268490_.equals(tag) && original.m_269533_(tag);
        }
    }
}
