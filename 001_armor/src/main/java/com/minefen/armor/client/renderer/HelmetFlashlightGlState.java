/*
 * Snapshots a broad slice of OpenGL state when constructed and writes it back in restore(), so
 * drawing code can switch framebuffers, program, blending, textures and pixel-unpack settings and
 * then hand the context back as it found it. Construct it before changing any of that state and
 * call restore() afterwards, on the thread where the same context is current. Texture and sampler
 * bindings are saved for units 0 to 3 and for the 2D target only.
 */
package com.minefen.armor.client.renderer;

import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL14;
import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.GL33;

final class HelmetFlashlightGlState {
    final int read = GL33.glGetInteger(org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER_BINDING);
    final int draw = GL33.glGetInteger(org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER_BINDING);
    final int arrayBuffer = GL33.glGetInteger(GL15.GL_ARRAY_BUFFER_BINDING);
    final int srcRgb = GL33.glGetInteger(GL14.GL_BLEND_SRC_RGB);
    final int dstRgb = GL33.glGetInteger(GL14.GL_BLEND_DST_RGB);
    final int srcAlpha = GL33.glGetInteger(GL14.GL_BLEND_SRC_ALPHA);
    final int dstAlpha = GL33.glGetInteger(GL14.GL_BLEND_DST_ALPHA);
    final int eqRgb = GL33.glGetInteger(GL20.GL_BLEND_EQUATION_RGB);
    final int eqAlpha = GL33.glGetInteger(GL20.GL_BLEND_EQUATION_ALPHA);
    final int prog = GL33.glGetInteger(GL20.GL_CURRENT_PROGRAM);
    final int array = GL33.glGetInteger(GL30.GL_VERTEX_ARRAY_BINDING);
    /**
     * Field initializers run before the constructor body, so this reads the active unit before the
     * loop below switches units.
     */
    final int active = GL33.glGetInteger(GL13.GL_ACTIVE_TEXTURE);
    final boolean depth = GL33.glIsEnabled(GL11.GL_DEPTH_TEST);
    final boolean blend = GL33.glIsEnabled(GL11.GL_BLEND);
    final boolean stencil = GL33.glIsEnabled(GL11.GL_STENCIL_TEST);
    final boolean cull = GL33.glIsEnabled(GL11.GL_CULL_FACE);
    final boolean scissor = GL33.glIsEnabled(GL11.GL_SCISSOR_TEST);
    final boolean srgb = GL33.glIsEnabled(GL30.GL_FRAMEBUFFER_SRGB);
    final boolean mask = GL33.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
    final int unpackBuffer = GL33.glGetInteger(org.lwjgl.opengl.GL21.GL_PIXEL_UNPACK_BUFFER_BINDING);
    final int unpackAlignment = GL33.glGetInteger(GL11.GL_UNPACK_ALIGNMENT);
    final int unpackRow = GL33.glGetInteger(GL11.GL_UNPACK_ROW_LENGTH);
    final int unpackRows = GL33.glGetInteger(GL11.GL_UNPACK_SKIP_ROWS);
    final int unpackPixels = GL33.glGetInteger(GL11.GL_UNPACK_SKIP_PIXELS);
    /**
     * One slot per texture unit 0 to 3; viewport holds x, y, width and height.
     */
    final int[] tex = new int[4], sampler = new int[4], viewport = new int[4];
    /**
     * Direct buffer for the LWJGL glGetBooleanv overload; it holds the four RGBA write flags as
     * bytes, nonzero meaning writes are enabled.
     */
    final ByteBuffer color = BufferUtils.createByteBuffer(4);

    HelmetFlashlightGlState() {
        GL33.glGetIntegerv(GL11.GL_VIEWPORT, viewport);
        GL33.glGetBooleanv(GL11.GL_COLOR_WRITEMASK, color);
        // Leaves unit 3 active when construction ends; restore() puts the saved unit back.
        for (int i = 0; i < 4; i++) {
            GL33.glActiveTexture(GL13.GL_TEXTURE0 + i);
            tex[i] = GL33.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            // Sampler binding is per unit, so it is read while that unit is active.
            sampler[i] = GL33.glGetInteger(GL33.GL_SAMPLER_BINDING);
        }
    }

    void restore() {
        // Read and draw bindings are restored separately because they can differ, for example
        // around a blit.
        GL33.glBindFramebuffer(org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER, read);
        GL33.glBindFramebuffer(org.lwjgl.opengl.GL30.GL_DRAW_FRAMEBUFFER, draw);
        GL33.glUseProgram(prog);
        GL33.glBindVertexArray(array);
        GL33.glBindBuffer(GL15.GL_ARRAY_BUFFER, arrayBuffer);
        GL33.glBlendFuncSeparate(srcRgb, dstRgb, srcAlpha, dstAlpha);
        GL33.glBlendEquationSeparate(eqRgb, eqAlpha);
        // Leftover unpack buffer or pixel-store values would change how later texture uploads read
        // their source data.
        GL33.glBindBuffer(org.lwjgl.opengl.GL21.GL_PIXEL_UNPACK_BUFFER, unpackBuffer);
        GL33.glPixelStorei(GL11.GL_UNPACK_ALIGNMENT, unpackAlignment);
        GL33.glPixelStorei(GL11.GL_UNPACK_ROW_LENGTH, unpackRow);
        GL33.glPixelStorei(GL11.GL_UNPACK_SKIP_ROWS, unpackRows);
        GL33.glPixelStorei(GL11.GL_UNPACK_SKIP_PIXELS, unpackPixels);
        for (int i = 0; i < 4; i++) {
            GL33.glActiveTexture(GL13.GL_TEXTURE0 + i);
            GL33.glBindTexture(GL11.GL_TEXTURE_2D, tex[i]);
            // glBindSampler takes the plain unit index, not GL_TEXTURE0 plus the index.
            GL33.glBindSampler(i, sampler[i]);
        }
        // Done after the loop, which leaves unit 3 active.
        GL33.glActiveTexture(active);
        GL33.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        GL33.glDepthMask(mask);
        GL33.glColorMask(color.get(0) != 0, color.get(1) != 0, color.get(2) != 0, color.get(3) != 0);
        enable(GL11.GL_DEPTH_TEST, depth);
        enable(GL11.GL_BLEND, blend);
        enable(GL11.GL_STENCIL_TEST, stencil);
        enable(GL11.GL_CULL_FACE, cull);
        enable(GL11.GL_SCISSOR_TEST, scissor);
        enable(GL30.GL_FRAMEBUFFER_SRGB, srgb);
    }

    /**
     * Maps the saved flag back to glEnable or glDisable for one capability.
     */
    private static void enable(int cap, boolean value) {
        if (value) GL33.glEnable(cap);
        else GL33.glDisable(cap);
    }
}
