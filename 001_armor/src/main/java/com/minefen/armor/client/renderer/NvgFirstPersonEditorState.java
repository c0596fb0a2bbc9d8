/*
 * Holds the static state of the helmet-NVG first-person editor, which the animation, pose bridge
 * and runtime config read every frame. It tracks whether the editor is open, which NVG id it
 * edits, a lowered flag, and three modes that exclude each other: arm frame preview, model
 * endpoint preview and arm playback override. Each mode setter clears the other two; open, close
 * and setLowered clear all three. Fields are volatile so that a write from the input side is seen
 * by the renderer. The id and mode getters gate on active, so once closed they fall back to null,
 * false or the caller's real value.
 */
package com.minefen.armor.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * State of the helmet-NVG first-person editor, read by the input and rendering layers.
 */
public final class NvgFirstPersonEditorState {
    private static volatile boolean active;
    private static volatile ResourceLocation editingNvgItemId;
    private static volatile boolean lowered;
    private static volatile boolean armPreview;
    /**
     * The lowering and TACZ flags default to true until a preview or playback sets them.
     */
    private static volatile boolean armPreviewLowering = true;
    private static volatile boolean armPreviewTacz = true;
    private static volatile float armPreviewProgress;
    private static volatile boolean modelPreview;
    private static volatile float modelPreviewProgress;
    private static volatile boolean armPlaybackOverride;
    private static volatile boolean armPlaybackTacz = true;

    private NvgFirstPersonEditorState() {
    }

    public static void open(boolean initialLowered, ResourceLocation nvgItemId) {
        active = true;
        editingNvgItemId = nvgItemId;
        lowered = initialLowered;
        armPreview = false;
        modelPreview = false;
        armPlaybackOverride = false;
    }

    public static void close() {
        active = false;
        editingNvgItemId = null;
        armPreview = false;
        modelPreview = false;
        armPlaybackOverride = false;
    }

    public static ResourceLocation editingNvgItemId() {
        // Returns null whenever the editor is closed, even if the field still holds a value.
        return active ? editingNvgItemId : null;
    }

    public static boolean active() {
        return active;
    }

    public static boolean desiredLowered(boolean real) {
        // While the editor is open, its own flag replaces the caller's real lowered state.
        return active ? lowered : real;
    }

    public static void setLowered(boolean value) {
        lowered = value;
        armPreview = false;
        modelPreview = false;
        armPlaybackOverride = false;
    }

    public static boolean lowered() {
        return lowered;
    }

    /**
     * Progress is frameIndex / (frameCount - 1), clamped to [0, 1]; a frameCount of 0 or 1 gives a
     * divisor of 1. For example, frame 3 of 9 gives max 8 and progress 0.375. The integer midpoint
     * is 4, so lowering yields not lowered and raising yields lowered.
     */
    public static void previewArmFrame(boolean lowering, boolean tacz, int frameIndex, int frameCount) {
        armPreview = true;
        modelPreview = false;
        armPlaybackOverride = false;
        armPreviewLowering = lowering;
        armPreviewTacz = tacz;
        int max = Math.max(1, frameCount - 1);
        armPreviewProgress = Math.max(0f, Math.min(1f, frameIndex / (float) max));
        // The lowered state switches at the midpoint of the sequence.
        lowered = lowering ? frameIndex >= max / 2 : frameIndex < max / 2;
    }

    public static void clearArmPreview() {
        // Clears only the mode flag; the lowered state set by the preview stays.
        armPreview = false;
    }

    public static void playArmSequence(boolean lowering, boolean tacz) {
        lowered = lowering;
        armPreview = false;
        modelPreview = false;
        armPlaybackOverride = true;
        armPlaybackTacz = tacz;
    }

    public static boolean armUsesTacz(boolean actualHasTaczGun) {
        // Preview takes precedence over the playback override, and both count only while the
        // editor is open. Otherwise the caller's actual value is returned.
        if (active && armPreview) {
            return armPreviewTacz;
        }
        if (active && armPlaybackOverride) {
            return armPlaybackTacz;
        }
        return actualHasTaczGun;
    }

    public static boolean armPreviewActive() {
        return active && armPreview;
    }

    public static boolean armPreviewLowering() {
        return armPreviewLowering;
    }

    public static boolean armPreviewTacz() {
        return armPreviewTacz;
    }

    public static float armPreviewProgress() {
        return armPreviewProgress;
    }

    public static void previewModelEndpoint(float progress) {
        modelPreview = true;
        armPreview = false;
        armPlaybackOverride = false;
        // For example, a progress of 1.3 clamps to 1 and counts as lowered, while 0.49 counts as
        // raised.
        modelPreviewProgress = Math.max(0f, Math.min(1f, progress));
        // Counts as lowered from the midpoint of the preview on.
        lowered = modelPreviewProgress >= 0.5f;
    }

    public static void clearModelPreview() {
        modelPreview = false;
    }

    public static boolean modelPreviewActive() {
        return active && modelPreview;
    }

    public static float modelPreviewProgress() {
        return modelPreviewProgress;
    }
}
