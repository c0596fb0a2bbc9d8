package com.minefen.armor.config;

import com.minefen.armor.content.MountInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Repairs MICH mount data in two steps tracked by LayoutData.michMountRevision, apart from the
 * layout version. Revision 1 ("sides") makes the adhesive kit's left and right child mounts
 * HELMET_SIDE mounts that take velcro panels. Revision 2 ("patches") makes the velcro panel's patch
 * surface a VELCRO_PATCH mount that takes flag patches. Only rules that exist are repaired; missing
 * ones come from the defaults merge afterwards. Each step runs once per file, so later edits are
 * kept.
 */
final class MichMountMigration {
    private static final int REVISION = 2;

    private MichMountMigration() {}

    /**
     * Mutates and returns the same data; a null argument is returned as is. The revision is never
     * lowered.
     */
    static LayoutData apply(LayoutData data) {
        if (data == null) return null;
        if (data.attachments != null) {
            if (data.michMountRevision < 1) {
                for (String kit : List.of("minefen_armor:mich_adhesive_kit_tan", "minefen_armor:mich_adhesive_kit_black")) {
                    for (String side : List.of("left", "right")) {
                        repair(data.attachments.get(kit), side, MountInterface.HELMET_SIDE, "velcro_panel");
                    }
                }
            }
            if (data.michMountRevision < 2) {
                repair(data.attachments.get("minefen_armor:velcro_panel"), "patch_surface", MountInterface.VELCRO_PATCH, "flag_patch");
            }
        }
        data.michMountRevision = Math.max(data.michMountRevision, REVISION);
        return data;
    }

    /**
     * Sets the interface and appends the attachment when it is missing, keeping the user's other
     * entries and their order.
     */
    private static void repair(AttachmentLayoutConfig layout, String childId, MountInterface type, String attachmentId) {
        if (layout == null || layout.childMounts == null) return;
        ChildMountRuleConfig rule = layout.childMounts.get(childId);
        if (rule == null) return;
        rule.interfaceType = type.name();
        if (rule.allowedAttachments == null) rule.allowedAttachments = new ArrayList<>();
        if (!rule.allowedAttachments.contains(attachmentId)) rule.allowedAttachments.add(attachmentId);
    }
}
