/*
 * Supplies GeckoLib resources for attachments mounted on a helmet, with some geometry depending on
 * the host. Callers set hostHelmet and hostMount before rendering. The values stay on this
 * instance until they are replaced, so a caller that skips a setter keeps the previous
 * attachment's host. Texture and animation follow the same rules as AttachmentModel.
 */
package com.minefen.armor.client.model;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.loadout.HelmetNvgState;

import java.util.Arrays;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import software.bernie.geckolib.model.GeoModel;

public final class HelmetAttachmentModel extends GeoModel<AttachmentItem> {
    private static final ResourceLocation EMPTY_ANIMATION = new ResourceLocation("minefen_armor", "animations/empty.animation.json");
    private static final ResourceLocation GPNVG_ANIMATION = new ResourceLocation("minefen_armor", "animations/attachment/gpnvg.animation.json");
    private static final ResourceLocation VELCRO_HEAD_MODEL = new ResourceLocation("minefen_armor", "geo/attachment/helmet/velcro_panel_head.geo.json");
    private static final ResourceLocation FLAG_HEAD_MODEL = new ResourceLocation("minefen_armor", "geo/attachment/helmet/flag_patch_head.geo.json");
    private static final ResourceLocation FLAG_HEAD_REVERSED_MODEL = new ResourceLocation("minefen_armor", "geo/attachment/helmet/flag_patch_head_reversed.geo.json");
    private static final ResourceLocation MICH_PELTOR_MODEL = new ResourceLocation("minefen_armor", "geo/attachment/helmet/peltor_comtac_mich.geo.json");
    /**
     * Null inputs are turned into an empty stack or an empty string, so the checks below never see
     * null.
     */
    private ItemStack hostHelmet = ItemStack.f_41583_;
    private String hostMount = "";

    public void setHostMount(String mount) {
        hostMount = mount == null ? "" : mount;
    }

    public void setHostHelmet(ItemStack helmet) {
        hostHelmet = helmet == null ? ItemStack.f_41583_ : helmet;
    }

    @Override
    public ResourceLocation getModelResource(AttachmentItem animatable) {
        String definitionId = animatable.getDefinition().id();
        // A Peltor ComTac on a ModularHelmetItem whose platform id is mich2000 gets its own
        // geometry; on any other host it uses the appearance model.
        if ("peltor_comtac".equals(definitionId)
                && hostHelmet.m_41720_() instanceof ModularHelmetItem helmet
                && "mich2000".equals(helmet.getPlatform().id())) {
            return MICH_PELTOR_MODEL;
        }
        if ("velcro_panel".equals(definitionId)) {
            return VELCRO_HEAD_MODEL;
        }
        if ("flag_patch".equals(definitionId)) {
            // The mount is split on "/" and "right" must match a whole segment:
            // "helmet/right/side" matches but "upright" does not, and an empty mount gives [""],
            // which never matches.
            java.util.List<String> mountPath = Arrays.asList(hostMount.split("/"));
            // Only the "us" appearance switches to the reversed model on a right-hand mount; other
            // flag appearances always use FLAG_HEAD_MODEL. The texture still comes from the
            // appearance.
            return "us".equals(animatable.getAppearance().id()) && mountPath.contains("right")
                    ? FLAG_HEAD_REVERSED_MODEL
                    : FLAG_HEAD_MODEL;
        }
        return animatable.getAppearance().model();
    }

    @Override
    public ResourceLocation getTextureResource(AttachmentItem animatable) {
        return animatable.getAppearance().texture();
    }

    @Override
    public ResourceLocation getAnimationResource(AttachmentItem animatable) {
        String id = animatable.getDefinition().id();
        if (HelmetNvgState.isNvgDefinition(id)) {
            return new ResourceLocation("minefen_armor", "animations/attachment/" + id + ".animation.json");
        }
        return EMPTY_ANIMATION;
    }
}
