/*
 * Client-only wiring for presets. A key mapping asks the server to open the preset menu, and the
 * screen for that menu is registered at client setup. Five quick-switch buttons are added to the
 * player's inventory screen. The buttons change nothing locally: each only sends a SwitchPreset
 * message with its index. Buttons are remembered per inventory screen so the render hook can
 * re-place them beside the container every frame.
 */
package jp.syravio.equipmentpresets.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import jp.syravio.equipmentpresets.EquipmentPresetsMod;
import jp.syravio.equipmentpresets.network.ModNetwork;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

public final class ClientEvents {
    // Default key: P
    public static final KeyMapping OPEN = new KeyMapping("key.equipmentpresets.open", InputConstants.Type.KEYSYM, 80, "key.categories.equipmentpresets");

    @Mod.EventBusSubscriber(modid = EquipmentPresetsMod.MOD_ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModBus {
        @SubscribeEvent public static void keys(RegisterKeyMappingsEvent e) { e.register(OPEN); }
        @SubscribeEvent public static void screens(FMLClientSetupEvent e) {
            // Screen factory registration is queued with enqueueWork so it runs on the main thread
            // instead of the parallel setup thread; PRESET_MENU is already filled by then.
            e.enqueueWork(() -> MenuScreens.m_96206_(EquipmentPresetsMod.PRESET_MENU.get(), EquipmentPresetScreen::new));
        }
    }

    @Mod.EventBusSubscriber(modid = EquipmentPresetsMod.MOD_ID, value = Dist.CLIENT)
    public static final class ForgeBus {
        /**
         * Runs once per client tick, in the END phase. The loop sends one Open message each time
         * m_90859_ returns true, so several can go out in a single tick.
         */
        @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e) { if (e.phase == TickEvent.Phase.END) while (OPEN.m_90859_()) ModNetwork.CHANNEL.sendToServer(new ModNetwork.Open()); }

        /**
         * Weak keys let a closed InventoryScreen be collected without an explicit remove, and a
         * re-init of the same screen simply replaces its list.
         */
        private static final Map<InventoryScreen, List<Button>> INVENTORY_BUTTONS = new WeakHashMap<>();

        @SubscribeEvent public static void inventoryButtons(ScreenEvent.Init.Post e) {
            if (!(e.getScreen() instanceof InventoryScreen screen)) return;
            var buttons = new ArrayList<Button>();
            for (int i = 0; i < 5; i++) {
                final int preset = i;
                // Labels are one-based while the message carries the zero-based index, so the
                // button labelled 3 sends SwitchPreset(2). The bounds given here are overwritten
                // by positionButtons.
                var button = Button.m_253074_(Component.m_237113_(Integer.toString(i + 1)), b -> ModNetwork.CHANNEL.sendToServer(new ModNetwork.SwitchPreset(preset))).m_252987_(0, 0, 18, 10).m_253136_();
                button.m_257544_(Tooltip.m_257550_(Component.m_237110_("screen.equipmentpresets.quick_preset", i + 1)));
                buttons.add(button);
                // addListener makes the screen handle input for and draw each button; the separate
                // list is what the render hook later repositions.
                e.addListener(button);
            }
            INVENTORY_BUTTONS.put(screen, buttons);
            positionButtons(screen, buttons);
        }

        @SubscribeEvent public static void inventoryButtonsFollowVanilla(ScreenEvent.Render.Pre e) {
            // Re-placing before each render keeps the buttons aligned if the container's offsets
            // change after init; screens with no stored list are skipped.
            if (e.getScreen() instanceof InventoryScreen screen) {
                var buttons = INVENTORY_BUTTONS.get(screen);
                if (buttons != null) positionButtons(screen, buttons);
            }
        }

        // Reads the container's left/top offsets, falling back to the centred vanilla layout
        private static void positionButtons(InventoryScreen screen, List<Button> buttons) {
            // The offsets come by reflection from the fields f_97735_ and f_97736_. If either read
            // gives null, the centred default for a 176 by 166 panel is used instead.
            var left = ObfuscationReflectionHelper.<Integer, AbstractContainerScreen>getPrivateValue(AbstractContainerScreen.class, screen, "f_97735_");
            var top = ObfuscationReflectionHelper.<Integer, AbstractContainerScreen>getPrivateValue(AbstractContainerScreen.class, screen, "f_97736_");
            // Example: with f_96543_ at 400 and no left value, x = (400 - 176) / 2 + 77 = 189;
            // with f_96544_ at 300 and no top value, y = (300 - 166) / 2 + 8 = 75.
            int x = (left == null ? (screen.f_96543_ - 176) / 2 : left) + 77;
            int y = (top == null ? (screen.f_96544_ - 166) / 2 : top) + 8;
            for (int i = 0; i < buttons.size(); i++) {
                buttons.get(i).m_252865_(x);
                // Rows are 11 apart, so the five buttons sit at y through y + 44, which is 75 to
                // 119 in the example above.
                buttons.get(i).m_253211_(y + i * 11);
            }
        }
    }

    private ClientEvents() {}
}
