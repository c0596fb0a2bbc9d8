package com.minefen.armor.client.input;

import com.minefen.armor.loadout.HelmetNvgState;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * The mod's key mappings. The devices key is held to show the helmet device menu, where the wheel
 * selects a device. The toggle key flips the NVG (or a bare G24 mount) up or down; while the
 * devices key is held, or with nothing to flip, it toggles the selected device instead. The mode
 * key acts on the selected device. Both take the first listed device when nothing valid is
 * selected.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientKeys {
    private static final String CATEGORY = "key.categories.minefen_armor";
    public static final KeyMapping HELMET_DEVICES =
            new KeyMapping("key.minefen_armor.helmet_devices", GLFW.GLFW_KEY_H, CATEGORY);
    public static final KeyMapping TOGGLE_DEVICE =
            new KeyMapping("key.minefen_armor.toggle_device", GLFW.GLFW_KEY_N, CATEGORY);
    public static final KeyMapping CYCLE_DEVICE_MODE =
            new KeyMapping("key.minefen_armor.cycle_device_mode", GLFW.GLFW_KEY_M, CATEGORY);

    private ClientKeys() {}

    /**
     * Mod-bus listener, added by ClientConfigRegistration.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(HELMET_DEVICES);
        event.register(TOGGLE_DEVICE);
        event.register(CYCLE_DEVICE_MODE);
    }

    /**
     * Every pending click is consumed once per tick, so presses made while no player exists are
     * dropped rather than acted on later.
     */
    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        while (TOGGLE_DEVICE.m_90859_()) {
            boolean flip = !HELMET_DEVICES.m_90857_() && mc.f_91074_ != null
                    && HelmetNvgState.canFlip(mc.f_91074_.m_6844_(EquipmentSlot.HEAD));
            HelmetDeviceActions.toggle(mc, flip ? HelmetDeviceClientState.Device.NVG : HelmetDeviceClientState.selectedOrFirst(mc));
        }
        while (CYCLE_DEVICE_MODE.m_90859_()) {
            HelmetDeviceActions.cycleMode(mc, HelmetDeviceClientState.selectedOrFirst(mc));
        }
    }
}
