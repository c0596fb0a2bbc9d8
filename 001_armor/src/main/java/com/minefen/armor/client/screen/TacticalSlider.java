/*
 * An abstract slider base drawn like TacticalButton, with the same fading hover overlay plus a
 * thin track along the bottom edge. The filled part and knob of the track follow f_93577_, and the
 * message is drawn above it. Subclasses supply value handling and messages; this class only draws
 * and plays the SELECT cue from m_7691_.
 */
package com.minefen.armor.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.network.chat.Component;

/**
 * Compact slider drawn with the shared armor-menu sprites.
 */
public abstract class TacticalSlider extends AbstractSliderButton {
    /**
     * Hover animation state for this slider.
     */
    private final ArmorUiMotion motion = new ArmorUiMotion();

    protected TacticalSlider(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message, value);
    }

    @Override
    public void m_7691_(double mouseX, double mouseY) {
        ArmorUiFeedback.play(ArmorUiFeedback.Cue.SELECT);
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        int x = m_252754_();
        int y = m_252907_();
        boolean hovered = f_93623_ && m_198029_();
        float highlight = motion.update(hovered, ArmorUiFeedbackConfig.animationsEnabled(), System.nanoTime());
        ArmorUiSprites.draw(graphics, ArmorUiSprites.Sprite.BUTTON, x, y, f_93618_, f_93619_);
        if (highlight > 0.001F) {
            ArmorUiSprites.draw(graphics, ArmorUiSprites.Sprite.BUTTON_HOVER, x, y, f_93618_, f_93619_,
                ArmorUiStyle.opacity(0xFFFFFFFF, highlight));
        }
        int trackX = x + 5;
        // The track sits 4 px above the bottom edge, 5 px in from each side.
        int trackY = y + f_93619_ - 4;
        int trackWidth = Math.max(1, f_93618_ - 10);
        // The value is clamped to 0..1 first; a 100 px slider gives a 90 px track, and 0.5 puts
        // the knob 45 px in.
        int knobX = trackX + (int) Math.round(Math.max(0, Math.min(1, f_93577_)) * trackWidth);
        graphics.m_280509_(trackX, trackY, trackX + trackWidth, trackY + 1, 0xFF979797);
        // The filled part is red when active and grey when inactive.
        graphics.m_280509_(trackX, trackY, knobX, trackY + 1, f_93623_ ? 0xFFFF5555 : 0xFF999999);
        // A 3 by 3 px knob centred on the value, clipped to the track ends.
        graphics.m_280509_(Math.max(trackX, knobX - 1), trackY - 1,
            Math.min(trackX + trackWidth, knobX + 2), trackY + 2, 0xFFFFFFFF);
        Component text = ArmorUiStyle.fit(font, m_6035_(), f_93618_ - 10);
        // Left-aligned text, vertically centred in the space above the track and at least 1 px
        // from the top.
        graphics.m_280614_(font, text, x + 5, y + Math.max(1, (f_93619_ - font.f_92710_ - 5) / 2),
            f_93623_ ? 0xFFFFFFFF : 0xFF999999, false);
        if (m_93696_()) ArmorUiStyle.outline(graphics, x, y, f_93618_, f_93619_, 0xFFFF5555);
    }
}
