/*
 * Turns a slash-separated mount path on a modular vest, helmet or belt stack into that mount's
 * interface type and allow list, and decides whether an attachment may go there. Single-segment
 * paths come from the host platform's layout config. Deeper paths read the attachment stored at
 * the parent path through VestLoadout and use that attachment's child-mount rules, so a nested
 * mount exists only while its parent is filled. A few paths are handled in code before any config
 * lookup, and ResolvedMount.accepts layers fixed per-definition placements over the config allow
 * list.
 */
package com.minefen.armor.loadout;

import com.minefen.armor.config.ArmorLayoutConfig;
import com.minefen.armor.config.ChildMountRuleConfig;
import com.minefen.armor.config.MountRuleConfig;
import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.content.ModularBeltItem;
import com.minefen.armor.content.ModularHelmetItem;
import com.minefen.armor.content.ModularVestItem;
import com.minefen.armor.content.MountInterface;

import java.util.Arrays;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class MountResolver {
    private MountResolver() {
    }

    /**
     * True only for a helmet on the mich2000 platform whose path is reading_light or ends in
     * /reading_light, such as "rail_system/reading_light". A null host or path gives false.
     */
    public static boolean isRetiredMount(ItemStack host, String mountPath) {
        if (!(host != null && mountPath != null && host.m_41720_() instanceof ModularHelmetItem helmet)) {
            return false;
        }
        return "mich2000".equals(helmet.getPlatform().id())
                && ("reading_light".equals(mountPath) || mountPath.endsWith("/reading_light"));
    }

    /**
     * Returns null whenever the path cannot be resolved: a null or blank path, a stack that is not
     * a vest, helmet or belt, or a missing config entry or parent attachment.
     */
    public static ResolvedMount resolve(ItemStack vestStack, String mountPath) {
        if (mountPath == null || mountPath.isBlank()) {
            return null;
        }

        final String platformId;
        if (vestStack.m_41720_() instanceof ModularVestItem vestItem) {
            platformId = vestItem.getPlatform().id();
        } else if (vestStack.m_41720_() instanceof com.minefen.armor.content.ModularHelmetItem helmetItem) {
            platformId = helmetItem.getPlatform().id();
        } else if (vestStack.m_41720_() instanceof com.minefen.armor.content.ModularBeltItem beltItem) {
            platformId = beltItem.getPlatform().id();
        } else {
            return null;
        }

        // Rejected before the config lookup, so a respirator entry in a layout is never reached.
        if ("respirator".equals(mountPath)) {
            return null;
        }
        if ("reading_light".equals(mountPath) && !"ops_core_fast".equals(platformId)) {
            return null;
        }

        // Checked in code rather than through child-mount config. It needs the mich2000 platform,
        // a mich_rail_platform in rail_system that its own mount accepts, and a reading_light
        // already stored at this path.
        if ("rail_system/reading_light".equals(mountPath)) {
            if (!"mich2000".equals(platformId)) {
                return null;
            }
            com.minefen.armor.content.AttachmentItem rail = VestLoadout.resolveAttachment(vestStack, "rail_system");
            if (rail == null || !"mich_rail_platform".equals(rail.getDefinition().id())) {
                return null;
            }
            // "rail_system" is a single segment, so this recursion takes the config branch below
            // and cannot loop back here.
            ResolvedMount parentMount = resolve(vestStack, "rail_system");
            if (parentMount == null || !parentMount.accepts(rail)) {
                return null;
            }
            com.minefen.armor.content.AttachmentItem installed = VestLoadout.resolveAttachment(vestStack, mountPath);
            if (installed == null || !"reading_light".equals(installed.getDefinition().id())) {
                return null;
            }
            return new ResolvedMount(mountPath,
                    com.minefen.armor.content.MountInterface.HELMET_SIDE,
                    java.util.List.of("reading_light"));
        }

        // A path made only of slashes splits to zero parts, and more than three segments are
        // refused. For example, "face_mask/g24/nvg" is the deepest allowed shape.
        String[] parts = mountPath.split("/");
        if (parts.length == 0 || parts.length > 3) {
            return null;
        }

        if (parts.length == 1) {
            MountRuleConfig rule = ArmorLayoutConfig.layout(platformId).mounts.get(parts[0]);
            if (rule == null) {
                return null;
            }
            return new ResolvedMount(mountPath, rule.interfaceType(), rule.allowedAttachments);
        }

        // The parent is every segment but the last. For example, "face_mask/g24/nvg" gives parent
        // "face_mask/g24" and child key "nvg", which is looked up in the parent attachment's
        // childMounts.
        String parentPath = String.join("/", Arrays.copyOf(parts, parts.length - 1));
        com.minefen.armor.content.AttachmentItem parent = VestLoadout.resolveAttachment(vestStack, parentPath);
        if (parent == null) {
            return null;
        }
        ChildMountRuleConfig rule = ArmorLayoutConfig.attachment(parent).childMounts.get(parts[parts.length - 1]);
        if (rule == null) {
            return null;
        }
        return new ResolvedMount(mountPath, rule.interfaceType(), rule.allowedAttachments);
    }

    public record ResolvedMount(String path, com.minefen.armor.content.MountInterface interfaceType, List<String> allowedAttachments) {
        /**
         * The checks run in a fixed order, so earlier rules win. m50_mask and the respirator path
         * refuse everything. Reading-light and u94 mounts take only their own item, and those
         * items are refused anywhere else. helstar_6, NVG and the belt items have fixed paths
         * whatever the config says.
         */
        public boolean accepts(com.minefen.armor.content.AttachmentItem item) {
            String definitionId = item.getDefinition().id();
            ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(item);

            if ("m50_mask".equals(definitionId)) {
                return false;
            }
            if ("respirator".equals(path)) {
                return false;
            }
            boolean readingMount = "reading_light".equals(path) || "rail_system/reading_light".equals(path);
            if (readingMount) {
                return "reading_light".equals(definitionId);
            }
            if ("reading_light".equals(definitionId)) {
                return false;
            }
            boolean u94Mount = "special_attachment_left".equals(path) || "special_attachment_right".equals(path);
            if (u94Mount) {
                return "u94_ptt".equals(definitionId);
            }
            if ("u94_ptt".equals(definitionId)) {
                return false;
            }

            if ("helstar_6".equals(definitionId)) {
                return "cover/top".equals(path) || "extra_accessory/top".equals(path);
            }
            if (HelmetNvgState.isNvgDefinition(definitionId)) {
                return "helmet_base/nvg".equals(path) || "face_mask/g24/nvg".equals(path);
            }

            if ("belt_holster".equals(definitionId)) {
                return "left_side".equals(path) || "right_side".equals(path);
            }
            if ("belt_lanyard".equals(definitionId)) {
                return "left_front".equals(path);
            }
            if ("belt_dump_pouch".equals(definitionId)) {
                return "left_rear".equals(path);
            }

            // An item passes if the list holds its definition id, its registry id string, or the
            // appearance template of that registry id.
            boolean explicitlyAllowed = allowedAttachments != null
                    && !allowedAttachments.isEmpty()
                    && (allowedAttachments.contains(definitionId)
                    || (itemId != null && (allowedAttachments.contains(itemId.toString())
                    || allowedAttachments.contains(ArmorLayoutConfig.appearanceTemplate(itemId.toString())))));
            if (explicitlyAllowed) {
                return true;
            }

            // These fallback paths apply only when the allow list did not match, even when the
            // list is non-empty and omits the item.
            if ("terminal".equals(definitionId)) {
                return "front_upper".equals(path);
            }
            if ("triple_rifle_mag_pouch".equals(definitionId)) {
                return "front_lower".equals(path);
            }
            if ("radio".equals(definitionId)) {
                return "front_plate_left".equals(path) || "front_plate_right".equals(path);
            }

            if (allowedAttachments != null && !allowedAttachments.isEmpty()) {
                return false;
            }

            // Reached only with a null or empty allow list, so the attachment's own interface
            // check decides.
            return item.getDefinition().canMountTo(interfaceType);
        }
    }
}
