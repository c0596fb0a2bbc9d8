/*
 * Adds radio support to seven back panel items. For each bag, "radio" is allowed on its left and
 * right large-tool child mounts. Every vest layout that has a back_panel mount gains a placement
 * for each of the four radios on both sides, computed by fit from the bag's own back-panel
 * placement. Placements that already exist are never replaced, so edited values survive. The same
 * data object is changed and returned.
 */
package com.minefen.armor.config;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

final class BackpackRadioLayouts {
    private static final List<String> BAGS = List.of(
            "back_panel_module_a", "back_panel_module_b", "back_panel_module_c_multicam",
            "back_panel_module_c_black", "assault_back_panel_multicam",
            "assault_back_panel_black", "assault_back_panel_ranger_green");
    private static final List<String> RADIOS = List.of(
            "radio_a", "radio_b", "radio_c", "radio_ranger_green");

    private BackpackRadioLayouts() {}

    static LayoutData apply(LayoutData data) {
        for (var bagName : BAGS) {
            String bag = "minefen_armor:" + bagName;
            AttachmentLayoutConfig attachment = data.attachments.get(bag);
            // A bag with no attachment entry only skips this step; its radio placements below are
            // still filled in.
            if (attachment != null && attachment.childMounts != null) {
                for (String mountId : List.of("left_large_tool", "right_large_tool")) {
                    ChildMountRuleConfig mount = attachment.childMounts.get(mountId);
                    if (mount == null) continue;
                    if (mount.allowedAttachments == null) mount.allowedAttachments = new ArrayList<>();
                    // The contains check keeps repeated runs from adding duplicate entries.
                    if (!mount.allowedAttachments.contains("radio")) mount.allowedAttachments.add("radio");
                }
            }
            for (VestLayoutConfig line : data.vests.values()) {
                if (line.mounts == null || !line.mounts.containsKey("back_panel") || line.placements == null) continue;
                String rootKey = ArmorLayoutConfig.placementKey("back_panel", new ResourceLocation(bag), "");
                String templateKey = ArmorLayoutConfig.placementKey("back_panel",
                        new ResourceLocation(ArmorLayoutConfig.appearanceTemplate(bag)), "");
                // Falls back from the bag's own placement to its appearance template's placement,
                // then to a default transform.
                var parent = line.placements.getOrDefault(rootKey,
                        line.placements.getOrDefault(templateKey, new TransformConfig()));
                for (String radio : RADIOS) {
                    for (boolean left : new boolean[] { true, false }) {
                        String mount = "back_panel/" + (left ? "left_large_tool" : "right_large_tool");
                        String key = ArmorLayoutConfig.placementKey(mount,
                                new ResourceLocation("minefen_armor", radio), bag);
                        line.placements.computeIfAbsent(key, ignored -> fit(parent, bagName, radio, left));
                    }
                }
            }
        }
        return data;
    }

    /**
     * Moves a radio's slot point around its pivot using the mount rotation, turns it sideways, and
     * places it at a per-bag offset inside the parent placement's space.
     */
    private static TransformConfig fit(TransformConfig parent, String bag, String radio, boolean left) {
        // Authored radio rotation, pivot and center, moved into the bag's large-tool slot.
        boolean compact = radio.equals("radio_c") || radio.equals("radio_ranger_green");
        // The two mount-rotation arrays differ for the compact radios (radio_c,
        // radio_ranger_green) and for the others.
        var mount = compact ?
                new float[] { 5.80596f, -52.46696f, -1.06996f } :
                new float[] { 4.08265f, -30.04609f, 1.49326f };
        Vector3f pivot = compact ?
                new Vector3f(2.34914f, 7.3969593f, -3.54342f) :
                new Vector3f(3.09914f, 7.3969593f, -3.04342f);
        Vector3f slot = compact ?
                new Vector3f(3.69914f, 7.7719593f, -4.59342f) :
                new Vector3f(4.44914f, 7.5219593f, -4.09342f);
        // rotationZYX takes the Z, Y and X angles, so each mount array stores X, Y, Z degrees.
        Quaternionf mounted = new Quaternionf().rotationZYX(rad(mount[2]), rad(mount[1]), rad(mount[0]));
        slot.sub(pivot).rotate(mounted).add(pivot);
        Quaternionf yaw = new Quaternionf().rotationY(rad(left ? -90f : 90f));
        // Undoes the mount rotation, then yaws by -90° for the left side or 90° for the right.
        var parentAssetRotation = new Quaternionf(yaw).mul(new Quaternionf(mounted).invert());
        boolean largeTactical = bag.startsWith("back_panel_module_c");
        boolean assault = bag.startsWith("assault_back_panel_");
        // Assault bags use 4 and 4.1, module_c bags 3.85 and 5.0, and the rest 3.35 and 4.25. For
        // example, a left radio on assault_back_panel_black targets (4, 6.75, 4.1), and a right
        // one targets (-4, 6.75, 4.1).
        float arm = assault ? 4f : largeTactical ? 3.85f : 3.35f;
        float height = 6.75f;
        float forward = assault ? 4.1f : largeTactical ? 5.0f : 4.25f;
        Vector3f bagSlot = new Vector3f(left ? arm : -arm, height, forward);
        // The translation is chosen so that the rotated slot point lands exactly on bagSlot.
        Vector3f translation = bagSlot.sub(new Vector3f(slot).rotate(parentAssetRotation));
        Matrix4f world = G24NvgBinding.matrix(parent)
                .mul(new Matrix4f().translationRotateScale(translation, parentAssetRotation, 1f));
        // Decomposed back into a TransformConfig, with scale taken from the length of the X axis.
        Vector3f euler = world.getUnnormalizedRotation(new Quaternionf()).getEulerAnglesXYZ(new Vector3f());
        return new TransformConfig(world.m30(), world.m31(), world.m32(),
                deg(euler.x), deg(euler.y), deg(euler.z), world.getScale(new Vector3f()).x);
    }

    private static float rad(float degrees) { return (float) Math.toRadians(degrees); }
    private static float deg(float radians) { return (float) Math.toDegrees(radians); }
}
