// Stand-in for Minecraft: GUI drawing, which draws nothing here; it keeps its pose stack and the client's buffer source.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280137_(Font font, String text, int x, int y, int color) {
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text.getString());
    }

    public void m_280557_(Font font, Component text, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    /** Ends the open batches of the buffer source. */
    public void m_280262_() {
        bufferSource.m_109911_();
    }

    public int m_280182_() {
        return Minecraft.m_91087_().m_91268_().m_85445_();
    }

    public int m_280206_() {
        return Minecraft.m_91087_().m_91268_().m_85446_();
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth, int textureHeight) {
    }

    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth, int vHeight, int textureWidth, int textureHeight) {
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }

    public void m_280203_(ItemStack stack, int x, int y) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /**
     * An item's tooltip: its name, the item's lines, its tooltip data just below the name; the mods may change the elements
     * (GatherComponents), and each tooltip data element is measured and drawn by the client component made for its type, below the
     * lines. Drawing itself does nothing: the host is told what was drawn.
     */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        net.minecraftforge.client.event.RenderTooltipEvent.GatherComponents event = host.Host.gatherTooltip(stack);
        if (event.isCanceled()) {
            return;
        }
        java.util.List<com.mojang.datafixers.util.Either<net.minecraft.network.chat.FormattedText, net.minecraft.world.inventory.tooltip.TooltipComponent>> elements = event.getTooltipElements();
        int lines = (int) elements.stream().filter(element -> element.left().isPresent()).count();
        java.util.List<net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent> components = new java.util.ArrayList<>();
        for (var element : elements) {
            element.right().ifPresent(data -> components.add(java.util.Objects.requireNonNull(
                    net.minecraftforge.client.gui.ClientTooltipComponentManager.createClientTooltipComponent(data), "Unknown TooltipComponent")));
        }
        int top = y + lines * font.f_92710_;
        for (var component : components) {
            component.m_142069_(font);
            component.m_183452_(font, x, top, this);
            top += component.m_142103_();
        }
        host.Client.drawTooltip(new host.Client.Tooltip(elements, components));
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return x + font.m_92895_(text.text());
    }

    public void m_280554_(Font font, Component text, int x, int y, int lineWidth, int color) {
    }
}
