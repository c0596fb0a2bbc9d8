/*
 * While the configurator screen asks for workbench lighting over the world camera, this dims the
 * rendered world and draws the local player again on top with substitute render types. Each render
 * tick start clears the previous frame's pose, and when lighting is off it also empties the type
 * cache and releases the captured depth target. The AFTER_PARTICLES stage copies the camera pose
 * and the main target's depth. The AFTER_LEVEL stage then darkens the screen, puts that depth
 * back, and redraws the player through wrapped buffers. AFTER_LEVEL does nothing unless
 * AFTER_PARTICLES ran earlier in the same frame.
 */
package com.minefen.armor.client.wardrobe;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.client.renderer.ConfiguratorWorldHotspotRenderer;
import com.minefen.armor.client.screen.ArmorConfiguratorScreen;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * While the configurator camera uses workbench lighting, dims the world and
 * redraws the local player on top of it with workbench render types.
 */
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "minefen_armor")
public final class WardrobeWorldLighting {
    /**
     * Camera pose copied at AFTER_PARTICLES; null until then in each frame, and AFTER_LEVEL skips
     * all drawing while it is null.
     */
    private static PoseStack worldPose;
    /**
     * Non-null only during the player redraw, where buffersFor hands it out.
     */
    private static MultiBufferSource playerBuffers;
    /**
     * Separates this class's own redraw from the normal player render, so player() cancels only
     * the normal one.
     */
    private static boolean renderingPlayer;
    /**
     * Created lazily at the main target's size, resized whenever that size changes, and released
     * once lighting turns off.
     */
    private static RenderTarget worldDepth;
    /**
     * Keyed by instance identity, so each distinct RenderType object gets its own cached workbench
     * variant.
     */
    private static final Map<RenderType, RenderType> TYPES = new IdentityHashMap<>();

    private WardrobeWorldLighting() {}

