/*
 * Holds a platform's id, geo model, appearances keyed by id and ordered mount points, and resolves
 * appearance ids strictly.
 */
package com.minefen.armor.content;

import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record VestPlatform(
    String id,
    ResourceLocation model,
    Map<String, VestAppearance> appearances,
    List<MountPointDefinition> mountPoints) {
  public VestAppearance appearance(String id) {
    VestAppearance appearance = appearances.get(id);
    // An unknown id throws IllegalArgumentException naming both ids instead of returning null;
    // "ranger_green" on mich2000 is one such id.
    if (appearance == null) {
      throw new IllegalArgumentException("Unknown appearance '" + id + "' for vest platform '" + this.id + "'");
    }
    return appearance;
  }
}
