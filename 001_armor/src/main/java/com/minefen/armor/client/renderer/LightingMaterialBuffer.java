/*
 * Captures an albedo texture next to the main render target's colour during level rendering, for
 * light shaders to read back. begin attaches a private RGBA8 texture as colour attachment 1 of the
 * main target's framebuffer and clears it; selectProgram then lets only programs with
 * MinefenMaterial at location 1 write there. end detaches the texture, either when the level stage
 * finishes or at the start of the next render tick, and drawLight binds the result to unit 7 for
 * patched light shaders. The static flags are shared state: capturing spans begin to end, ready
 * marks a capture this frame, and failed blocks capture until release.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.MinefenArmor;
import com.mojang.blaze3d.pipeline.RenderTarget;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL33;

/** Captures the albedo written by the current frame's shaders for use in shader lighting. */
@Mod.EventBusSubscriber(modid = "minefen_armor", value = Dist.CLIENT)
public final class LightingMaterialBuffer {
    /**
     * GL name of the capture texture, 0 while none exists; begin reallocates it whenever the
     * target size changes.
     */
    private static int texture;
    private static int width;
    private static int height;
    /**
     * GL name of the framebuffer the texture was last attached to; -1 never equals a real binding,
     * so the binding checks fail until begin runs.
     */
    private static int framebuffer = -1;
    private static boolean capturing;
    private static boolean ready;
    private static boolean failed;
    /**
     * Records, per GL program id, whether MinefenMaterial is at fragment output 1. Entries stay
     * until release().
     */
    private static final Map<Integer, Boolean> OUTPUTS = new HashMap<>();

    private LightingMaterialBuffer() {}

    public static boolean ready() { return ready; }
    public static int texture() { return texture; }

    @SubscribeEvent
    public static void frame(final TickEvent.RenderTickEvent event) {
        // Closes a capture still open from the last frame and marks its albedo stale, so drawLight
        // cannot read a texture from an earlier frame.
        if (event.phase == TickEvent.Phase.START) {
            end();
            ready = false;
        }
    }

