/*
 * Draws an additive glare sprite on screen for each visible helmet-flashlight emitter of a player,
 * after the level has rendered. Each frame, the start of the render tick clears state. The
 * AFTER_SOLID_BLOCKS stage then saves the view and projection matrices and opens a capture window.
 * During that window, capture turns a bone's first north-facing quad into a camera-relative
 * source, and addSource weights it by cone angle and distance and drops it if a block ray hits.
 * AFTER_LEVEL closes the window, draws the sources and empties the list. The shader program,
 * vertex array, depth texture and uniform cache are created lazily on the render thread and freed
 * by release, which also runs whenever the client level changes.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.MinefenArmor;
import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;
import software.bernie.geckolib.cache.object.GeoQuad;
import software.bernie.geckolib.cache.object.GeoVertex;
import software.bernie.geckolib.util.RenderUtils;

import static org.lwjgl.opengl.GL30.*;

/** Projected screen glare for helmet-flashlight emitters. */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class HelmetFlashlightGlare {
    private static final Minecraft MC = Minecraft.m_91087_();
    private static final ResourceLocation TEXTURE = new ResourceLocation("minefen_armor", "textures/effect/helmet_glare.png");

    /**
     * One glare candidate: its camera-relative position, the length of that position, its final
     * opacity, its tint and its size multiplier.
     */
    private record Source(Vec3 position, double distance, double alpha, Vec3 color, float size) {}
    /**
     * Filled only while capturing is true and capped at 32 entries. It is cleared after each
     * AFTER_LEVEL stage and by clearFrame.
     */
    private static final ArrayList<Source> SOURCES = new ArrayList<>();
    /**
     * Holds uniform locations for the current program, including -1 for names the program lacks.
     * release clears it because the locations belong to the deleted program.
     */
    private static final Map<String, Integer> UNIFORMS = new HashMap<>();
    private static Matrix4f view, inverseView, projection;
    private static ClientLevel level;
    private static boolean capturing;
    /**
     * Set when drawing throws. enabled() then stays false until release clears it again.
     */
    private static boolean failed;
    private static int program, vao, depthTexture, width, height;
    /**
     * drawCount counts sprites drawn since the last clearFrame and is checked against
     * spotlight.maxLights. maxAlpha is reset alongside it.
     */
    private static int drawCount;
    private static double maxAlpha;

    /**
     * Checked at both capture and draw time, so a config change or a failure partway through a
     * frame stops the glare at once.
     */
    private static boolean enabled() {
        HelmetFlashlightConfig.Settings cfg = HelmetFlashlightConfig.get();
        return !failed && cfg.glare.enabled && cfg.glare.strength > 0.0
            && HelmetFlashlightShaderCompat.permits(cfg.spotlight.withShaders)
            && !ConfiguratorWorldCamera.isActive();
    }

    @SubscribeEvent public static void onRenderTick(TickEvent.RenderTickEvent e) { if (e.phase == TickEvent.Phase.START) clearFrame(); }
    @SubscribeEvent public static void onClientTick(TickEvent.ClientTickEvent e) {
        // level holds the level recorded by the last release, so this frees GL resources once per
        // level change, including a change to null.
        if (e.phase == TickEvent.Phase.END && level != MC.f_91073_) release();
    }

    @SubscribeEvent(priority = EventPriority.LOW)
    public static void onRenderLevelStage(RenderLevelStageEvent e) {
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_SOLID_BLOCKS) {
            // Only the main game camera opens the capture window; renders through any other camera
            // leave capturing false.
            if (!enabled() || MC.f_91073_ == null || MC.f_91074_ == null || e.getCamera() != MC.f_91063_.m_109153_()) return;
            view = new Matrix4f(e.getPoseStack().m_85850_().m_252922_());
            // A non-finite or near-zero determinant means the view cannot be inverted, and
            // inverseView is needed to bring bone matrices back into camera-relative world space.
            if (!Float.isFinite(view.determinant()) || Math.abs(view.determinant()) < 1.0E-8F) return;
            inverseView = new Matrix4f(view).invert();
            projection = new Matrix4f(e.getProjectionMatrix());
            capturing = true;
        } else if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL) {
            capturing = false;
            // Draws only when sources exist and the GL state checks pass. The list is cleared
            // either way, so sources never carry into the next frame.
            if (enabled() && view != null && !SOURCES.isEmpty() && e.getCamera() == MC.f_91063_.m_109153_()
                && GL30.glGetInteger(36006) == MC.m_91385_().f_83920_
                && GL30.glGetInteger(32937) <= 1) draw();
            SOURCES.clear();
        }
    }

    /**
     * Default emitter with a white tint and full size.
     */
    static void capture(PoseStack pose, GeoBone bone, Entity entity) { capture(pose, bone, entity, new Vec3(1,1,1), 1F); }
    static void capture(PoseStack pose, GeoBone bone, Entity entity, Vec3 color, float size) {
        // Cheap rejections come first: a closed window, disabled glare, a hidden bone, a full
        // list, or an entity that is not a player of the current level or fails any of the four
        // state checks.
        if (!capturing || !enabled() || bone.isHidden() || SOURCES.size() >= 32
            || !(entity instanceof AbstractClientPlayer player)
            || player.m_9236_() != MC.f_91073_ || !player.m_6084_() || player.m_213877_() || player.m_20145_() || player.m_5833_()) return;
        HelmetFlashlightConfig.Settings cfg = HelmetFlashlightConfig.get();
        // The local player is skipped under the camera-type check or while f_91080_ is set, and
        // needs both the first-person and local third-person settings. Other players need the
        // multiplayer setting.
        if (player == MC.f_91074_) {
            if (MC.f_91066_.m_92176_().m_90612_() || !cfg.firstPerson.enabled || !cfg.spotlight.localThirdPerson || MC.f_91080_ != null) return;
        } else if (!cfg.multiplayerThirdPerson.enabled) return;

        pose.m_85836_();
        try {
            // The outer push/pop keeps the bone transform from leaking into the caller's pose
            // stack.
            RenderUtils.prepMatrixForBone(pose, bone);
            // Only the first north-facing quad is used. The return after it ends the search, so
            // each call adds at most one source.
            for (GeoCube cube : bone.getCubes()) for (GeoQuad quad : cube.quads()) {
                if (quad != null && quad.direction() == Direction.NORTH) { pose.m_85836_(); try {
                    RenderUtils.translateToPivotPoint(pose, cube); RenderUtils.rotateMatrixAroundCube(pose, cube); RenderUtils.translateAwayFromPivotPoint(pose, cube);
                    // inverseView removes the view part of the pose matrix, leaving the quad in
                    // camera-relative world coordinates, which is the frame addSource measures
                    // distance and raycasts in.
                    Matrix4f world = new Matrix4f(inverseView).mul(pose.m_85850_().m_252922_());
                    Vector3f origin = new Vector3f();
                    // The emitter point is the average of the quad's vertices; for example, the
                    // corners of a square average to its centre.
                    for (GeoVertex vertex : quad.vertices()) origin.add(vertex.position());
                    origin.div(quad.vertices().length); world.transformPosition(origin);
                    // Moves the point 0.003 units along the world-space normal, in front of the
                    // quad face.
                    Vector3f normal = world.transformDirection(new Vector3f(quad.normal())).normalize(); origin.fma(3.0F / 1000.0F, normal);
                    addSource(player, new Vec3(origin.x, origin.y, origin.z), new Vec3(normal.x, normal.y, normal.z), color, size);
                } finally { pose.m_85849_(); } return; }
            }
        } finally { pose.m_85849_(); }
    }

    private static void addSource(AbstractClientPlayer player, Vec3 relative, Vec3 normal, Vec3 color, float size) {
        HelmetFlashlightConfig.Settings cfg = HelmetFlashlightConfig.get();
        // relative is measured from the camera, so its length is the distance to the viewer.
        double distance = relative.m_82553_();
        // Sources closer than 0.15 or at or beyond glare.maxDistance are dropped, and other
        // players are also dropped past viewerDistance.
        if (distance < 0.15 || distance >= cfg.glare.maxDistance
            || player != MC.f_91074_ && distance > cfg.multiplayerThirdPerson.viewerDistance) return;
        // facing is the cosine between the emitter normal and the direction to the camera: 1 when
        // the emitter points straight at the viewer, 0 when it is seen side-on.
        double facing = normal.m_82526_(relative.m_82490_(-1.0 / distance)), alpha = opacity(distance, facing, cfg.glare);
        if (alpha < 0.001) return;
        Vec3 camera = MC.f_91063_.m_109153_().m_90583_(), eye = camera.m_82549_(relative);
        // A block hit anywhere between the camera and the emitter hides the glare; fluids are
        // ignored.
        if (MC.f_91073_.m_45547_(new ClipContext(camera, eye, ClipContext.Block.VISUAL, ClipContext.Fluid.NONE, MC.m_91288_()))
            .m_6662_() != HitResult.Type.MISS) return;
        // Opacity is scaled by min(1, size + 0.15). A size of 0.5 gives alpha × 0.65, and sizes of
        // 0.85 or more keep full alpha.
        SOURCES.add(new Source(relative, distance, alpha * Math.min(1.0, size + 0.15), color, size));
    }

    /**
     * Multiplies a squared cone term, an inverse-square falloff and a far-range fade, then clamps
     * to [0, 1]. For example, a source inside the inner cone gives coneT 1, a distance equal to
     * halfDistance gives distanceT 0.5, and any distance under 65% of maxDistance gives fade 1, so
     * the result is strength × 0.5.
     */
    static double opacity(double distance, double facing, HelmetFlashlightConfig.Glare cfg) {
        double inner = Math.cos(Math.toRadians(cfg.innerDegrees)), outer = Math.cos(Math.toRadians(cfg.outerDegrees));
        // Cosines grow as the angle shrinks, so coneT is 0 at or beyond the outer angle and 1
        // within the inner angle.
        double coneT = smooth((facing - outer) / (inner - outer));
        double distanceT = 1.0 / (1.0 + Math.pow(distance / cfg.halfDistance, 2.0));
        // Fades from full strength at 65% of maxDistance to zero at maxDistance. At 82.5% the
        // input is 0.5, so fade is 0.5.
        double fade = 1.0 - smooth((distance / cfg.maxDistance - 0.65) / 0.35);
        return Mth.m_14008_(cfg.strength * coneT * coneT * distanceT * fade, 0.0, 1.0);
    }
    /**
     * Clamped smoothstep 3v² − 2v³, which maps 0 to 0, 0.5 to 0.5 and 1 to 1.
     */
    private static double smooth(double v) { v = Mth.m_14008_(v, 0.0, 1.0); return v * v * (3.0 - 2.0 * v); }

    /**
     * Copies the current depth buffer into texture unit 0 and binds the glare texture to unit 1.
     * It then draws one 6-vertex sprite per source with additive blending. Any exception sets
     * failed and is logged, and the saved GL state is restored in every case.
     */
    private static void draw() {
        int glare = MC.m_91097_().m_118506_(TEXTURE).m_117963_();
        HelmetFlashlightGlState state = new HelmetFlashlightGlState();
        try {
            init(); int w = state.viewport[2], h = state.viewport[3];
            if (w <= 0 || h <= 0) return;
            // Unbinds any pixel-unpack buffer, because while one is bound the null data pointer in
            // glTexImage2D is read as an offset into it. The store settings go back to their
            // defaults as well.
            GL15.glBindBuffer(GL_PIXEL_UNPACK_BUFFER, 0);
            GL30.glPixelStorei(GL_UNPACK_ALIGNMENT, 4);
            GL30.glPixelStorei(GL_UNPACK_ROW_LENGTH, 0);
            GL30.glPixelStorei(GL_UNPACK_SKIP_ROWS, 0);
            GL30.glPixelStorei(GL_UNPACK_SKIP_PIXELS, 0);
            GL30.glActiveTexture(GL_TEXTURE0);
            GL33.glBindSampler(0, 0);
            // The depth texture is reallocated only when it is missing or the viewport size has
            // changed.
            if (depthTexture == 0 || width != w || height != h) {
                if (depthTexture != 0) GL30.glDeleteTextures(depthTexture);
                depthTexture = GL30.glGenTextures(); GL30.glBindTexture(GL_TEXTURE_2D, depthTexture);
                GL30.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
                GL30.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
                GL30.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_S, GL_CLAMP_TO_EDGE);
                GL30.glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_WRAP_T, GL_CLAMP_TO_EDGE);
                GL30.glTexImage2D(GL_TEXTURE_2D, 0, GL_DEPTH_COMPONENT32F, w, h, 0, GL_DEPTH_COMPONENT, GL_FLOAT, (ByteBuffer) null);
                width = w; height = h;
            }
            GL30.glBindTexture(GL_TEXTURE_2D, depthTexture); GL30.glBindFramebuffer(GL_READ_FRAMEBUFFER, state.draw);
            // Copies from the viewport origin of the saved draw framebuffer into the texture that
            // is bound as Depth on unit 0.
            GL30.glCopyTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, state.viewport[0], state.viewport[1], w, h);
            GL30.glActiveTexture(GL_TEXTURE1); GL33.glBindSampler(1, 0); GL30.glBindTexture(GL_TEXTURE_2D, glare);
            GL30.glDisable(GL_DEPTH_TEST); GL30.glDepthMask(false); GL30.glDisable(GL_STENCIL_TEST); GL30.glDisable(GL_CULL_FACE); GL30.glDisable(GL_SCISSOR_TEST); GL30.glDisable(GL_FRAMEBUFFER_SRGB);
            // Colour is added, weighted by the source alpha, while destination alpha is kept; the
            // colour mask below also blocks alpha writes.
            GL30.glEnable(GL_BLEND); GL30.glBlendEquation(GL_FUNC_ADD); GL14.glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE, GL_ZERO, GL_ONE);
            GL30.glColorMask(true, true, true, false);
            GL30.glUseProgram(program); GL30.glBindVertexArray(vao);
            GL30.glUniform1i(uniform("Depth"), 0); GL30.glUniform1i(uniform("Glare"), 1); GL30.glUniform2f(uniform("ScreenSize"), w, h);
            // Sorts nearest first, so the maxLights cap drops the farthest sources.
            Matrix4f clip = new Matrix4f(projection).mul(view); SOURCES.sort(Comparator.comparingDouble(Source::distance));
            for (Source s : SOURCES) {
                // drawCount lasts for the whole frame, so the cap counts every sprite drawn since
                // the last clearFrame.
                if (drawCount >= HelmetFlashlightConfig.get().spotlight.maxLights) break;
                Vector4f p = clip.transform(new Vector4f((float) s.position().f_82479_, (float) s.position().f_82480_, (float) s.position().f_82481_, 1.0F));
                // A w of zero or less means the point is on or behind the camera plane.
                if (p.w <= 0.0F) continue;
                float x = p.x / p.w, y = p.y / p.w, z = p.z / p.w;
                // Points outside the open NDC cube are skipped, including points exactly on its
                // edge.
                if (Math.abs(x) >= 1.0F || Math.abs(y) >= 1.0F || z <= -1.0F || z >= 1.0F) continue;
                // The half-width in pixels shrinks as clip w grows. With glare.size 1, size 1, m00
                // 1, w 1920 and clip w 4, it is 1920/16 = 120 px; the cap below is 20% of the
                // width, 384 px here.
                float screenHalf = (float) (HelmetFlashlightConfig.get().glare.size * s.size() * Math.abs(projection.m00()) * w / (4.0F * p.w));
                screenHalf = Math.min(screenHalf, w * 0.20F);
                // Converts NDC to pixels and depth to [0, 1]: an x of 0 maps to w/2, and a z of -1
                // maps to 0.
                GL30.glUniform3f(uniform("Source"), (x * 0.5F + 0.5F) * w, (y * 0.5F + 0.5F) * h, z * 0.5F + 0.5F);
                // The sprite height is two thirds of its width (1024/1536).
                GL30.glUniform2f(uniform("HalfSize"), screenHalf, screenHalf * (1024.0F / 1536.0F));
                GL30.glUniform1f(uniform("Opacity"), (float) s.alpha());
                GL30.glUniform3f(uniform("Tint"), (float) s.color().f_82479_, (float) s.color().f_82480_, (float) s.color().f_82481_);
                GL30.glDrawArrays(GL_TRIANGLES, 0, 6); drawCount++; maxAlpha = Math.max(maxAlpha, s.alpha());
            }
            // A GL error is raised as an exception so that the catch below disables the glare.
            int error = GL30.glGetError(); if (error != GL_NO_ERROR) throw new IllegalStateException("Glare GL 0x" + Integer.toHexString(error));
        } catch (Exception ex) { failed = true; MinefenArmor.LOGGER.error("Helmet glare disabled; lighting is unchanged. Resource reload retries.", ex); }
        finally { state.restore(); }
    }
    /**
     * Cached per name, so glGetUniformLocation runs once per name for each program.
     */
    private static int uniform(String n) { return UNIFORMS.computeIfAbsent(n, k -> GL30.glGetUniformLocation(program, k)); }
    /**
     * Reads the source from the resource manager; a missing resource throws from orElseThrow. A
     * compile error deletes the shader and throws an IOException carrying the log.
     */
    private static int compile(int type, String name) throws IOException {
        ResourceLocation id = new ResourceLocation("minefen_armor", "shaders/light/" + name); String source;
        try (InputStream in = MC.m_91098_().m_213713_(id).orElseThrow().m_215507_()) { source = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        int shader = GL30.glCreateShader(type); GL30.glShaderSource(shader, source); GL30.glCompileShader(shader);
        if (GL30.glGetShaderi(shader, GL_COMPILE_STATUS) == GL_FALSE) { String log = GL30.glGetShaderInfoLog(shader); GL30.glDeleteShader(shader); throw new IOException(log); }
        return shader;
    }
    private static void init() throws IOException {
        // Builds once per program lifetime; release sets program back to 0 so the next draw
        // rebuilds it.
        if (program != 0) return; int vertex = 0, fragment = 0, linked = 0;
        // The finally block deletes both shader objects in every outcome, and deletes the program
        // only when linking failed.
        try {
            vertex = compile(GL_VERTEX_SHADER, "helmet_glare.vsh"); fragment = compile(GL_FRAGMENT_SHADER, "helmet_glare.fsh");
            linked = GL30.glCreateProgram(); GL30.glAttachShader(linked, vertex); GL30.glAttachShader(linked, fragment); GL30.glLinkProgram(linked);
            if (GL30.glGetProgrami(linked, GL_LINK_STATUS) == GL_FALSE) throw new IOException(GL30.glGetProgramInfoLog(linked));
            // Clearing linked keeps the finally block from deleting the working program.
            program = linked; linked = 0; vao = GL30.glGenVertexArrays();
        } finally { if (vertex != 0) GL30.glDeleteShader(vertex); if (fragment != 0) GL30.glDeleteShader(fragment); if (linked != 0) GL30.glDeleteProgram(linked); }
    }
    /**
     * Resets per-frame state. The null view also blocks draw until the next AFTER_SOLID_BLOCKS
     * snapshot.
     */
    private static void clearFrame() { SOURCES.clear(); view = inverseView = projection = null; capturing = false; drawCount = 0; maxAlpha = 0.0; }
    /**
     * May be called from any thread; off the render thread it re-queues itself. It records the
     * current level, clears failed so the glare is retried, and frees every GL object.
     */
    public static void release() { if (!RenderSystem.isOnRenderThread()) { RenderSystem.recordRenderCall(HelmetFlashlightGlare::release); return; } clearFrame(); level = MC.f_91073_; failed = false; if (program != 0) GL30.glDeleteProgram(program); if (vao != 0) GL30.glDeleteVertexArrays(vao); if (depthTexture != 0) GL30.glDeleteTextures(depthTexture); width = height = depthTexture = vao = program = 0; UNIFORMS.clear(); }
    private HelmetFlashlightGlare() {}
}
