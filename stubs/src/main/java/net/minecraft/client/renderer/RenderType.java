// Stand-in for Minecraft: a named render type (vertex format, mode, buffer size, state shards); the factories keep one type per texture.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;

    /**
     * Drops sortOnUpload in this stub, unlike Minecraft, which keeps it to sort translucent quads
     * when a batch is uploaded.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
    }

    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.shards.forEach(RenderStateShard::m_110185_),
                () -> state.shards.forEach(RenderStateShard::m_110188_));
    }

    /**
     * The composite here holds only the texture shard; Minecraft's versions of these types also
     * set a shader and other states such as transparency or culling.
     */
    private static RenderType textured(String name, ResourceLocation texture, int bufferSize, boolean sortOnUpload) {
        return TYPES.computeIfAbsent(name + "[" + texture + "]", key -> m_173215_(name, DefaultVertexFormat.f_85812_,
                VertexFormat.Mode.QUADS, bufferSize, true, sortOnUpload, CompositeState.m_110628_()
                        .m_173290_(new TextureStateShard(texture, false, false)).m_110691_(true)));
    }

    public static RenderType m_110458_(ResourceLocation texture) {
        return textured("entity_translucent", texture, 256, true);
    }

    public static RenderType m_110470_(ResourceLocation texture) {
        return textured("entity_translucent_cull", texture, 256, true);
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        return textured("armor_cutout_no_cull", texture, 256, false);
    }

    public static RenderType m_110488_(ResourceLocation texture) {
        return textured("eyes", texture, 256, true);
    }

    public static RenderType m_234338_(ResourceLocation texture) {
        return textured("entity_translucent_emissive", texture, 256, true);
    }

    public static RenderType m_285907_() {
        return TYPES.computeIfAbsent("gui", key -> m_173215_(key, DefaultVertexFormat.f_85815_, VertexFormat.Mode.QUADS,
                256, false, false, CompositeState.m_110628_().m_110691_(false)));
    }

    public VertexFormat m_110508_() {
        return format;
    }

    public VertexFormat.Mode m_173186_() {
        return mode;
    }

    public int m_110507_() {
        return bufferSize;
    }

    public boolean m_110405_() {
        return affectsCrumbling;
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private final List<RenderStateShard> shards = new ArrayList<>();

            /**
             * Each call appends here, so setting a slot twice keeps both shards and unset slots
             * add nothing; Minecraft's builder keeps one shard per slot and fills the rest with
             * defaults.
             */
            private CompositeStateBuilder add(RenderStateShard shard) {
                shards.add(shard);
                return this;
            }

            public CompositeStateBuilder m_173292_(ShaderStateShard shader) {
                return add(shader);
            }

            public CompositeStateBuilder m_173290_(TextureStateShard texture) {
                return add(texture);
            }

            public CompositeStateBuilder m_110685_(TransparencyStateShard transparency) {
                return add(transparency);
            }

            public CompositeStateBuilder m_110661_(RenderStateShard cull) {
                return add(cull);
            }

            public CompositeStateBuilder m_110663_(RenderStateShard depthTest) {
                return add(depthTest);
            }

            public CompositeStateBuilder m_110687_(RenderStateShard writeMask) {
                return add(writeMask);
            }

            public CompositeStateBuilder m_110671_(RenderStateShard lightmap) {
                return add(lightmap);
            }

            public CompositeStateBuilder m_110677_(RenderStateShard overlay) {
                return add(overlay);
            }

            /**
             * The outline flag is ignored here.
             */
            public CompositeState m_110691_(boolean outline) {
                return new CompositeState(List.copyOf(shards));
            }
        }
    }
}
