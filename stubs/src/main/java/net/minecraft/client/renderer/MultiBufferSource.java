// Stand-in for Minecraft: hands out a vertex consumer per render type; the buffer source keeps one open builder per type until its batch ends.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    static BufferSource m_109898_(BufferBuilder builder) {
        return new BufferSource(builder);
    }

    class BufferSource implements MultiBufferSource {
        private final BufferBuilder fallback;
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();

        protected BufferSource(BufferBuilder fallback) {
            this.fallback = fallback;
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            // Only the first open type gets the fallback; later types get their own builders,
            // where Minecraft ends the shared builder's batch on switching type.
            BufferBuilder builder = open.computeIfAbsent(type, key -> open.isEmpty() ? fallback : new BufferBuilder(key.m_110507_()));
            if (!builder.m_85732_()) {
                builder.m_166779_(type.m_173186_(), type.m_110508_());
            }
            return builder;
        }

        public void m_109911_() {
            for (RenderType type : Map.copyOf(open).keySet()) {
                m_109912_(type);
            }
        }

        public void m_109912_(RenderType type) {
            BufferBuilder builder = open.remove(type);
            if (builder != null && builder.m_85732_()) {
                type.m_110185_();
                BufferUploader.m_231202_(builder.m_231175_());
                type.m_110188_();
            }
        }
    }
}
