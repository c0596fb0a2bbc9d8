/*
 * Slows players according to the weight of plates in a supported chest carrier. At the end of each
 * player tick, when f_46443_ is false, update() turns the kilograms into a negative MULTIPLY_TOTAL
 * modifier on f_22279_. The modifier always uses the fixed WEIGHT_ID, so it is replaced rather
 * than stacked.
 */
package com.minefen.armor.plate;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Applies one global movement modifier when the chest slot contains plates. */
@Mod.EventBusSubscriber(modid = "minefen_armor")
public final class ArmorPlateWeight {

    public static final UUID WEIGHT_ID =
            UUID.fromString("593f4d49-6a96-49ab-b50c-802b20322ba4");

    /**
     * 1.25% per kilogram, capped at 20%. Two STEEL plates (7.4 kg) give 0.0925; 16 kg or more
     * reaches the cap.
     */
    public static double penalty(float kilograms) {
        return Math.min(0.20, Math.max(0, kilograms) * 0.0125);
    }

    public static void update(Player player) {
        AttributeInstance attribute = player.m_21051_(Attributes.f_22279_);
        if (attribute == null) {
            return;
        }
        double value = -penalty(ArmorPlateState.weightKg(ArmorPlateState.worn(player)));
        AttributeModifier previous = attribute.m_22111_(WEIGHT_ID);
        // Skips the change when the existing modifier already matches, avoiding a remove and add
        // on every tick.
        if (previous != null && Math.abs(previous.m_22218_() - value) < 1.0E-6) {
            return;
        }
        if (previous != null) {
            attribute.m_22120_(WEIGHT_ID);
        }
        // With no plates the value is zero, so the old modifier is removed and no new one is
        // added.
        if (value < 0) {
            attribute.m_22118_(new AttributeModifier(
                    WEIGHT_ID, "Minefen plate weight", value,
                    AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
    }

    @SubscribeEvent
    public static void tick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END
                && !event.player.m_9236_().f_46443_) {
            update(event.player);
        }
    }
}