    public static void begin() {
        final Minecraft minecraft = Minecraft.m_91087_();
        // The capturing flag makes a second begin before end return at once, and failed keeps
        // every later call out.
        if (failed || capturing || minecraft.f_91073_ == null
                || !HelmetFlashlightShaderCompat.permits(false)) return;
        final RenderTarget target = minecraft.m_91385_();
        // Only capture into the main render target, and only when it is not multisampled.
        if (GL33.glGetInteger(GL33.GL_FRAMEBUFFER_BINDING) != target.f_83920_
                || GL33.glGetInteger(GL33.GL_SAMPLES) > 1) return;
        // saved.restore() in the finally block runs on every way out of the try, including the
        // early return and the failure path.
        final HelmetFlashlightGlState saved = new HelmetFlashlightGlState();
        try {
            final int attachment = GL33.glGetFramebufferAttachmentParameteri(
                    GL33.GL_DRAW_FRAMEBUFFER, GL33.GL_COLOR_ATTACHMENT1,
                    GL33.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME);
            // Colour attachment 1 is already used by something else; leave it alone.
            if (attachment != 0 && attachment != texture) return;
            // Example: after a resize from 1920x1080 to 1280x720 the width no longer matches, so
            // the old texture is deleted and a new 1280x720 one is allocated with no initial data.
            if (texture == 0 || width != target.f_83915_ || height != target.f_83916_) {
                if (texture != 0) GL33.glDeleteTextures(texture);
                width = target.f_83915_;
                height = target.f_83916_;
                texture = GL33.glGenTextures();
                GL33.glActiveTexture(GL33.GL_TEXTURE0);
                GL33.glBindTexture(GL33.GL_TEXTURE_2D, texture);
                // With no pixel unpack buffer bound, the null pointer passed to glTexImage2D means
                // no upload instead of an offset into a buffer.
                GL15.glBindBuffer(GL33.GL_PIXEL_UNPACK_BUFFER, 0);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MIN_FILTER, GL33.GL_NEAREST);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_MAG_FILTER, GL33.GL_NEAREST);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_S, GL33.GL_CLAMP_TO_EDGE);
                GL33.glTexParameteri(GL33.GL_TEXTURE_2D, GL33.GL_TEXTURE_WRAP_T, GL33.GL_CLAMP_TO_EDGE);
                GL33.glTexImage2D(GL33.GL_TEXTURE_2D, 0, GL33.GL_RGBA8, width, height, 0,
                        GL33.GL_RGBA, GL33.GL_UNSIGNED_BYTE, (ByteBuffer) null);
            }
            framebuffer = target.f_83920_;
            GL33.glFramebufferTexture2D(GL33.GL_DRAW_FRAMEBUFFER, GL33.GL_COLOR_ATTACHMENT1,
                    GL33.GL_TEXTURE_2D, texture, 0);
            // An incomplete framebuffer is turned into an exception so the catch block below marks
            // capture failed and detaches the texture.
            if (GL33.glCheckFramebufferStatus(GL33.GL_DRAW_FRAMEBUFFER) != GL33.GL_FRAMEBUFFER_COMPLETE) {
                throw new IllegalStateException("Material framebuffer incomplete");
            }
            // glClearBufferfv's index 1 refers to the second entry of this draw-buffer list, so
            // the list must be set before the clear.
            GL33.glDrawBuffers(new int[] {GL33.GL_COLOR_ATTACHMENT0,
                    GL33.GL_COLOR_ATTACHMENT1});
            // The clear obeys both the scissor test and the colour mask, so both are opened to
            // clear the whole texture to transparent black.
            GL33.glDisable(GL33.GL_SCISSOR_TEST);
            GL33.glColorMask(true, true, true, true);
            GL33.glClearBufferfv(GL33.GL_COLOR, 1, new float[] {0f, 0f, 0f, 0f});
            ready = true;
            capturing = true;
            // Applies the per-program draw-buffer rule to the program already bound when capture
            // starts.
            selectProgram(GL33.glGetInteger(GL33.GL_CURRENT_PROGRAM));
        } catch (RuntimeException e) {
            failed = true;
            capturing = false;
            ready = false;
            // Drops back to attachment 0 alone, and detaches the texture only if it is still
            // attached to the main target's framebuffer.
            GL33.glDrawBuffer(GL33.GL_COLOR_ATTACHMENT0);
            if (framebuffer == target.f_83920_ && texture != 0
                    && GL33.glGetFramebufferAttachmentParameteri(GL33.GL_DRAW_FRAMEBUFFER,
                    GL33.GL_COLOR_ATTACHMENT1, GL33.GL_FRAMEBUFFER_ATTACHMENT_OBJECT_NAME)
                    == texture) {
                GL33.glFramebufferTexture2D(GL33.GL_DRAW_FRAMEBUFFER, GL33.GL_COLOR_ATTACHMENT1,
                        GL33.GL_TEXTURE_2D, 0, 0);
            }
            // failed stays true, so begin returns at once until release resets it.
            MinefenArmor.LOGGER.error("Material capture unavailable; existing lighting retained", e);
        } finally {
            saved.restore();
        }
    }

    public static void selectProgram(final int program) {
        // Nothing changes unless a capture is running and the capture framebuffer is bound; other
        // framebuffers keep their own draw buffers.
        if (!capturing || GL33.glGetInteger(GL33.GL_FRAMEBUFFER_BINDING)
                != framebuffer) return;
        // Only programs with MinefenMaterial at location 1 write both attachments. Program 0 and
        // all other programs draw to attachment 0 alone, leaving the captured albedo untouched.
        final boolean materialOutput = program > 0
                && OUTPUTS.computeIfAbsent(Integer.valueOf(program),
                value -> GL33.glGetFragDataLocation(value.intValue(),
                        "MinefenMaterial") == 1).booleanValue();
        // OUTPUTS answers each program once: program 42 queries GL on its first selectProgram and
        // every later call reuses the stored answer until release.
        if (materialOutput) {
            GL33.glDrawBuffers(new int[] {GL33.GL_COLOR_ATTACHMENT0,
                    GL33.GL_COLOR_ATTACHMENT1});
        } else {
            GL33.glDrawBuffer(GL33.GL_COLOR_ATTACHMENT0);
        }
    }

    /** Stops the capture once the level has been rendered. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void stage(final RenderLevelStageEvent event) {
        // Highest priority runs this before other listeners of the stage; if another framebuffer
        // is bound at AFTER_LEVEL, the capture stays open until the next render tick start.
        if (event.getStage() == RenderLevelStageEvent.Stage.AFTER_LEVEL
                && GL33.glGetInteger(GL33.GL_FRAMEBUFFER_BINDING) == framebuffer) {
            end();
        }
    }

    public static void end() {
        if (!capturing) return;
        // The current binding is saved so that detaching from the capture framebuffer leaves the
        // caller's draw framebuffer bound afterwards.
        final int draw = GL33.glGetInteger(GL33.GL_FRAMEBUFFER_BINDING);
        GL33.glBindFramebuffer(GL33.GL_DRAW_FRAMEBUFFER, framebuffer);
        GL33.glDrawBuffer(GL33.GL_COLOR_ATTACHMENT0);
        GL33.glFramebufferTexture2D(GL33.GL_DRAW_FRAMEBUFFER, GL33.GL_COLOR_ATTACHMENT1,
                GL33.GL_TEXTURE_2D, 0, 0);
        GL33.glBindFramebuffer(GL33.GL_DRAW_FRAMEBUFFER, draw);
        capturing = false;
    }

    public static void drawLight(final int mode, final int first, final int count) {
        final int program = GL33.glGetInteger(GL33.GL_CURRENT_PROGRAM);
        final int enabled = GL33.glGetUniformLocation(program, "MinefenAlbedoEnabled");
        // Programs without MinefenAlbedoEnabled, which are those not patched by
        // LightingShaderSources.light, draw unchanged.
        if (enabled < 0) {
            GL33.glDrawArrays(mode, first, count);
            return;
        }
        // The albedo is read only after this frame's capture has ended and only while drawing into
        // the same framebuffer; otherwise the shader gets MinefenAlbedoEnabled set to 0.
        final boolean valid = ready && !capturing
                && GL33.glGetInteger(GL33.GL_FRAMEBUFFER_BINDING) == framebuffer;
        GL33.glUniform1i(enabled, valid ? 1 : 0);
        if (!valid) {
            GL33.glDrawArrays(mode, first, count);
            return;
        }
        // The active unit and unit 7's texture and sampler are saved here and restored in finally,
        // so the draw leaves texture state as it found it.
        final int active = GL33.glGetInteger(GL33.GL_ACTIVE_TEXTURE);
        GL33.glActiveTexture(GL33.GL_TEXTURE7);
        final int oldTexture = GL33.glGetInteger(GL33.GL_TEXTURE_BINDING_2D);
        final int oldSampler = GL33.glGetInteger(GL33.GL_SAMPLER_BINDING);
        try {
            GL33.glBindTexture(GL33.GL_TEXTURE_2D, texture);
            GL33.glBindSampler(7, 0); // Use the texture's own parameters on unit 7.
            GL33.glUniform1i(GL33.glGetUniformLocation(program, "MinefenAlbedo"), 7);
            GL33.glDrawArrays(mode, first, count);
        } finally {
            GL33.glBindTexture(GL33.GL_TEXTURE_2D, oldTexture);
            GL33.glBindSampler(7, oldSampler);
            GL33.glActiveTexture(active);
        }
    }

    /**
     * Resets every field, including failed and the program cache, so the next begin starts over
     * with a fresh texture.
     */
    public static void release() {
        end();
        if (texture != 0) GL33.glDeleteTextures(texture);
        width = 0;
        height = 0;
        texture = 0;
        framebuffer = -1;
        failed = false;
        ready = false;
        OUTPUTS.clear();
    }
}
