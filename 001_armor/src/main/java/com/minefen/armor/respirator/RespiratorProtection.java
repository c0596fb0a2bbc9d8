/*
 * Reports and spends filter capacity across both filters of whatever mask the entity wears.
 */
package com.minefen.armor.respirator;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;

public final class RespiratorProtection {
    private RespiratorProtection() {
    }

    public record Result(int requested, int blocked) {
        public int unprotected() {
            return requested - blocked;
        }

        public boolean fullyProtected() {
            // A request of zero units never counts as fully protected.
            return requested > 0 && requested == blocked;
        }
    }

    /**
     * Sums both sides; an entity wearing no mask yields 0.
     */
    public static int remaining(LivingEntity entity) {
        return RespiratorState.worn(entity).map(worn ->
                RespiratorState.remaining(RespiratorState.filter(worn.mask(), FilterSide.LEFT)) +
                        RespiratorState.remaining(RespiratorState.filter(worn.mask(), FilterSide.RIGHT))
        ).orElse(0);
    }

    /**
     * Drains the left filter before the right. Example: 5 units with 3 left on the left filter and
     * 150 on the right spends 3 from the left and 2 from the right, so 5 are blocked.
     */
    public static Result protect(LivingEntity entity, String hazard, int units) {
        if (units <= 0 || units > 1_000_000)
            throw new IllegalArgumentException("units must be 1..1000000");
        // Unknown hazards and entities this check rejects get nothing blocked rather than an
        // exception; the thread check only comes after.
        if (entity == null || entity.m_9236_().f_46443_ || !entity.m_6084_() || entity.m_5833_() ||
                !("gas".equals(hazard) || "radiation".equals(hazard))) return new Result(units, 0);
        var server = entity.m_20194_();
        if (server == null || !server.m_18695_()) throw new IllegalStateException("Call on the server thread");
        var worn = RespiratorState.worn(entity).orElse(null);
        if (worn == null) return new Result(units, 0);
        int left = units;
        for (var side : FilterSide.values()) {
            var filter = RespiratorState.filter(worn.mask(), side);
            int used = Math.min(left, RespiratorState.remaining(filter));
            if (used <= 0) continue;
            filter.m_41721_(Math.max(0, filter.m_41773_()) + used);
            RespiratorState.setFilter(worn.mask(), side, filter);
            left -= used;
        }
        // Saves and syncs only when some capacity was actually spent.
        if (left != units) {
            worn.save();
            if (entity instanceof ServerPlayer player) {
                player.m_150109_().m_6596_();
                player.f_36095_.m_38946_();
            }
        }
        return new Result(units, units - left);
    }
}
