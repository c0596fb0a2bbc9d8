/*
 * Draws up to MAX helmet spotlight cones as one full-screen pass over the finished world image.
 * AFTER_PARTICLES stores the projection-times-pose matrix in worldClip. AFTER_LEVEL consumes it:
 * it syncs beams into LIGHTS, ray-casts a few block shadow maps, copies scene colour and depth
 * into textures, uploads per-light uniforms and the shadow atlas, then draws. GL objects are
 * created lazily on the render thread and deleted by release, which client ticks trigger when the
 * level object changes. Any exception in the draw sets failed, which keeps useWorldLighting false
 * until release clears it.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.MinefenArmor;
import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL33;

@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class HelmetFlashlightSpotlight {
    /**
     * RES is the edge of one cube face in texels. A light's six faces sit side by side in an 8-row
     * band, so the atlas is 48 wide and 64 rows tall for all MAX slots.
     */
    private static final int MAX = 8, RES = 8, ATLAS_W = RES * 6, ATLAS_H = RES * MAX;
    private static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Identifies a light by entity id and mount string. The same pair across frames reuses its
     * Light and shadow map, and one entity with several mounts gives several lights.
     */
    private record Key(int entity, String mount) {}
    private static final class Light {
        /**
         * shadow holds the 48 × 8 RGBA floats from buildShadow. shadowOrigin and shadowTime record
         * when and where that map was built, and shadowDirty starts true so a new light is queued
         * for a build.
         */
        final Key key; Vec3 origin, direction, shadowOrigin; double radius, power, innerDegrees, outerDegrees; Vec3 color; float[] shadow; long shadowTime; boolean shadowDirty = true;
        Light(HelmetFlashlightBeams.Beam b) { key = new Key(b.entity(), b.mount()); update(b); }
        void update(HelmetFlashlightBeams.Beam b) {
            // A changed range invalidates the map, because its stored distances were divided by
            // the old radius.
            if (radius != b.range()) shadow = null;
            // Marks the map stale when it is missing, when m_82557_ of the new origin against
            // shadowOrigin exceeds .0025, or when it is older than 120 ms. The null test
            // short-circuits before shadowOrigin is read, and the whole check runs before origin
            // is overwritten.
            if (shadow == null || b.origin().m_82557_(shadowOrigin) > .0025 || System.nanoTime() - shadowTime > 120_000_000L) shadowDirty = true;
            origin = b.origin(); direction = b.direction(); radius = b.range();
            power = b.power(); color = b.color();
            innerDegrees = b.innerDegrees(); outerDegrees = b.outerDegrees();
        }
        /**
         * Ignores the time and returns power. Lights at zero or below are dropped from the frame
         * by the removeIf in onRenderLevelStage.
         */
        double strength(long time) { return power; }
    }
    /**
     * level records which client level the lights and GL objects belong to.
     */
    private static final Map<Key, Light> LIGHTS = new LinkedHashMap<>(); private static ClientLevel level;

    /**
     * Zero means not yet created; init and targets test these before allocating. width and height
     * are the size the scene and depth textures were made for.
     */
    private static int program, vao, sceneTexture, depthTexture, shadowTexture, width, height, shadowBuilds;
    /**
     * Staging buffer for the whole atlas, reused every frame: 48 × 64 texels × 4 floats = 12288
     * floats.
     */
    private static final FloatBuffer ATLAS = BufferUtils.createFloatBuffer(ATLAS_W * ATLAS_H * 4);
    // Fixed uniform slots for up to `MAX` lights.
    private static final float[] POSITIONS = new float[MAX * 4];
    private static final float[] POWERS = new float[MAX];
    private static final float[] DIRECTIONS = new float[MAX * 3], SHADOW_OFFSETS = new float[MAX * 3], INVERSE = new float[16], COLORS = new float[MAX * 3], CONES = new float[MAX * 2];
    /**
     * UNIFORMS caches locations for the current program and is cleared by release. Once failed is
     * set, all spotlight rendering stops.
     */
    private static final Map<String, Integer> UNIFORMS = new HashMap<>(); private static boolean failed;
    private static Matrix4f worldClip; // captured after particles, consumed after the level pass
    private static int activeCount; public static int activeCount() { return activeCount; } public static String status = "HELMET SPOTLIGHT: idle";

    /**
     * True only when the configured spotlight is enabled, no render failure is latched, and the
     * shader compatibility check allows the configured withShaders flag.
     */
    public static boolean useWorldLighting() {
        HelmetFlashlightConfig.Spotlight c = HelmetFlashlightConfig.get().spotlight;
        return c.enabled && !failed && HelmetFlashlightShaderCompat.permits(c.withShaders);
    }

    // Drop any clip matrix left over from the previous frame.
    @SubscribeEvent public static void onRenderTick(TickEvent.RenderTickEvent e) {
        if (e.phase == TickEvent.Phase.START) worldClip = null;
    }

    @SubscribeEvent public static void onClientTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        // Compared by identity: a new or absent level triggers release, which then records the
        // current level, so this fires once per change.
        HelmetFlashlightConfig.tick(); if (level != MC.f_91073_) release();
        // Dropped lights come back as new Light objects with no shadow map once spotlights are
        // re-enabled.
        if (!useWorldLighting()) { LIGHTS.clear(); activeCount = 0; }
    }

    /**
     * Merges this frame's beams into LIGHTS. Known keys update in place and keep their maps, new
     * keys get a Light, and keys with no beam are removed. A key repeated within one frame updates
     * the same Light, so the last beam wins.
     */
    private static void sync(float partial, Vec3 camera) {
        HashSet<Key> seen = new HashSet<>();
        for (HelmetFlashlightBeams.Beam b : HelmetFlashlightBeams.collect(partial, camera)) {
            Key k = new Key(b.entity(), b.mount()); seen.add(k); Light light = LIGHTS.get(k);
            if (light == null) LIGHTS.put(k, new Light(b)); else light.update(b);
        }
        LIGHTS.keySet().retainAll(seen);
    }

    // Ray-casts a small cube map around the light and stores the blocking plane per texel.
    private static void buildShadow(Light light) {
        // One light's band holds 48 × 8 texels × 4 floats. Texels not written below stay all zero.
        float[] texels = new float[ATLAS_W * RES * 4];
        // Returning here leaves shadowDirty true and shadow unchanged, so the light stays queued
        // for rebuild.
        Entity ignored = MC.f_91073_.m_6815_(light.key.entity); if (ignored == null) return;
        for (int face = 0; face < 6; face++) for (int y = 0; y < RES; y++) for (int x = 0; x < RES; x++) {
            // Maps texel centres into (-1, 1). For RES 8, x = 0 gives -0.875 and x = 7 gives
            // 0.875. Each ray is then cast for the full radius.
            double[] d = HelmetFlashlightMath.cubeDirection(face, 2 * (x + .5) / RES - 1, 2 * (y + .5) / RES - 1);
            Vec3 end = light.origin.m_82520_(d[0] * light.radius, d[1] * light.radius, d[2] * light.radius);
            BlockHitResult hit = MC.f_91073_.m_45547_(new ClipContext(light.origin, end, ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE, ignored));
            // Faces run left to right within the band. For example, face 2, x 3, y 1 lands at
            // float index 4 × (1 × 48 + 2 × 8 + 3) = 268.
            int texel = 4 * (y * ATLAS_W + face * RES + x);
            // An unobstructed ray stores distance 1, the full radius, with a zero normal.
            if (hit.m_6662_() == HitResult.Type.MISS) texels[texel + 3] = 1;
            else if (!hit.m_82436_()) {
                Direction side = hit.m_82434_(); Vec3 hitDelta = hit.m_82450_().m_82546_(light.origin);
                // The stored normal is the hit side negated. raw below is the dot product of that
                // normal with the hit point's offset from the light.
                double nx = -side.m_122429_(), ny = -side.m_122430_(), nz = -side.m_122431_();
                // Hit face normal plus the plane distance, scaled by the light radius.
                double raw = nx * hitDelta.f_82479_ + ny * hitDelta.f_82480_ + nz * hitDelta.f_82481_;
                double distance = raw / light.radius;
                // Negative or non-finite distances leave the texel all zero.
                if (distance >= 0 && Double.isFinite(distance)) {
                    texels[texel] = (float) nx; texels[texel + 1] = (float) ny; texels[texel + 2] = (float) nz;
                    texels[texel + 3] = (float) distance;
                }
            }
        }
        // Light.update compares against shadowOrigin and shadowTime to decide when the map goes
        // stale. The draw sends origin minus shadowOrigin as the shadow offset.
        light.shadow = texels; light.shadowOrigin = light.origin; light.shadowTime = System.nanoTime(); light.shadowDirty = false;
    }

    @SubscribeEvent(priority = EventPriority.HIGH) public static void onRenderLevelStage(RenderLevelStageEvent e) {
        if (e.getStage() == RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            // Only the main game camera's matrix is captured, as projection × pose, and only while
            // spotlights are allowed.
            if (useWorldLighting() && e.getCamera() == MC.f_91063_.m_109153_()) worldClip = new Matrix4f(e.getProjectionMatrix())
                    .mul(e.getPoseStack().m_85850_().m_252922_());
            return;
        }
        if (e.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL) return;
        // Taking and clearing the matrix means each capture serves at most one AFTER_LEVEL pass.
        // activeCount reads zero after any early return.
        activeCount = 0; Matrix4f clip = worldClip; worldClip = null;
        // Skips the pass if there is no captured matrix, level or player, if the camera differs,
        // if ConfiguratorWorldCamera is active, or if the bound framebuffer is not the one
        // MC.m_91385_() reports.
        if (!useWorldLighting() || clip == null || MC.f_91073_ == null || MC.f_91074_ == null
                || e.getCamera() != MC.f_91063_.m_109153_() || ConfiguratorWorldCamera.isActive()
                || GL33.glGetInteger(GL33.GL_FRAMEBUFFER_BINDING) != MC.m_91385_().f_83920_
                || GL33.glGetInteger(32937) > 1) return; // skip multisampled targets
        shadowBuilds = 0; Vec3 camera = e.getCamera().m_90583_();
        sync(e.getPartialTick(), camera); HelmetFlashlightConfig.Spotlight config = HelmetFlashlightConfig.get().spotlight;
        if (LIGHTS.isEmpty()) { status = "HELMET SPOTLIGHT: idle"; return; }
        RenderSystem.assertOnRenderThread();
        // A singular or non-finite matrix cannot be inverted for the InverseClip uniform, so the
        // frame is skipped.
        if (!Float.isFinite(clip.determinant()) || Math.abs(clip.determinant()) < 1.0E-10F) return;
        Matrix4f inverse = new Matrix4f(clip).invert();
        List<Light> lights = new ArrayList<>(LIGHTS.values());
        // Sorted ascending by m_82557_ against the camera; the MAX cut below keeps the front of
        // this order.
        lights.sort(Comparator.comparingDouble(light -> light.origin.m_82557_(camera)));
        List<Light> active = new ArrayList<>();
        if (config.shadows) {
            // Rebuild at most two stale shadow maps per frame, oldest first.
            List<Light> rebuild = new ArrayList<>(lights); rebuild.removeIf(light -> !light.shadowDirty);
            // A Light never built has shadowTime 0, so it comes before built ones. Ties keep the
            // distance order because List.sort is stable.
            rebuild.sort(Comparator.comparingLong(light -> light.shadowTime));
            for (Light light : rebuild) {
                if (shadowBuilds >= 2) break; shadowBuilds++; buildShadow(light);
            }
        }
        for (Light light : lights) {
            if (config.shadows && light.shadow == null) continue; // shadow map not built yet
            active.add(light);
        }
        // One timestamp serves both this filter and the uploaded Powers, so the two agree.
        long now = System.nanoTime(); active.removeIf(light -> light.strength(now) <= 0);
        if (active.size() > MAX) active.subList(MAX, active.size()).clear(); // keep the nearest MAX lights
        if (active.isEmpty()) { status = "HELMET SPOTLIGHT: waiting / expired"; return; }
        // Captures GL state; the finally block restores it whether the pass returns, draws or
        // throws.
        HelmetFlashlightGlState state = new HelmetFlashlightGlState();
        try {
            if (state.viewport[2] <= 0 || state.viewport[3] <= 0) return;
            // With no pixel unpack buffer bound, the later glTexSubImage2D reads from the
            // client-side atlas buffer.
            GL15.glBindBuffer(GL33.GL_PIXEL_UNPACK_BUFFER, 0);
            GL33.glPixelStorei(3317, 4); GL33.glPixelStorei(3314, 0); GL33.glPixelStorei(3315, 0);
            // init compiles once. targets reallocates the colour and depth textures only when the
            // viewport size changes.
            GL33.glPixelStorei(3316, 0); init(); targets(state.viewport[2], state.viewport[3]);
            // Copy the finished scene colour and depth into the sampling textures.
            GL33.glDisable(GL33.GL_SCISSOR_TEST); GL33.glDisable(36281); GL33.glBindFramebuffer(GL33.GL_READ_FRAMEBUFFER, state.draw);
            GL33.glActiveTexture(GL33.GL_TEXTURE0); GL33.glBindTexture(GL33.GL_TEXTURE_2D, sceneTexture);
            // Copies from the viewport origin into texture origin. The textures are therefore
            // exactly viewport-sized, and ViewportOrigin is sent separately.
            GL33.glCopyTexSubImage2D(GL33.GL_TEXTURE_2D, 0, 0, 0, state.viewport[0], state.viewport[1], width, height);
            GL33.glActiveTexture(GL33.GL_TEXTURE1); GL33.glBindTexture(GL33.GL_TEXTURE_2D, depthTexture);
            GL33.glCopyTexSubImage2D(GL33.GL_TEXTURE_2D, 0, 0, 0, state.viewport[0], state.viewport[1], width, height);
            // A GL error throws into the catch below, which disables the spotlight.
            int error = GL33.glGetError(); if (error != 0) throw new IllegalStateException("PEQ spotlight scene/depth copy GL 0x" + Integer.toHexString(error));
            GL33.glBindFramebuffer(GL33.GL_DRAW_FRAMEBUFFER, state.draw);
            GL33.glViewport(state.viewport[0], state.viewport[1], width, height);
            // Full-screen pass: no depth test, blending, stencil or culling.
            GL33.glDisable(GL33.GL_DEPTH_TEST); GL33.glDisable(GL33.GL_BLEND); GL33.glDisable(GL33.GL_STENCIL_TEST);
            GL33.glDisable(GL33.GL_CULL_FACE);
            GL33.glDepthMask(false); GL33.glColorMask(true, true, true, true);
            GL33.glUseProgram(program); GL33.glBindVertexArray(vao);
            // Unit n receives textures[n], matching the Scene 0, Depth 1 and ShadowAtlas 2 sampler
            // uniforms set below.
            int[] textures = {sceneTexture, depthTexture, shadowTexture};
            for (int texture = 0; texture < textures.length; texture++) {
                GL33.glActiveTexture(GL33.GL_TEXTURE0 + texture);
                // Unbind any sampler object so the texture's own parameters apply.
                GL33.glBindSampler(texture, 0); GL33.glBindTexture(GL33.GL_TEXTURE_2D, textures[texture]);
            }
            // Only the first active.size() slots of the reused arrays are rewritten. Later slots
            // keep values from earlier frames, and Count is sent with the number written.
            FloatBuffer atlas = ATLAS; atlas.clear(); float[] positions = POSITIONS, power = POWERS;
            float[] directions = DIRECTIONS, shadowOffsets = SHADOW_OFFSETS;
            for (int index = 0; index < active.size(); index++) {
                // Positions are camera-relative, with the radius packed into the fourth component.
                Light light = active.get(index); Vec3 relative = light.origin.m_82546_(camera);
                positions[index * 4] = (float) relative.f_82479_; positions[index * 4 + 1] = (float) relative.f_82480_;
                positions[index * 4 + 2] = (float) relative.f_82481_; positions[index * 4 + 3] = (float) light.radius;
                power[index] = (float) light.strength(now); COLORS[index * 3] = (float) light.color.f_82479_;
                COLORS[index * 3 + 1] = (float) light.color.f_82480_; COLORS[index * 3 + 2] = (float) light.color.f_82481_;
                // Cone angles go up as cosines; 30 degrees becomes about 0.866.
                CONES[index * 2] = (float) Math.cos(Math.toRadians(light.innerDegrees));
                CONES[index * 2 + 1] = (float) Math.cos(Math.toRadians(light.outerDegrees));
                directions[index * 3] = (float) light.direction.f_82479_;
                directions[index * 3 + 1] = (float) light.direction.f_82480_;
                directions[index * 3 + 2] = (float) light.direction.f_82481_;
                // A light without a map gets a zero offset. Otherwise the offset is how far origin
                // has moved since the map was built.
                Vec3 offset = light.shadowOrigin == null ? Vec3.f_82478_ : light.origin.m_82546_(light.shadowOrigin);
                shadowOffsets[index * 3] = (float) offset.f_82479_; shadowOffsets[index * 3 + 1] = (float) offset.f_82480_;
                // Slot i's band starts at float i × 48 × 8 × 4 = i × 1536, which is texel row i ×
                // 8, the same index as its other uniforms.
                shadowOffsets[index * 3 + 2] = (float) offset.f_82481_; if (light.shadow != null)
                    atlas.position(index * ATLAS_W * RES * 4).put(light.shadow);
            }
            if (config.shadows) {
                // Only the active rows are uploaded. For three lights that is a limit of 4608
                // floats and a 48 × 24 region.
                atlas.position(0).limit(active.size() * ATLAS_W * RES * 4);
                GL33.glActiveTexture(GL33.GL_TEXTURE2); GL33.glBindTexture(GL33.GL_TEXTURE_2D, shadowTexture);
                GL33.glTexSubImage2D(GL33.GL_TEXTURE_2D, 0, 0, 0, ATLAS_W, active.size() * RES, GL33.GL_RGBA, GL33.GL_FLOAT, atlas);
            }
            GL33.glUniform1i(uniform("Scene"), 0); GL33.glUniform1i(uniform("Depth"), 1);
            GL33.glUniform1i(uniform("ShadowAtlas"), 2); GL33.glUniform2f(uniform("ScreenSize"), width, height);
            GL33.glUniform2f(uniform("ViewportOrigin"), state.viewport[0], state.viewport[1]);
            GL33.glUniformMatrix4fv(uniform("InverseClip"), false, inverse.get(INVERSE));
            GL33.glUniform1i(uniform("Count"), active.size()); GL33.glUniform1i(uniform("Shadows"), config.shadows ? 1 : 0);
            GL33.glUniform3fv(uniform("Directions[0]"), directions);
            GL33.glUniform3fv(uniform("ShadowOffsets[0]"), shadowOffsets);
            GL33.glUniform2fv(uniform("ConeCos[0]"), CONES);
            GL33.glUniform3fv(uniform("Colors[0]"), COLORS); GL33.glUniform4fv(uniform("Lights[0]"), positions);
            GL33.glUniform1fv(uniform("Powers[0]"), power);
            LightingMaterialBuffer.drawLight(4, 0, 3);
            error = GL33.glGetError(); if (error != 0) throw new IllegalStateException("PEQ spotlight draw GL 0x" + Integer.toHexString(error));
            // status and activeCount report success only after the draw's error check passes.
            activeCount = active.size(); status = "HELMET SPOTLIGHT: " + active.size() + " cone / facing / "
                    + (config.shadows ? "plane shadows" : "no block shadows") + " / maps=" + shadowBuilds;
        } catch (Exception ex) {
            // The failure is latched: useWorldLighting stays false until release resets failed.
            // The finally block still restores GL state.
            failed = true; status = "HELMET SPOTLIGHT DISABLED: " + ex.getClass().getSimpleName();
            MinefenArmor.LOGGER.error("PEQ spotlight disabled after render failure. Other effects remain available; resource reload or world reconnect retries; legacy lighting remains available.", ex);
        } finally { state.restore(); }
    }

    /**
     * Each name is looked up once per program. A missing uniform caches -1, which glUniform calls
     * ignore.
     */
    private static int uniform(String name) { return UNIFORMS.computeIfAbsent(name, key -> GL33.glGetUniformLocation(program, key)); }
    /**
     * Reads a shader file from the resource manager as UTF-8 and throws IOException when it is
     * absent.
     */
    private static String source(String file) throws IOException {
        ResourceLocation id = new ResourceLocation("minefen_armor", "shaders/light/" + file);
        try (InputStream stream = MC.m_91098_().m_213713_(id).orElseThrow(() -> new IOException("Missing " + id)).m_215507_()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
    private static int shader(int type, String text) {
        // The text passes through LightingShaderSources.light before compiling. On a compile
        // failure the shader deletes itself and throws its info log, and init's finally deletes
        // any shader made earlier.
        int id = GL33.glCreateShader(type); GL33.glShaderSource(id, LightingShaderSources.light(text)); GL33.glCompileShader(id);
        if (GL33.glGetShaderi(id, GL33.GL_COMPILE_STATUS) == 0) {
            String log = GL33.glGetShaderInfoLog(id); GL33.glDeleteShader(id); throw new IllegalStateException(log);
        }
        return id;
    }
    private static void init() throws IOException {
        // A non-zero program means the shaders are linked and the vertex array exists.
        if (program != 0) return;
        int vertex = 0, fragment = 0, linked = 0;
        try {
            vertex = shader(GL33.GL_VERTEX_SHADER, source("helmet_spotlight.vsh"));
            fragment = shader(GL33.GL_FRAGMENT_SHADER, source("helmet_spotlight.fsh"));
            linked = GL33.glCreateProgram(); GL33.glAttachShader(linked, vertex); GL33.glAttachShader(linked, fragment); GL33.glLinkProgram(linked);
            if (GL33.glGetProgrami(linked, GL33.GL_LINK_STATUS) == 0) throw new IllegalStateException(GL33.glGetProgramInfoLog(linked));
            // Moving the id into program and zeroing linked keeps the finally block from deleting
            // the successful program.
            program = linked; linked = 0; vao = GL33.glGenVertexArrays();
        } finally {
            // Shaders are not needed once linked; a program that failed to link is deleted.
            if (vertex != 0) GL33.glDeleteShader(vertex); if (fragment != 0) GL33.glDeleteShader(fragment);
            if (linked != 0) GL33.glDeleteProgram(linked);
        }
    }
    private static int texture(int internal, int width, int height, int format, int type) {
        int id = GL33.glGenTextures(); GL33.glBindTexture(GL33.GL_TEXTURE_2D, id);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MIN_FILTER, GL33.GL_NEAREST);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MAG_FILTER, GL33.GL_NEAREST);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_S, GL33.GL_CLAMP_TO_EDGE);
        GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_T, GL33.GL_CLAMP_TO_EDGE);
        GL33.glTexImage2D(GL33.GL_TEXTURE_2D, 0, internal, width, height, 0, format, type, (ByteBuffer) null);
        return id;
    }
    private static void targets(int w, int h) {
        // Textures are reused while the size matches. On a resize both viewport textures are
        // recreated, but the fixed 48 × 64 atlas is kept.
        if (sceneTexture != 0 && width == w && height == h) return;
        if (sceneTexture != 0) GL33.glDeleteTextures(sceneTexture); if (depthTexture != 0) GL33.glDeleteTextures(depthTexture);
        GL33.glActiveTexture(GL33.GL_TEXTURE0);
        sceneTexture = texture(GL33.GL_RGBA16F, w, h, GL33.GL_RGBA, GL33.GL_FLOAT);
        depthTexture = texture(GL33.GL_DEPTH_COMPONENT32F, w, h, GL33.GL_DEPTH_COMPONENT, GL33.GL_FLOAT);
        if (shadowTexture == 0) shadowTexture = texture(GL33.GL_RGBA32F, ATLAS_W, ATLAS_H, GL33.GL_RGBA, GL33.GL_FLOAT);
        width = w; height = h;
    }
    public static void release() {
        // Off the render thread the call is queued there, so the GL deletions run on the render
        // thread.
        if (!RenderSystem.isOnRenderThread()) { RenderSystem.recordRenderCall(HelmetFlashlightSpotlight::release); return; }
        // Recording the current level stops onClientTick from calling release again until the
        // level changes.
        LIGHTS.clear(); level = MC.f_91073_; activeCount = 0; shadowBuilds = 0; worldClip = null; if (program != 0) GL33.glDeleteProgram(program);
        if (vao != 0) GL33.glDeleteVertexArrays(vao); if (sceneTexture != 0) GL33.glDeleteTextures(sceneTexture);
        if (depthTexture != 0) GL33.glDeleteTextures(depthTexture); if (shadowTexture != 0) GL33.glDeleteTextures(shadowTexture);
        // Zeroed handles make init and targets recreate everything, and clearing UNIFORMS drops
        // locations tied to the deleted program. Resetting failed lets rendering try again.
        width = height = shadowTexture = depthTexture = sceneTexture = vao = program = 0; UNIFORMS.clear();
        failed = false; status = "HELMET SPOTLIGHT: idle";
    }
    private HelmetFlashlightSpotlight() {}
}
