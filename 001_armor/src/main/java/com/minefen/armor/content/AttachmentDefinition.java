package com.minefen.armor.content;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One kind of attachment: the mount interfaces it fits, its appearances by id, and the child mount
 * points it opens for further attachments (empty when it offers none).
 */
public record AttachmentDefinition(
        String id,
        Set<MountInterface> supportedInterfaces,
        Map<String, AttachmentAppearance> appearances,
        List<MountPointDefinition> childMountPoints) {

    /**
     * False for a null interface, which Set.of would otherwise reject with an exception.
     */
    public boolean canMountTo(MountInterface interfaceType) {
        return interfaceType != null && supportedInterfaces.contains(interfaceType);
    }

    /**
     * Throws IllegalArgumentException for ids missing from appearances instead of returning null.
     */
    public AttachmentAppearance appearance(String id) {
        AttachmentAppearance appearance = appearances.get(id);
        if (appearance == null) {
            throw new IllegalArgumentException("Unknown appearance '" + id + "' for attachment '" + this.id + "'");
        }
        return appearance;
    }
}
