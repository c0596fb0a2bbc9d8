// Stand-in for Minecraft: the 16x16 lightmap (block light by sky light) in a dynamic texture; tick asks for an update, the update fills the pixels and uploads.
package net.minecraft.client.renderer;

import java.util.Random;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.renderer.texture.DynamicTexture;

public class LightTexture implements AutoCloseable {
    private final DynamicTexture f_109870_;
    private final NativeImage f_109871_;
    private final Random random = new Random();
    private float f_109874_;
    private boolean f_109875_;

    public LightTexture() {
        f_109870_ = new DynamicTexture(16, 16, false);
        f_109871_ = f_109870_.m_117991_();
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                f_109871_.m_84988_(block, sky, -1);
            }
        }
        f_109870_.m_117985_();
    }

    public void m_109880_() {
        f_109874_ += (random.nextFloat() - random.nextFloat()) * random.nextFloat() * random.nextFloat() * 0.1F;
        f_109874_ *= 0.9F;
        f_109875_ = true;
    }

    public void m_109881_(float partialTick) {
        if (!f_109875_) {
            return;
        }
        f_109875_ = false;
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                // Gray light from the brighter of sky and block level only; Minecraft also weighs
                // time of day, gamma, night vision and tints block light warm.
                float blockLight = Math.min(1.0F, brightness(block) * (1.5F + f_109874_));
                int level = Math.round(Math.max(brightness(sky), blockLight) * 255.0F);
                f_109871_.m_84988_(block, sky, 0xFF000000 | level << 16 | level << 8 | level);
            }
        }
        f_109870_.m_117985_();
    }

    private static float brightness(int level) {
        float fraction = level / 15.0F;
        return fraction / (4.0F - 3.0F * fraction);
    }

    @Override
    public void close() {
        f_109870_.close();
    }
}
