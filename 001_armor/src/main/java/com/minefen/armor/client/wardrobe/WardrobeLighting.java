/*
 * Wraps a buffer source so that every consumer it hands out recolors vertices from their normal
 * before passing them on. Each wrapper holds one vertex's attributes until the vertex is ended,
 * then writes the whole vertex to the real consumer with a shaded color.
 */
package com.minefen.armor.client.wardrobe;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;

final class WardrobeLighting {
    private WardrobeLighting() {
    }

    static MultiBufferSource wrap(MultiBufferSource source) {
        return type -> new LitVertex(source.m_6299_(type));
    }

    /**
     * Attribute fields carry over between vertices. A vertex that never sets an attribute reuses
     * the previous vertex's value, and color starts as opaque white.
     */
    private static final class LitVertex implements VertexConsumer {
        private final VertexConsumer target;
        private double x;
        private double y;
        private double z;
        private float u;
        private float v;
        private float nx;
        private float ny;
        private float nz;
        private int red = 255;
        private int green = 255;
        private int blue = 255;
        private int alpha = 255;
        private int overlayU;
        private int overlayV;
        private int lightU;
        private int lightV;

        private LitVertex(VertexConsumer target) {
            this.target = target;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            red = r;
            green = g;
            blue = b;
            alpha = a;
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            this.u = u;
            this.v = v;
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            overlayU = u;
            overlayV = v;
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            lightU = u;
            lightV = v;
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            nx = x;
            ny = y;
            nz = z;
            return this;
        }

        /**
         * Routed to the per-vertex color setter, so a color given here is stored as the current
         * vertex's color.
         */
        public void m_7404_(int r, int g, int b, int a) {
            m_6122_(r, g, b, a);
        }

        /**
         * Resets the stored color to opaque white.
         */
        public void m_141991_() {
            m_6122_(255, 255, 255, 255);
        }

        @Override
        public void m_5752_() {
            // Surfaces facing the side light are tinted toward red; the rest is slightly dimmed
            float length = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
            // A zero-length normal gets no side tint. Otherwise the normal is dotted with a fixed
            // direction and divided by its length, and negative results become 0. For example,
            // normal (1,0,0) gives side 0.94, and (0,1,0) gives 0.
            float side = length > 0.00001F
                    ? Math.max(0F, (nx * 0.94F - ny * 0.20F + nz * 0.12F) / length)
                    : 0F;
            side = Mth.m_14036_(side, 0F, 1F);
            float neutral = 0.88F;
            // With white input and side 0.94, red is 253, green round(224.4 × 0.2198) = 49 and
            // blue round(224.4 × 0.2574) = 58. With side 0, each channel is round(255 × 0.88) =
            // 224.
            target.m_5483_(x, y, z)
                    .m_6122_(Math.min(255, Math.round(red * (neutral + 0.12F * side))),
                            Math.round(green * neutral * (1F - 0.83F * side)),
                            Math.round(blue * neutral * (1F - 0.79F * side)), alpha)
                    .m_7421_(u, v)
                    .m_7122_(overlayU, overlayV)
                    .m_7120_(lightU, lightV)
                    .m_5601_(nx, ny, nz)
                    .m_5752_();
        }
    }
}
