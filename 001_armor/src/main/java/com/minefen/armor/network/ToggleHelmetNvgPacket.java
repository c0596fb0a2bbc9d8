/*
 * Raises or lowers the worn helmet's night vision on an empty client request, with a cooldown for
 * each player. The server skips the request while PlateService reports the player busy, when the
 * helmet cannot flip, or before the stored next-allowed tick. Otherwise it toggles changed and
 * writes it back, then records the cooldown, calls f_36095_.m_38946_ and plays a sound whose pitch
 * shows the new position.
 */
package com.minefen.armor.network;

import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.plate.PlateService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public final class ToggleHelmetNvgPacket {
    private static final String NEXT_TOGGLE_TICK_KEY = "minefen_armor_nvg_next_toggle_tick";
    private static final long COOLDOWN_TICKS = 20L;

    /**
     * The packet has no fields, so nothing is written or read.
     */
    public static void encode(ToggleHelmetNvgPacket packet, FriendlyByteBuf buffer) {
    }

    public static ToggleHelmetNvgPacket decode(FriendlyByteBuf buffer) {
        return new ToggleHelmetNvgPacket();
    }

    public static void handle(ToggleHelmetNvgPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        ServerPlayer sender = context.getSender();
        if (sender == null || PlateService.isBusy(sender)) {
            context.setPacketHandled(true);
            return;
        }

        context.enqueueWork(() -> HelmetAccess.findWornHelmet(sender).ifPresent(worn -> {
            if (!HelmetNvgState.canFlip(worn)) {
                return;
            }
            long now = sender.m_9236_().m_46467_();
            long nextAllowed = sender.getPersistentData().m_128454_(NEXT_TOGGLE_TICK_KEY);
            if (now < nextAllowed) {
                return;
            }

            ItemStack changed = worn.m_41777_();
            boolean lowered = HelmetNvgState.toggle(changed);
            if (!HelmetAccess.replaceWornHelmet(sender, changed)) {
                return;
            }

            // The cooldown is stored only after a successful replace, so a failed toggle can be
            // retried at once. After a toggle at tick 100, the next one is allowed from tick 120.
            sender.getPersistentData().m_128356_(NEXT_TOGGLE_TICK_KEY, now + COOLDOWN_TICKS);
            sender.f_36095_.m_38946_();
            // Pitch is 0.82 when the NVG is lowered and 1.08 when it is raised.
            sender.m_9236_().m_6263_(null, sender.m_20185_(), sender.m_20186_(), sender.m_20189_(),
                    SoundEvents.f_12088_, SoundSource.PLAYERS, 0.28F, lowered ? 0.82F : 1.08F);
        }));
        context.setPacketHandled(true);
    }
}
