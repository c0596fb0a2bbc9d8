/*
 * Mod options screen with a centred panel. It holds toggles for the storage H-menu and NVG focus
 * blur, a blur-strength slider, four buttons that open sub-screens with this screen as parent, and
 * a done button. Each toggle flips static state in ArmorStorageUiConfig or NvgVisualTuningConfig,
 * then relabels its own button from the new value. Closing saves NvgVisualTuningConfig and returns
 * to the constructor's parent.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.client.renderer.NvgVisualTuningConfig;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class MinefenArmorModConfigScreen extends Screen {
    private final Screen parent;

    public MinefenArmorModConfigScreen(Screen parent) {
        super(Component.m_237115_("screen.minefen_armor.mod_config"));
        this.parent = parent;
    }

    /**
     * The panel is at most 360 by 224 and shrinks with f_96543_ and f_96544_ to keep 12 and 8
     * pixels of margin per side. panelX and panelY centre it.
     */
    private int panelWidth() {
        return Math.min(360, this.f_96543_ - 24);
    }

    private int panelHeight() {
        return Math.min(224, this.f_96544_ - 16);
    }

    private int panelX() {
        return (this.f_96543_ - this.panelWidth()) / 2;
    }

    private int panelY() {
        return (this.f_96544_ - this.panelHeight()) / 2;
    }

    /**
     * Widget rows sit at fixed offsets from the panel top, below the section labels that render
     * draws at +32 and +74. Each row is inset 12 pixels on both sides.
     */
    @Override
    protected void m_7856_() {
        int x = this.panelX() + 12;
        int y = this.panelY();
        int w = this.panelWidth() - 24;
        this.m_142416_(TacticalButton.create(this.storageHMenuLabel(), b -> {
            ArmorStorageUiConfig.toggleShowInHMenu();
            b.m_93666_(this.storageHMenuLabel());
        }).bounds(x, y + 44, w, 20).build());
        this.m_142416_(TacticalButton.create(this.focusBlurLabel(), b -> {
            NvgVisualTuningConfig.toggleFocusBlur();
            NvgVisualTuningConfig.save();
            b.m_93666_(this.focusBlurLabel());
        }).bounds(x, y + 87, w, 20).build());
        this.m_142416_(new FocusBlurStrengthSlider(x, y + 111, w, 20));
        this.m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.ui.feedback_title"), b -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(new ArmorUiSettingsScreen(this));
        }).bounds(x, y + 142, (w - 6) / 2, 20).build());
        this.m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.darkness.title"), b -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(new RealisticDarknessScreen(this));
        }).bounds(x + (w - 6) / 2 + 6, y + 142, w - (w - 6) / 2 - 6, 20).build());
        this.m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.respirator.title"), b -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(new RespiratorWhitelistScreen(this));
        }).bounds(x, y + 166, (w - 6) / 2, 20).build());
        this.m_142416_(TacticalButton.create(Component.m_237115_("screen.minefen_armor.plate_whitelist.title"), b -> {
            if (this.f_96541_ != null) this.f_96541_.m_91152_(new PlateWhitelistScreen(this));
        }).bounds(x + (w - 6) / 2 + 6, y + 166, w - (w - 6) / 2 - 6, 20).build());
        // Done goes through m_7379_, so it shares the save-and-return path. It is anchored 26
        // pixels above the panel's bottom edge.
        this.m_142416_(TacticalButton.create(Component.m_237115_("gui.done"), b -> this.m_7379_())
                .bounds(x + w - 84, y + this.panelHeight() - 26, 84, 18).build());
    }

    private Component storageHMenuLabel() {
        return Component.m_237115_(ArmorStorageUiConfig.showInHMenu()
                ? "screen.minefen_armor.mod_config.storage_hmenu_on"
                : "screen.minefen_armor.mod_config.storage_hmenu_off");
    }

    private Component focusBlurLabel() {
        return Component.m_237115_(NvgVisualTuningConfig.focusBlurEnabled()
                ? "screen.minefen_armor.mod_config.nvg_focus_blur_on"
                : "screen.minefen_armor.mod_config.nvg_focus_blur_off");
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The backdrop, panel and labels are drawn before super, so the buttons and slider land on
        // top of the panel.
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xB0141714);
        int x = this.panelX();
        int y = this.panelY();
        int w = this.panelWidth();
        ArmorUiStyle.panel(graphics, x, y, w, this.panelHeight());
        ArmorUiStyle.label(graphics, this.f_96547_, this.f_96539_, x + 12, y + 12, w - 24, 0xFFFFFFFF);
        graphics.m_280509_(x + 12, y + 27, x + w - 12, y + 28, ArmorUiStyle.OUTLINE);
        ArmorUiStyle.label(graphics, this.f_96547_, Component.m_237115_("screen.minefen_armor.ui.config_storage"), x + 12, y + 32, w - 24, ArmorUiStyle.TEXT_DIM);
        ArmorUiStyle.label(graphics, this.f_96547_, Component.m_237115_("screen.minefen_armor.ui.config_optics"), x + 12, y + 74, w - 24, ArmorUiStyle.TEXT_DIM);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // m_5697_ only calls setFocusBlurStrength, so slider changes are stored by this save.
        NvgVisualTuningConfig.save();
        if (this.f_96541_ != null) this.f_96541_.m_91152_(this.parent);
    }

    private static final class FocusBlurStrengthSlider extends TacticalSlider {
        FocusBlurStrengthSlider(int x, int y, int width, int height) {
            // Starts with the m_237119_ message, then refreshes right away so the formatted value
            // shows from the first frame.
            super(x, y, width, height, Component.m_237119_(), normalized());
            this.m_5695_();
        }

        @Override protected void m_5695_() {
            // Locale.ROOT keeps a dot as the decimal separator, as in 1.25.
            this.m_93666_(Component.m_237110_("screen.minefen_armor.mod_config.nvg_focus_blur_strength",
                    String.format(Locale.ROOT, "%.2f", NvgVisualTuningConfig.focusBlurStrength())));
        }

        @Override protected void m_5697_() {
            float min = 0.0F;
            float max = 2.0F;
            // Maps the slider position linearly onto 0..2; a position of 0.75 stores 1.5.
            NvgVisualTuningConfig.setFocusBlurStrength((float) (min + (max - min) * this.f_93577_));
            this.m_5695_();
        }

        /**
         * Inverse of the mapping in m_5697_, giving the starting position: a stored 0.5 starts the
         * slider at 0.25.
         */
        private static double normalized() {
            float min = 0.0F;
            float max = 2.0F;
            return (NvgVisualTuningConfig.focusBlurStrength() - min) / (max - min);
        }
    }
}
