/*
 * A button drawn with ArmorUiSprites, whose hover highlight fades through an ArmorUiMotion and
 * whose label drops one pixel while pressed. A label starting with "• " is treated as selected: it
 * gets the active sprite and a corner marker, and the bullet is stripped before drawing. Instances
 * are made only through create(...).bounds(...).build(), since the constructor is private. A press
 * starts the press animation and plays the SELECT cue.
 */
package com.minefen.armor.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.chat.Component;

/**
 * Small, stateful button drawn with the armor-menu sprites.
 */
public final class TacticalButton extends Button {
    /**
     * Animation state for this button, advanced with System.nanoTime on each draw.
     */
    private final ArmorUiMotion motion = new ArmorUiMotion();

    private TacticalButton(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message, onPress, f_252438_);
    }

    public static Builder create(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        String raw = m_6035_().getString();
        // A leading bullet marks the selected option
        boolean selected = raw.startsWith("• ");
        // Inactive buttons never count as hovered, so they never get the hover overlay.
        boolean hovered = f_93623_ && m_198029_();
        int x = m_252754_();
        int y = m_252907_();
        long now = System.nanoTime();
        boolean animate = ArmorUiFeedbackConfig.animationsEnabled();
        // The highlight is used as the overlay's opacity; values at or below 0.001 skip the
        // overlay.
        float highlight = motion.update(hovered, animate, now);
        // The label moves down 1 px while the press amount is above one half.
        int press = motion.pressAmount(animate, now) > 0.5F ? 1 : 0;

        ArmorUiSprites.draw(graphics, selected ? ArmorUiSprites.Sprite.BUTTON_ACTIVE : ArmorUiSprites.Sprite.BUTTON,
            x, y, f_93618_, f_93619_);
        if (highlight > 0.001F) {
            ArmorUiSprites.draw(graphics, selected ? ArmorUiSprites.Sprite.BUTTON_ACTIVE : ArmorUiSprites.Sprite.BUTTON_HOVER,
                x, y, f_93618_, f_93619_, ArmorUiStyle.opacity(0xFFFFFFFF, highlight));
        }
        if (selected) {
            // The selected marker is a square of at most 10 px, shrinking with short buttons.
            ArmorUiSprites.draw(graphics, ArmorUiSprites.Sprite.SELECTED, x, y, Math.min(10, f_93619_), Math.min(10, f_93619_));
        }

        // substring(2) removes the two-character "• " prefix.
        Component label = selected ? Component.m_237113_(raw.substring(2)) : m_6035_();
        // Fits the label within the width minus 4 px of padding per side, never below zero.
        label = ArmorUiStyle.fit(font, label, Math.max(0, f_93618_ - 8));
        // Grey when inactive, white when selected or hovered, light grey otherwise.
        int color = !f_93623_ ? 0xFF999999 : selected || hovered ? 0xFFFFFFFF : 0xFFD0D0D0;
        // Centred; an 84 px button with a 40 px label starts the text at x + 22.
        graphics.m_280614_(font, label, x + (f_93618_ - font.m_92852_(label)) / 2,
            y + (f_93619_ - font.f_92710_) / 2 + press, color, true);
        // A red outline marks keyboard focus.
        if (m_93696_()) ArmorUiStyle.outline(graphics, x, y, f_93618_, f_93619_, 0xFFFF5555);
    }

    @Override
    public void m_7435_(SoundManager soundManager) {
        // The passed SoundManager is not used; feedback goes through ArmorUiFeedback.
        motion.press(System.nanoTime());
        ArmorUiFeedback.play(ArmorUiFeedback.Cue.SELECT);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        /**
         * Defaults used when bounds is never called: 150 by 20 at the origin.
         */
        private int x, y, width = 150, height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public TacticalButton build() {
            return new TacticalButton(x, y, width, height, message, onPress);
        }
    }
}
