/*
 * Picks the model transform for the current NVG flip. An active editor preview wins and uses its
 * own progress. Otherwise, while the global timeline is running, the code blends from the opposite
 * frame in the timeline's direction; when it is idle, it returns a copy of the frame matching the
 * desired state. The config is validated before any frame is read.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.config.NvgFirstPersonConfig;
import com.minefen.armor.config.TransformConfig;

/** Shared raised/lowered resolver for editor, preview, and in-game model flips. */
public final class NvgModelOffsetAnimator {
    private NvgModelOffsetAnimator() {}

    public static TransformConfig current(boolean desiredLowered) {
        NvgFirstPersonConfig cfg = NvgFirstPersonRuntimeConfig.current();
        cfg.ensureValid();
        if (NvgFirstPersonEditorState.modelPreviewActive()) {
            return NvgArmAnimator.lerp(cfg.modelRaisedFrame, cfg.modelLoweredFrame,
                    NvgFirstPersonEditorState.modelPreviewProgress());
        }
        if (!NvgFirstPersonTimeline.isTransitioning()) {
            return (desiredLowered ? cfg.modelLoweredFrame : cfg.modelRaisedFrame).copy();
        }
        float p = NvgFirstPersonTimeline.progress();
        return NvgFirstPersonTimeline.isLowering()
                ? NvgArmAnimator.lerp(cfg.modelRaisedFrame, cfg.modelLoweredFrame, p)
                : NvgArmAnimator.lerp(cfg.modelLoweredFrame, cfg.modelRaisedFrame, p);
    }
}
