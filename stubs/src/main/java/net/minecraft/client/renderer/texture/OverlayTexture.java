// Stand-in for Minecraft: the packed overlay coordinates; NO_OVERLAY is u 0, v 10.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    public static final int f_118083_ = 10 << 16;
}
