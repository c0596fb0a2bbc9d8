package com.minefen.armor.client.renderer.plate;

import com.minefen.armor.client.input.ClientKeys;
import com.minefen.armor.client.renderer.respirator.FilterAnimation;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Blocks attack and use input while a plate operation or a filter animation controls the local
 * player's hands. Mouse input is left alone while a screen is open.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class PlateInputGuard {

    private PlateInputGuard() {
    }

    /** Whether animation-owned hands currently cannot perform any combat interaction. */
    public static boolean blocksCombatInput() {
        Minecraft mc = Minecraft.m_91087_();
        return mc != null && mc.f_91074_ != null
                && (PlateAnimationController.controlsHands(mc.f_91074_)
                        || FilterAnimation.active(mc.f_91074_));
    }

    /**
     * Whether the key is an attack, use, or TaCZ shoot/aim mapping that is currently blocked.
     */
    public static boolean blocksKey(KeyMapping key) {
        // Matched by mapping name, so only these four exact names are ever blocked.
        String id = key.m_90860_();
        return (id.equals("key.attack") || id.equals("key.use")
                || id.equals("key.tacz.shoot.desc") || id.equals("key.tacz.aim.desc"))
                && blocksCombatInput();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        if (blocksCombatInput() && (event.isAttack() || event.isUseItem())) {
            // Suppresses the swing animation as well as the action.
            event.setSwingHand(false);
            event.setCanceled(true);
        }
    }

    /**
     * Consumes left and right clicks and the buttons bound to attack or use, except a left
     * click while the helmet devices key is held.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void mouse(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        // Only presses (action 1) are consumed; releases always pass through.
        if (mc.f_91080_ != null || !blocksCombatInput() || event.getAction() != 1) return;
        // Checked before the button rules below, so this left click is never consumed.
        if (event.getButton() == 0 && ClientKeys.HELMET_DEVICES.m_90857_()) return;
        // Buttons 0 and 1 are blocked regardless of bindings, plus whichever buttons the two bound
        // mappings match.
        if (event.getButton() == 0 || event.getButton() == 1
                || mc.f_91066_.f_92096_.m_90830_(event.getButton())
                || mc.f_91066_.f_92095_.m_90830_(event.getButton())) {
            event.setCanceled(true);
        }
    }
}
