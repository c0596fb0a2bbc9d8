/*
 * A settings panel that switches realistic darkness on or off and picks one of its modes, writing
 * each choice straight to RealisticDarknessConfig. The panel is centred and capped at 360 by 222,
 * shrinking with the window. The same size and position helpers place the buttons in m_7856_ and
 * the drawing in m_88315_, so widgets and painted text stay aligned. Every change is followed by
 * refreshLightmap, and m_7379_ hands control back to the screen that opened this one.
 */
package com.minefen.armor.client.screen;

import com.minefen.armor.client.renderer.RealisticDarknessConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Compact settings screen for the realistic darkness renderer.
 */
public final class RealisticDarknessScreen extends Screen {
    /**
     * Screen that m_7379_ returns to instead of leaving the menus.
     */
    private final Screen parent;

    public RealisticDarknessScreen(Screen parent) {
        super(Component.m_237115_("screen.minefen_armor.darkness.title"));
        this.parent = parent;
    }

    private int panelWidth() {
        // Caps the width at 360 but keeps an 8 px margin on each side of narrow windows; a 300 px
        // window gives 284.
        return Math.min(360, this.f_96543_ - 16);
    }

    private int panelHeight() {
        return Math.min(222, this.f_96544_ - 12);
    }

    private int x() {
        // Centres the panel, e.g. a 400 px window and 360 px panel give x = 20.
        return (this.f_96543_ - panelWidth()) / 2;
    }

    private int y() {
        return (this.f_96544_ - panelHeight()) / 2;
    }

    @Override
    protected void m_7856_() {
        int x = x() + 12;
        int y = y();
        // Widgets are inset 12 px from both panel edges.
        int w = panelWidth() - 24;

        m_142416_(TacticalButton.create(enabledLabel(), button -> {
            RealisticDarknessConfig.setEnabled(!RealisticDarknessConfig.enabled());
            // The label is read again after toggling so the button text matches the new state.
            button.m_93666_(enabledLabel());
            refreshLightmap();
        }).bounds(x, y + 36, w, 20).build());

        int gap = 4;
        // Splits the row into three equal cells with 4 px gaps; for w = 336 each cell is 109 px,
        // placed at offsets 0, 113 and 226 by ordinal.
        int cell = (w - gap * 2) / 3;
        for (RealisticDarknessConfig.Mode mode : RealisticDarknessConfig.Mode.values()) {
            m_142416_(TacticalButton.create(modeLabel(mode), button -> {
                RealisticDarknessConfig.setMode(mode);
                // The bullet is built into each mode label only when the button is made, so the
                // mode buttons go through m_232761_ rather than a message update like the toggle.
                m_232761_();
                refreshLightmap();
            }).bounds(x + mode.ordinal() * (cell + gap), y + 66, cell, 20).build());
        }
        m_142416_(TacticalButton.create(Component.m_237115_("gui.done"), button -> m_7379_())
            .bounds(x + w - 84, y + panelHeight() - 28, 84, 18).build());
    }

    private Component enabledLabel() {
        return Component.m_237115_(RealisticDarknessConfig.enabled()
            ? "screen.minefen_armor.darkness.on"
            : "screen.minefen_armor.darkness.off");
    }

    private Component modeLabel(RealisticDarknessConfig.Mode mode) {
        // The leading "• " is what TacticalButton checks to draw a button in its selected style.
        return Component.m_237113_(RealisticDarknessConfig.mode() == mode ? "• " : "")
            .m_7220_(Component.m_237115_(mode.translationKey()));
    }

    private void refreshLightmap() {
        if (f_96541_ != null) f_96541_.f_91063_.m_109154_().m_109880_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Dims the whole window with a translucent fill before the panel is drawn over it.
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xB0141714);
        int x = x();
        int y = y();
        int w = panelWidth();
        ArmorUiStyle.panel(graphics, x, y, w, panelHeight());
        ArmorUiStyle.label(graphics, f_96547_, f_96539_, x + 12, y + 12, w - 24, 0xFFFFFFFF);
        graphics.m_280509_(x + 12, y + 27, x + w - 12, y + 28, 0xFF979797);
        // The hint key is the current mode's translation key with ".hint" appended, so each mode
        // needs its own hint entry.
        graphics.m_280554_(f_96547_, Component.m_237115_(
            RealisticDarknessConfig.mode().translationKey() + ".hint"), x + 12, y + 98, w - 24, 0xFFFFFFFF);
        graphics.m_280554_(f_96547_, Component.m_237115_(
            "screen.minefen_armor.darkness.nvg_hint"), x + 12, y + 134, w - 24, 0xFFD0D0D0);
        // Drawn last so the widgets appear above the panel and text.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }
}
