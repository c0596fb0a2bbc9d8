/*
 * Shows a client-side panel of helmet devices while the HELMET_DEVICES key is held, with the
 * scroll wheel moving the selection and a left-click press advancing the selected device.
 * clientTick recomputes the shared held flag at each tick end and reloads the device list while
 * held. mouseScroll and mouseButton act only when interactionActive allows it. render eases
 * openAmount toward open or closed and calls draw. All state is static and shared by these
 * handlers, and each selection change is also passed to HelmetDeviceClientState.select so that
 * shared state follows selectedIndex.
 */
package com.minefen.armor.client.input;

import com.minefen.armor.client.screen.ArmorUiStyle;
import com.minefen.armor.loadout.HelmetDeviceState;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.respirator.RespiratorState;
import com.minefen.armor.storage.ArmorStorageProvider;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class HelmetDeviceOverlay {
    private static final int ROW_HEIGHT = 20;
    private static final int PANEL_WIDTH = 180;
    private static final int CROSSHAIR_GAP = 16;

    /**
     * Starts empty and is replaced by a fresh mutable copy on each refresh; refreshDevices and
     * setSelected keep selectedIndex inside its bounds.
     */
    private static List<HelmetDeviceClientState.Device> devices = List.of();
    private static int selectedIndex;
    /**
     * Fade of the panel from 0 (hidden) to 1 (fully shown), also used as the alpha for everything
     * draw paints.
     */
    private static float openAmount;
    private static float visualSelection;
    /**
     * Zero means there is no previous frame; render resets it to 0 when the player or level is
     * null, so the next frame uses a fixed step instead of a huge gap.
     */
    private static long lastRenderNanos;
    private static boolean held;

    private HelmetDeviceOverlay() {
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so the key is read once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        boolean canUse = mc.f_91074_ != null && mc.f_91073_ != null && mc.f_91080_ == null;
        // Recomputed every tick, so releasing the key or f_91080_ becoming non-null drops held on
        // the next tick.
        held = canUse && ClientKeys.HELMET_DEVICES.m_90857_();
        // The list is reloaded only while held; after release render keeps using the last list for
        // the fade-out.
        if (held) {
            refreshDevices(mc);
        }
    }

    @SubscribeEvent
    public static void mouseScroll(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!interactionActive(mc)) {
            return;
        }
        double delta = event.getScrollDelta();
        // Wheel up (positive delta) moves one row up and negative moves one row down; setSelected
        // wraps, so scrolling up from row 0 of 3 lands on row 2.
        if (delta > 0.0) {
            setSelected(selectedIndex - 1);
        } else if (delta < 0.0) {
            setSelected(selectedIndex + 1);
        }
        // Only a real scroll is cancelled, so the game does not also act on it while the panel is
        // in use.
        if (delta != 0.0) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void mouseButton(InputEvent.MouseButton.Pre event) {
        Minecraft mc = Minecraft.m_91087_();
        if (!interactionActive(mc)) {
            return;
        }
        // left mouse button
        if (event.getButton() != 0) {
            return;
        }
        // Every left-button event is cancelled while the panel is active, both press and release,
        // but only a press (action 1) advances a device.
        event.setCanceled(true);
        // press action
        if (event.getAction() == 1 && !devices.isEmpty()) {
            // The clamp keeps the lookup in range even if selectedIndex were stale; the device is
            // selected first and then advanced.
            HelmetDeviceClientState.Device selected = devices.get(Mth.m_14045_(selectedIndex, 0, devices.size() - 1));
            HelmetDeviceClientState.select(selected);
            HelmetDeviceActions.advance(mc, selected);
        }
    }

    @SubscribeEvent
    public static void render(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null) {
            openAmount = 0.0F;
            lastRenderNanos = 0L;
            return;
        }
        long now = System.nanoTime();
        // The first frame uses 1/60 s; later frames use real elapsed seconds clamped to 0..0.05,
        // so a stall cannot jump the animation in one frame.
        float dt = lastRenderNanos == 0L
                ? 1.0F / 60.0F
                : Mth.m_14036_((now - lastRenderNanos) / 1_000_000_000.0F, 0.0F, 0.05F);
        lastRenderNanos = now;

        float target = held && mc.f_91080_ == null && !devices.isEmpty() ? 1.0F : 0.0F;
        // Opening eases at speed 18 and closing at 24, so it closes faster; from 0 with dt 1/60
        // the factor is 1-exp(-0.3), about 0.26, so openAmount becomes about 0.26.
        openAmount = approachExp(openAmount, target, dt, target > openAmount ? 18.0F : 24.0F);
        visualSelection = selectedIndex;
        // Below 0.02 the panel counts as closed and nothing is drawn.
        if (openAmount < 0.02F || devices.isEmpty()) {
            return;
        }

        draw(event.getGuiGraphics(), mc, openAmount);
    }

    /**
     * Keeps the same device selected across reloads by remembering the Device value and finding it
     * in the new list; if no valid row was selected, selectedOrFirst supplies the wanted device
     * instead.
     */
    private static void refreshDevices(Minecraft mc) {
        List<HelmetDeviceClientState.Device> fresh = HelmetDeviceClientState.available(mc);
        HelmetDeviceClientState.Device wanted = !devices.isEmpty() && selectedIndex < devices.size()
                ? devices.get(selectedIndex)
                : HelmetDeviceClientState.selectedOrFirst(mc);
        devices = new ArrayList<>(fresh);
        if (devices.isEmpty()) {
            selectedIndex = 0;
            visualSelection = 0.0F;
            return;
        }
        // A null or vanished wanted device gives -1 from indexOf, which falls back to row 0.
        int found = wanted == null ? -1 : devices.indexOf(wanted);
        selectedIndex = found >= 0 ? found : 0;
        // The selection is sent again on every reload, which means every tick while the key is
        // held.
        HelmetDeviceClientState.select(devices.get(selectedIndex));
        if (openAmount < 0.02F) {
            visualSelection = selectedIndex;
        }
    }

    private static boolean interactionActive(Minecraft mc) {
        return held && mc.f_91074_ != null && mc.f_91073_ != null && mc.f_91080_ == null && !devices.isEmpty();
    }

    private static void setSelected(int index) {
        if (devices.isEmpty()) {
            return;
        }
        // floorMod wraps both ways: with 4 devices, -1 becomes 3 and 4 becomes 0.
        selectedIndex = Math.floorMod(index, devices.size());
        HelmetDeviceClientState.select(devices.get(selectedIndex));
    }

    private static void draw(GuiGraphics gui, Minecraft mc, float alpha) {
        Font font = mc.f_91062_;
        int width = mc.m_91268_().m_85445_();
        int height = mc.m_91268_().m_85446_();
        int nameWidth = 0;
        int stateWidth = 0;
        // Takes the widest name and the widest state over all devices so every row's two columns
        // fit.
        for (HelmetDeviceClientState.Device device : devices) {
            nameWidth = Math.max(nameWidth, font.m_92895_(shortName(mc, device)));
            stateWidth = Math.max(stateWidth, font.m_92895_(stateName(mc, device)));
        }
        // 50 px is added for the icon and padding, with at least PANEL_WIDTH and at most screen
        // width minus 16; for example, names 60 + states 40 + 50 = 150 gives 180.
        int panelWidth = Math.min(width - 16, Math.max(PANEL_WIDTH, nameWidth + stateWidth + 50));
        // 20 px per row plus 36 for the title above the rows and the controls line below them.
        int panelHeight = devices.size() * ROW_HEIGHT + 36;
        int x = (width - panelWidth) / 2;
        int footerSpace = RespiratorState.worn(mc.f_91074_).isPresent() ? 70 : 32;
        // The panel starts CROSSHAIR_GAP below screen centre and is raised to leave footerSpace
        // (70 when a respirator is worn, else 32), never above y=4; with height 240 and 3 rows,
        // min(136, 240-96-32) gives 112.
        int y = Math.max(4, Math.min(height / 2 + CROSSHAIR_GAP, height - panelHeight - footerSpace));

        ArmorUiStyle.label(gui, font, Component.m_237115_("screen.minefen_armor.ui.devices"),
                x + 8, y + 6, panelWidth - 16, ArmorUiStyle.opacity(-1, alpha));
        for (int i = 0; i < devices.size(); i++) {
            HelmetDeviceClientState.Device device = devices.get(i);
            int rowY = y + 20 + i * ROW_HEIGHT;
            boolean selected = i == selectedIndex;
            ItemStack icon = HelmetDeviceClientState.icon(mc, device);
            // Icons get no alpha argument, so they appear only once alpha exceeds 0.12.
            if (!icon.m_41619_() && alpha > 0.12F) {
                gui.m_280203_(icon, x + 7, rowY + 2);
            }
            String state = stateName(mc, device);
            // The state is right-aligned 8 px from the panel edge; the name starts at x+31 and is
            // limited to the space left before the state column.
            int stateX = x + panelWidth - 8 - font.m_92895_(state);
            // Centres the text vertically within the 20 px row.
            int textY = rowY + (ROW_HEIGHT - font.f_92710_) / 2;
            ArmorUiStyle.label(gui, font, Component.m_237113_(shortName(mc, device)), x + 31, textY,
                    Math.max(1, stateX - x - 39),
                    ArmorUiStyle.opacity(selected ? 0xFFFF6666 : -3092272, alpha));
            gui.m_280056_(font, state, stateX, textY,
                    ArmorUiStyle.opacity(selected ? 0xFFFF6666 : -3092272, alpha), true);
        }
        ArmorUiStyle.label(gui, font, Component.m_237115_("screen.minefen_armor.ui.device_controls"),
                x + 8, y + panelHeight - 11, panelWidth - 16,
                ArmorUiStyle.opacity(-3092272, alpha));
    }

    /**
     * Filter and plate devices use a translated name built from their id, HELSTAR and FLASHLIGHT
     * use fixed strings, and any other device is named from the head-slot helmet's NVG definition
     * and phosphor flag.
     */
    private static String shortName(Minecraft mc, HelmetDeviceClientState.Device device) {
        if (device.isFilter() || device == HelmetDeviceClientState.Device.PLATES) {
            return Component.m_237115_("device.minefen_armor." + device.id()).getString();
        }
        if (device == HelmetDeviceClientState.Device.HELSTAR) {
            return "HEL-STAR 6";
        }
        if (device == HelmetDeviceClientState.Device.FLASHLIGHT) {
            return "M300C";
        }
        if (device == HelmetDeviceClientState.Device.READING_LIGHT) {
            return Component.m_237115_("screen.minefen_armor.device.reading_light").getString();
        }
        if (device == HelmetDeviceClientState.Device.STORAGE) {
            return Component.m_237115_("screen.minefen_armor.device.storage").getString();
        }
        // With no player there is no helmet to inspect, so the generic name is used.
        if (mc.f_91074_ == null) {
            return "NVG";
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        String definition = HelmetNvgState.nvgDefinitionId(helmet);
        boolean whitePhosphor = HelmetNvgState.isWhitePhosphor(helmet);
        if ("pvs14".equals(definition)) {
            return whitePhosphor ? "PVS-31 WP" : "PVS-31 GP";
        }
        if ("gpnvg".equals(definition)) {
            return whitePhosphor ? "GPNVG WP" : "GPNVG GP";
        }
        return "NVG";
    }

    /**
     * Filter and plate devices show the remove-all label; every other device reads its state from
     * the head-slot helmet, and any device not matched by name falls through to the HEL-STAR
     * on/off and mode text at the end.
     */
    private static String stateName(Minecraft mc, HelmetDeviceClientState.Device device) {
        if (device.isFilter() || device == HelmetDeviceClientState.Device.PLATES) {
            return Component.m_237115_("device.minefen_armor.remove_all").getString();
        }
        // Checked after the filter and plate case, so those rows still get their label when the
        // player is null.
        if (mc.f_91074_ == null) {
            return "";
        }
        if (device == HelmetDeviceClientState.Device.STORAGE) {
            return Component.m_237110_("screen.minefen_armor.device.storage.slots",
                    ArmorStorageProvider.totalSlots(mc.f_91074_)).getString();
        }
        ItemStack helmet = mc.f_91074_.m_6844_(EquipmentSlot.HEAD);
        if (device == HelmetDeviceClientState.Device.NVG) {
            return Component.m_237115_(HelmetNvgState.focusMode(helmet) == HelmetNvgState.FocusMode.NEAR
                    ? "screen.minefen_armor.device.nvg.focus_near"
                    : "screen.minefen_armor.device.nvg.focus_far").getString();
        }
        if (device == HelmetDeviceClientState.Device.FLASHLIGHT) {
            return Component.m_237115_(HelmetDeviceState.isFlashlightEnabled(helmet)
                    ? "screen.minefen_armor.device.on"
                    : "screen.minefen_armor.device.off").getString();
        }
        if (device == HelmetDeviceClientState.Device.READING_LIGHT) {
            return Component.m_237115_("screen.minefen_armor.reading_light.mode."
                    + HelmetDeviceState.readingLightMode(helmet).id()).getString();
        }
        if (!HelmetDeviceState.isHelstarEnabled(helmet)) {
            return Component.m_237115_("screen.minefen_armor.device.off").getString();
        }
        HelmetDeviceState.HelstarMode mode = HelmetDeviceState.helstarMode(helmet);
        return Component.m_237115_("screen.minefen_armor.helstar.mode." + mode.id()).getString();
    }

    /**
     * Frame-rate-independent easing that covers 1-exp(-speed*dt) of the remaining distance each
     * call and snaps to the target within 0.0005, so openAmount settles exactly at 0 or 1.
     */
    private static float approachExp(float current, float target, float dt, float speed) {
        if (Math.abs(target - current) < 0.0005F) {
            return target;
        }
        float factor = 1.0F - (float) Math.exp(-speed * dt);
        return Mth.m_14179_(factor, current, target);
    }

    private static int argb(int a, int r, int g, int b) {
        return Mth.m_14045_(a, 0, 255) << 24
                | Mth.m_14045_(r, 0, 255) << 16
                | Mth.m_14045_(g, 0, 255) << 8
                | Mth.m_14045_(b, 0, 255);
    }
}