    /**
     * True only when a player and a level exist, the configurator camera is active, and the open
     * screen is the configurator with workbench lighting on.
     */
    public static boolean active() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91074_ != null && mc.f_91073_ != null && ConfiguratorWorldCamera.isActive()
                && mc.f_91080_ instanceof ArmorConfiguratorScreen s && s.usesWorkbenchLighting();
    }

    /** Returns the workbench buffers while the local player is being redrawn, otherwise null. */
    public static MultiBufferSource buffersFor(Entity entity) {
        // Other entities, and any call outside the redraw window, get null.
        return renderingPlayer && entity == Minecraft.m_91087_().f_91074_ ? playerBuffers : null;
    }

    public static RenderType renderType(RenderType type) {
        // The variant copies the original's format, mode, buffer size and crumbling flag, and
        // sorts on upload only for QUADS mode. Its setup runs the original setup and then rebinds
        // the main target; its clear runs the original clear.
        return TYPES.computeIfAbsent(type, key -> new RenderType("fieldframe_workbench",
                key.m_110508_(), key.m_173186_(), key.m_110507_(), key.m_110405_(), key.m_173186_() == VertexFormat.Mode.QUADS,
                () -> { key.m_110185_();
                    Minecraft.m_91087_().m_91385_().m_83947_(false); }, key::m_110188_) {});
    }

    @SubscribeEvent
    public static void frame(TickEvent.RenderTickEvent event) {
        // Only the START phase is handled, so this runs once per frame before the world renders.
        if (event.phase != TickEvent.Phase.START) return;
        // Reset so that a pose left from the previous frame cannot start AFTER_LEVEL drawing.
        worldPose = null;
        if (!active()) {
            TYPES.clear();
            if (worldDepth != null) { worldDepth.m_83930_(); worldDepth = null; }
        }
        // The camera is updated whenever it is active, even if workbench lighting is off.
        if (ConfiguratorWorldCamera.isActive()) ConfiguratorWorldCamera.update();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void player(RenderPlayerEvent.Pre event) {
        // HIGHEST priority cancels the normal draw of the local player early. The renderingPlayer
        // flag lets this class's own redraw through.
        if (active() && !renderingPlayer && event.getEntity() == Minecraft.m_91087_().f_91074_) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void name(RenderNameTagEvent event) {
        if (active() && event.getEntity() == Minecraft.m_91087_().f_91074_) event.setResult(Event.Result.DENY);
    }

    /**
     * LOWEST priority makes this run after the other listeners at each stage.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void world(RenderLevelStageEvent event) {
        if (!active()) return;
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // Both the pose and normal matrices are copied into a new stack, so AFTER_LEVEL draws
            // with this stage's camera.
            worldPose = new PoseStack();
            worldPose.m_85850_().m_252922_().set(event.getPoseStack().m_85850_().m_252922_());
            worldPose.m_85850_().m_252943_().set(event.getPoseStack().m_85850_().m_252943_());
            RenderTarget main = Minecraft.m_91087_().m_91385_();
            if (worldDepth == null) worldDepth = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            else if (worldDepth.f_83915_ != main.f_83915_ || worldDepth.f_83916_ != main.f_83916_)
                worldDepth.m_83941_(main.f_83915_, main.f_83916_, Minecraft.f_91002_);
            // Captures the world depth as it stands after particles, for use at AFTER_LEVEL.
            worldDepth.m_83945_(main);
            main.m_83947_(false); // Rebind the main target for drawing.
            return;
        }
        // The player redraw needs the pose saved at AFTER_PARTICLES in this same frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || worldPose == null) return;

        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        // Flush pending world geometry before the dimming overlay is drawn.
        buffers.m_109911_();
        RenderTarget main = mc.m_91385_();
        main.m_83947_(false);
        // The overlay is drawn with depth testing off, so it covers the whole screen.
        dimWorld();
        // Restore the depth captured after particles so the player is occluded by the world.
        main.m_83945_(worldDepth);
        // The main target is bound again after the depth copy so the player draws into it.
        main.m_83947_(false);
        float partial = event.getPartialTick();
        Vec3 camera = event.getCamera().m_90583_();
        try {
            // Every render type the player requests is swapped for its workbench variant.
            playerBuffers = WardrobeLighting.wrap(type -> buffers.m_6299_(renderType(type)));
            // Set before rendering so player() does not cancel this draw and buffersFor returns
            // the workbench buffers.
            renderingPlayer = true;
            // Position is interpolated between the previous and current coordinates by the partial
            // tick, then the camera position is subtracted, giving camera-relative coordinates.
            // Yaw is interpolated the same way.
            mc.m_91290_().m_114384_(player,
                    Mth.m_14139_(partial, player.f_19790_, player.m_20185_()) - camera.f_82479_,
                    Mth.m_14139_(partial, player.f_19791_, player.m_20186_()) - camera.f_82480_,
                    Mth.m_14139_(partial, player.f_19792_, player.m_20189_()) - camera.f_82481_,
                    Mth.m_14179_(partial, player.f_19859_, player.m_146908_()), partial, worldPose, playerBuffers, 0x00F000F0);
            // Flushed inside the try so the batched player geometry draws with workbench types
            // before the flag is cleared.
            buffers.m_109911_();
        } finally { renderingPlayer = false; playerBuffers = null; }
        // Hotspots are drawn after the player, using the same saved camera pose.
        ConfiguratorWorldHotspotRenderer.render(worldPose, event.getCamera(), partial);
    }

    private static void dimWorld() {
        // Projection and vertex sorting are saved so the finally block can restore them.
        Matrix4f projection = new Matrix4f(RenderSystem.getProjectionMatrix());
        VertexSorting sorting = RenderSystem.getVertexSorting();
        PoseStack overlay = RenderSystem.getModelViewStack();
        overlay.m_85836_(); overlay.m_166856_(); RenderSystem.applyModelViewMatrix();
        // With an identity projection, the quad corners at ±1 span the whole viewport in clip
        // space.
        RenderSystem.setProjectionMatrix(new Matrix4f(), VertexSorting.f_276633_);
        RenderSystem.disableDepthTest(); RenderSystem.depthMask(false); RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc(); RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.setShaderColor(1, 1, 1, 1);
        try {
            BufferBuilder b = Tesselator.m_85913_().m_85915_();
            b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
            // Each corner is black with alpha 178 of 255, so under default blending the scene
            // shows through at about 30%.
            b.m_5483_(-1, -1, 0).m_6122_(0, 0, 0, 178).m_5752_(); b.m_5483_(1, -1, 0).m_6122_(0, 0, 0, 178).m_5752_();
            b.m_5483_(1, 1, 0).m_6122_(0, 0, 0, 178).m_5752_(); b.m_5483_(-1, 1, 0).m_6122_(0, 0, 0, 178).m_5752_();
            BufferUploader.m_231202_(b.m_231175_());
        } finally {
            // Restored in finally, so a failed draw cannot leave depth testing off or the matrices
            // changed.
            RenderSystem.disableBlend(); RenderSystem.depthMask(true); RenderSystem.enableDepthTest();
            RenderSystem.setProjectionMatrix(projection, sorting);
            overlay.m_85849_(); RenderSystem.applyModelViewMatrix();
        }
    }
}
