package com.minefen.armor.config;

/**
 * First-person NVG view: the model placement and its raised and lowered end frames, the free left
 * hand's base pose, and six arm keyframes for each of the lowering and raising sequences. The gun
 * hand and the free hand share the same six frames.
 */
public final class NvgFirstPersonConfig {
    private static final int FRAME_COUNT = 6;

    public TransformConfig model = new TransformConfig();
    public TransformConfig modelRaisedFrame = new TransformConfig();
    public TransformConfig modelLoweredFrame = new TransformConfig();
    public TransformConfig freeHandBase = new TransformConfig();
    public TransformConfig[] loweringFrames = identityFrames();
    public TransformConfig[] raisingFrames = identityFrames();

    /**
     * Repairs data read from a file in place: missing transforms become identity, and each
     * sequence is cut or padded to exactly six frames, keeping the frames it has.
     */
    public void ensureValid() {
        if (model == null) model = new TransformConfig();
        if (modelRaisedFrame == null) modelRaisedFrame = new TransformConfig();
        if (modelLoweredFrame == null) modelLoweredFrame = new TransformConfig();
        if (freeHandBase == null) freeHandBase = new TransformConfig();
        loweringFrames = sixFrames(loweringFrames);
        raisingFrames = sixFrames(raisingFrames);
    }

    /**
     * The live array of a sequence, so edits to its frames persist. The tacz flag picks the same
     * frames as the free hand.
     */
    public TransformConfig[] frames(boolean lowering, boolean tacz) {
        ensureValid();
        return lowering ? loweringFrames : raisingFrames;
    }

    /**
     * The live frame at index, clamped to 0..5.
     */
    public TransformConfig frame(boolean lowering, boolean tacz, int index) {
        return frames(lowering, tacz)[Math.max(0, Math.min(FRAME_COUNT - 1, index))];
    }

    /**
     * Deep copy, so edits to one item's view never reach another's.
     */
    public NvgFirstPersonConfig copy() {
        ensureValid();
        NvgFirstPersonConfig copy = new NvgFirstPersonConfig();
        copy.model = model.copy();
        copy.modelRaisedFrame = modelRaisedFrame.copy();
        copy.modelLoweredFrame = modelLoweredFrame.copy();
        copy.freeHandBase = freeHandBase.copy();
        for (int i = 0; i < FRAME_COUNT; i++) {
            copy.loweringFrames[i] = loweringFrames[i].copy();
            copy.raisingFrames[i] = raisingFrames[i].copy();
        }
        return copy;
    }

    private static TransformConfig[] identityFrames() {
        return sixFrames(null);
    }

    /**
     * Returns the same array when it already holds six non-null frames.
     */
    private static TransformConfig[] sixFrames(TransformConfig[] frames) {
        TransformConfig[] out = frames != null && frames.length == FRAME_COUNT ? frames : new TransformConfig[FRAME_COUNT];
        for (int i = 0; i < FRAME_COUNT; i++) {
            TransformConfig frame = frames != null && i < frames.length ? frames[i] : null;
            out[i] = frame == null ? new TransformConfig() : frame;
        }
        return out;
    }
}
