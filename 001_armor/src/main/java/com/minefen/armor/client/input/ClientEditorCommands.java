/*
 * Registers client commands under "minefen_armor" whose subcommands only record which editor was
 * asked for, and a client tick handler later opens that editor. The static pending field carries
 * the request from command execution to the END phase of a client tick. There it is consumed once
 * f_91074_ and f_91073_ are non-null and f_91080_ is null. The layout editor needs a worn vest,
 * helmet or belt. The NVG tuning screen needs a helmet whose NVG is lowered and a first-person
 * camera; otherwise a message is shown instead.
 */
package com.minefen.armor.client.input;

import com.minefen.armor.client.screen.ArmorLayoutEditorScreen;
import com.minefen.armor.client.screen.NvgVisualTuningScreen;
import com.minefen.armor.loadout.BeltAccess;
import com.minefen.armor.loadout.HelmetAccess;
import com.minefen.armor.loadout.HelmetNvgState;
import com.minefen.armor.loadout.VestAccess;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "minefen_armor", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class ClientEditorCommands {
    /**
     * Which editor a command asked for; NONE means no request is waiting.
     */
    private enum Pending {
        NONE,
        LAYOUT,
        NVG_VISUAL
    }

    /**
     * Written by request and cleared by clientTick, so a second command issued before the next
     * qualifying tick overwrites the first and only the last one is opened.
     */
    private static Pending pending = Pending.NONE;

    private ClientEditorCommands() {
    }

    @SubscribeEvent
    public static void registerClientCommands(RegisterClientCommandsEvent event) {
        // Five aliases map onto two targets: editor, position_editor and layout_editor give
        // LAYOUT, while nvg_editor and nvg_visual give NVG_VISUAL. No screen is opened here;
        // clientTick does that.
        event.getDispatcher().register(
                Commands.m_82127_("minefen_armor")
                        .then(Commands.m_82127_("editor").executes(context -> request(Pending.LAYOUT)))
                        .then(Commands.m_82127_("position_editor").executes(context -> request(Pending.LAYOUT)))
                        .then(Commands.m_82127_("layout_editor").executes(context -> request(Pending.LAYOUT)))
                        .then(Commands.m_82127_("nvg_editor").executes(context -> request(Pending.NVG_VISUAL)))
                        .then(Commands.m_82127_("nvg_visual").executes(context -> request(Pending.NVG_VISUAL)))
        );
    }

    /**
     * Returns 1, the success count Brigadier expects from a command, whatever the target.
     */
    private static int request(Pending target) {
        pending = target;
        return 1;
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // Nothing happens in the START phase or when no request is waiting.
        if (event.phase != TickEvent.Phase.END || pending == Pending.NONE) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // The request stays pending here, so it is retried on each later tick until both fields
        // are set.
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return;
        }
        // Wait until no screen is open before opening the requested editor.
        if (minecraft.f_91080_ != null) {
            return;
        }

        // The request is cleared before any requirement check, so a failed check only shows its
        // message once and is not retried.
        Pending target = pending;
        pending = Pending.NONE;
        if (target == Pending.LAYOUT) {
            openLayoutEditor(minecraft);
        } else if (target == Pending.NVG_VISUAL) {
            openNvgVisualEditor(minecraft);
        }
    }

    private static void openLayoutEditor(Minecraft minecraft) {
        // The editor opens if any one of vest, helmet or belt is worn; the translated message
        // appears only when all three are absent.
        if (!VestAccess.findWornVest(minecraft.f_91074_).isPresent()
                && !HelmetAccess.findWornHelmet(minecraft.f_91074_).isPresent()
                && !BeltAccess.findWornBelt(minecraft.f_91074_).isPresent()) {
            minecraft.f_91074_.m_5661_(Component.m_237115_("screen.minefen_armor.no_modular_armor"), true);
            return;
        }
        minecraft.m_91152_(new ArmorLayoutEditorScreen());
    }

    private static void openNvgVisualEditor(Minecraft minecraft) {
        // Three conditions must all hold: the helmet has an NVG, the NVG is lowered, and the
        // camera is first person. A missing helmet gives the same message, and the screen receives
        // the helmet's white-phosphor flag.
        HelmetAccess.findWornHelmet(minecraft.f_91074_).ifPresentOrElse(helmet -> {
            if (!HelmetNvgState.hasNvg(helmet) || !HelmetNvgState.isLowered(helmet)
                    || minecraft.f_91066_.m_92176_() != CameraType.FIRST_PERSON) {
                showNvgRequirement(minecraft);
                return;
            }
            minecraft.m_91152_(new NvgVisualTuningScreen(HelmetNvgState.isWhitePhosphor(helmet)));
        }, () -> showNvgRequirement(minecraft));
    }

    /**
     * Unlike the layout message, this text is a literal bilingual string rather than a translation
     * key.
     */
    private static void showNvgRequirement(Minecraft minecraft) {
        minecraft.f_91074_.m_5661_(
                Component.m_237113_("请切换第一人称并放下夜视仪 / Use first person and lower the NVG"),
                true
        );
    }
}
