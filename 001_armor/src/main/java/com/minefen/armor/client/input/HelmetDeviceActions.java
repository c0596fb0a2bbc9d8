/*
 * Turns the selected helmet-menu device into client requests, mostly by checking the head-slot
 * stack and then sending a device id with an action number through ModNetwork. toggle, cycleMode
 * and advance are three entry points over the same Device enum, and the latter two fall back to
 * toggle for some devices. The two static nanosecond fields throttle NVG requests: flips are
 * accepted at most once per second, focus cycling at most once per 150 ms. Each method returns
 * true only when it sent a request.
 */
package com.minefen.armor.client.input;

import com.minefen.armor.client.renderer.NvgThirdPersonArmAnimation;
import com.minefen.armor.client.renderer.plate.PlateAnimationController;
import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.network.FilterRemovePacket;
import com.minefen.armor.network.ModNetwork;
import com.minefen.armor.network.PlateActionPacket;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

public final class HelmetDeviceActions {
    /**
     * Earliest System.nanoTime value at which another NVG flip is accepted; toggleNvg advances it
     * only after a flip request is sent.
     */
    private static long nextNvgToggleNanos;
    /**
     * Earliest System.nanoTime value at which another NVG focus step is accepted.
     */
    private static long nextNvgFocusNanos;

    private HelmetDeviceActions() {
    }

    /**
     * Returns false when f_91074_ or device is null, or when the helmet lacks the chosen device.
     * STORAGE, PLATES and FILTERS send without checking the helmet and always return true.
     */
    public static boolean toggle(Minecraft mc, HelmetDeviceClientState.Device device) {
        if (mc.f_91074_ == null || device == null) {
            return false;
        }
        return switch (device) {
            case NVG -> toggleNvg(mc);
            case HELSTAR -> {
                ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
                if (!HelmetDeviceState.hasHelstar(helmet)) {
                    yield false;
                }
                // HELSTAR sends action 0 here, action 1 from cycleMode and action 2 from advance,
                // so each entry point issues a different request for the same device.
                ModNetwork.helmetDeviceAction("helstar_6", 0);
                yield true;
            }
            case FLASHLIGHT -> {
                ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
                if (!HelmetDeviceState.hasFlashlight(helmet)) {
                    yield false;
                }
                ModNetwork.helmetDeviceAction("m300c_flashlight", 0);
                yield true;
            }
            case READING_LIGHT -> {
                ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
                if (!HelmetDeviceState.hasReadingLight(helmet)) {
                    yield false;
                }
                ModNetwork.helmetDeviceAction("reading_light", 2);
                yield true;
            }
            case STORAGE -> {
                ModNetwork.openArmorStorage();
                yield true;
            }
            case PLATES -> {
                // Plates and filters are sent as their own packets on CHANNEL with argument 2, not
                // through helmetDeviceAction.
                ModNetwork.CHANNEL.sendToServer(new PlateActionPacket(2));
                yield true;
            }
            case FILTERS -> {
                ModNetwork.CHANNEL.sendToServer(new FilterRemovePacket(2));
                yield true;
            }
        };
    }

    /**
     * Only READING_LIGHT, which delegates to toggle and sends action 2, and HELSTAR, which sends
     * action 1, respond; every other device returns false. The READING_LIGHT branch runs before
     * the null check, which toggle repeats.
     */
    public static boolean cycleMode(Minecraft mc, HelmetDeviceClientState.Device device) {
        if (device == HelmetDeviceClientState.Device.READING_LIGHT) {
            return toggle(mc, device);
        }
        if (mc.f_91074_ == null || device != HelmetDeviceClientState.Device.HELSTAR) {
            return false;
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (!HelmetDeviceState.hasHelstar(helmet)) {
            return false;
        }
        ModNetwork.helmetDeviceAction("helstar_6", 1);
        return true;
    }

    /**
     * Dispatch order: FILTERS, PLATES and READING_LIGHT go to toggle, NVG steps its focus, STORAGE
     * opens storage, and FLASHLIGHT sends the same action 0 as toggle. The only device left to
     * reach the final Helstar check is HELSTAR, which sends action 2.
     */
    public static boolean advance(Minecraft mc, HelmetDeviceClientState.Device device) {
        if (mc.f_91074_ == null || device == null) {
            return false;
        }
        if (device.isFilter()) {
            return toggle(mc, device);
        }
        if (device == HelmetDeviceClientState.Device.PLATES) {
            return toggle(mc, device);
        }
        if (device == HelmetDeviceClientState.Device.NVG) {
            return cycleNvgFocus(mc);
        }
        if (device == HelmetDeviceClientState.Device.READING_LIGHT) {
            return toggle(mc, device);
        }
        if (device == HelmetDeviceClientState.Device.STORAGE) {
            ModNetwork.openArmorStorage();
            return true;
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (device == HelmetDeviceClientState.Device.FLASHLIGHT) {
            if (!HelmetDeviceState.hasFlashlight(helmet)) {
                return false;
            }
            ModNetwork.helmetDeviceAction("m300c_flashlight", 0);
            return true;
        }
        if (!HelmetDeviceState.hasHelstar(helmet)) {
            return false;
        }
        ModNetwork.helmetDeviceAction("helstar_6", 2);
        return true;
    }

    private static boolean cycleNvgFocus(Minecraft mc) {
        long now = System.nanoTime();
        // The cooldown is set only after a request is sent, so an attempt without a helmet or NVG
        // does not start it. Example: a send at t sets the limit to t+150 ms, a call at t+100 ms
        // returns false, and one at t+160 ms passes.
        if (now < nextNvgFocusNanos) {
            return false;
        }
        return HelmetAccess.findWornHelmet(mc.f_91074_)
                .map(helmet -> {
                    if (!HelmetNvgState.hasNvg(helmet)) {
                        return false;
                    }
                    nextNvgFocusNanos = System.nanoTime() + 150_000_000L;
                    ModNetwork.helmetDeviceAction("nvg", 2);
                    return true;
                })
                .orElse(false);
    }

    private static boolean toggleNvg(Minecraft mc) {
        // A running local plate animation refuses the flip before the cooldown is read, so the
        // refused attempt does not use up the one-second window.
        if (PlateAnimationController.isLocalActive()) {
            return false;
        }
        long now = System.nanoTime();
        if (now < nextNvgToggleNanos) {
            return false;
        }
        return HelmetAccess.findWornHelmet(mc.f_91074_)
                .map(helmet -> {
                    if (!HelmetNvgState.canFlip(helmet)) {
                        return false;
                    }
                    nextNvgToggleNanos = System.nanoTime() + 1_000_000_000L;
                    // The helmet still holds its current state because the toggle has not been
                    // sent yet, so the inverse is the expected result. The arm animation is told
                    // this before the request goes out.
                    boolean targetLowered = !HelmetNvgState.isLowered(helmet);
                    NvgThirdPersonArmAnimation.onLocalToggleRequested(mc.f_91074_, targetLowered);
                    ModNetwork.toggleHelmetNvg();
                    return true;
                })
                .orElse(false);
    }
}
