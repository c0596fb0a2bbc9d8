/*
 * Small centred preferences screen with toggle buttons for sounds and animations, a volume slider
 * and a done button, each writing straight into ArmorUiFeedbackConfig. Toggles save immediately,
 * the slider saves on mouse release, and closing saves once more before returning to the parent
 * screen. Widget and text positions are fixed offsets from the panel top, so panelY and
 * panelHeight must stay in step with them.
 */
package com.minefen.armor.client.screen;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Focused preferences screen for the client-only armour UI feedback system. */
public final class ArmorUiSettingsScreen extends Screen {

    private final Screen parent;

    public ArmorUiSettingsScreen(Screen parent) {
        super(Component.m_237115_("screen.minefen_armor.ui.feedback_title"));
        this.parent = parent;
    }

    /**
     * Width leaves 12 px each side within 160..320: a 250-wide screen gives 226.
     */
    private int panelWidth() { return Math.max(160, Math.min(320, f_96543_ - 24)); }
    private int panelHeight() { return 186; }
    private int panelX() { return (f_96543_ - panelWidth()) / 2; }
    /**
     * The top is clamped to 4, so on short screens the panel sits near the top instead of going
     * off-screen.
     */
    private int panelY() { return Math.max(4, (f_96544_ - panelHeight()) / 2); }

    /**
     * Labels are built from the stored preferences, so rebuilding the widgets always shows the
     * current state.
     */
    @Override
    protected void m_7856_() {
        int x = panelX() + 12;
        int y = panelY();
        int width = panelWidth() - 24;

        // Flips the stored value, saves, then relabels the same button from the new value.
        m_142416_(TacticalButton.create(soundLabel(), button -> {
            ArmorUiFeedbackConfig.setSoundsEnabled(!ArmorUiFeedbackConfig.soundsEnabled());
            ArmorUiFeedbackConfig.save();
            button.m_93666_(soundLabel());
        }).bounds(x, y + 42, width, 20).build());

        m_142416_(new VolumeSlider(x, y + 67, width, 20));

        m_142416_(TacticalButton.create(animationLabel(), button -> {
            ArmorUiFeedbackConfig.setAnimationsEnabled(!ArmorUiFeedbackConfig.animationsEnabled());
            ArmorUiFeedbackConfig.save();
            button.m_93666_(animationLabel());
        }).bounds(x, y + 96, width, 20).build());

        // Done goes through the close handler, so saving and returning to the parent happen in one
        // place.
        m_142416_(TacticalButton.create(Component.m_237115_("gui.done"), button -> m_7379_())
                .bounds(x + width - 84, y + 155, 84, 20).build());
    }

    private Component soundLabel() {
        return Component.m_237115_("screen.minefen_armor.ui.sounds_"
                + (ArmorUiFeedbackConfig.soundsEnabled() ? "on" : "off"));
    }

    private Component animationLabel() {
        return Component.m_237115_("screen.minefen_armor.ui.animations_"
                + (ArmorUiFeedbackConfig.animationsEnabled() ? "on" : "off"));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Dims the whole screen before the panel, header and text are drawn; the superclass call
        // at the end draws the widgets on top.
        g.m_280509_(0, 0, f_96543_, f_96544_, 0xA0050B10);
        int x = panelX();
        int y = panelY();
        int width = panelWidth();
        ArmorUiStyle.panel(g, x, y, width, panelHeight());
        ArmorUiSprites.draw(g, ArmorUiSprites.Sprite.HEADER, x, y, width, 30);
        ArmorUiStyle.label(g, f_96547_, f_96539_, x + 12, y + 11, width - 24, 0xFFFFFFFF);
        // The note sits between the animation toggle (ending at +116) and the done button (at
        // +155).
        ArmorUiStyle.label(g, f_96547_, Component.m_237115_("screen.minefen_armor.ui.feedback_note"),
                x + 12, y + 131, width - 24, 0xFFD0D0D0);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public void m_7379_() {
        // Saving here also writes any slider change that was applied but not yet saved.
        ArmorUiFeedbackConfig.save();
        if (f_96541_ != null) f_96541_.m_91152_(parent);
    }

    /**
     * Slider position maps directly to volume 0..1, and each applied value goes through the
     * clamping setter; 0.5 shows as 50%.
     */
    private static final class VolumeSlider extends TacticalSlider {
        VolumeSlider(int x, int y, int width, int height) {
            // Starts with an empty label, which the overridden label method fills immediately.
            super(x, y, width, height, Component.m_237119_(), ArmorUiFeedbackConfig.volume());
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            m_93666_(Component.m_237110_("screen.minefen_armor.ui.sound_volume",
                    String.format(Locale.ROOT, "%.0f%%", ArmorUiFeedbackConfig.volume() * 100f)));
        }

        @Override
        protected void m_5697_() {
            ArmorUiFeedbackConfig.setVolume((float) this.f_93577_);
            m_5695_();
        }

        @Override
        public void m_7691_(double mouseX, double mouseY) {
            super.m_7691_(mouseX, mouseY);
            ArmorUiFeedbackConfig.save();
        }
    }
}
