/*
 * Builds render types for infrared patch quads that all share one shader, which registerShaders
 * loads from minefen_armor:infrared_patch on the mod event bus. The material method is the only
 * entry point: a caller passes a texture and a view flag, and TYPES turns that pair into a render
 * type whose shader supplier writes the flag into the InfraredView uniform each time it hands out
 * the shader. Because every type shares the one shader instance, the uniform holds the flag of
 * whichever type fetched the shader last.
 */
package com.minefen.armor.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.function.BiFunction;

import net.minecraft.Util;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Render types for infrared patches, cached per texture and view.  The shader's
 * `InfraredView` uniform is set from the view flag whenever the type is used.
 */
@Mod.EventBusSubscriber(modid = "minefen_armor",
        bus = Mod.EventBusSubscriber.Bus.MOD,
        value = Dist.CLIENT)
public final class InfraredPatchRenderTypes extends RenderType {
    private InfraredPatchRenderTypes(final String n, final VertexFormat f,
            final VertexFormat.Mode m, final int b, final boolean c, final boolean s,
            final Runnable su, final Runnable cl) {
        super(n, f, m, b, c, s, su, cl);
    }

    /**
     * Stays null until the shader event delivers the compiled program; until then the supplier
     * skips the uniform write and returns null.
     */
    private static ShaderInstance SHADER;

    private static final BiFunction<ResourceLocation, Boolean, RenderType> TYPES =
            Util.m_143821_((t, active) -> m_173215_("minefen_infrared_patch",
            DefaultVertexFormat.f_85812_, VertexFormat.Mode.QUADS, 256, false, true,
            CompositeState.m_110628_().m_173292_(new ShaderStateShard(() -> {
                if (SHADER != null) {
                    // The flag was fixed when this pair's type was built, so the infrared type
                    // writes 1.0 and the normal type writes 0.0.
                    SHADER.m_173356_("InfraredView").m_5985_(active ? 1.0f : 0.0f);
                }
                return SHADER;
            }))
                    .m_173290_(new TextureStateShard(t, false, false))
                    .m_110685_(f_110139_)
                    .m_110661_(f_110110_)
                    .m_110671_(f_110152_)
                    .m_110677_(f_110154_)
                    .m_110691_(true)));

    @SubscribeEvent
    public static void registerShaders(final RegisterShadersEvent e) throws IOException {
        // Uses the same vertex format as the render types in TYPES, so quads built for those types
        // match the shader's inputs.
        e.registerShader(new ShaderInstance(e.getResourceProvider(),
                new ResourceLocation("minefen_armor", "infrared_patch"),
                DefaultVertexFormat.f_85812_), s -> SHADER = s);
    }

    public static RenderType material(final ResourceLocation texture, final boolean active) {
        return TYPES.apply(texture, active);
    }
}
