/*
 * Builds the two helmet platforms once, as static constants, reusing the VestPlatform record that
 * vests use. Each platform pairs an id with a geo model under minefen_armor, a map from appearance
 * id to texture, and an ordered list of mount points, each tagged with a MountInterface.
 * isHelmetPlatform compares an id against the two constants to tell helmet ids from any other
 * platform id.
 */
package com.minefen.armor.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class HelmetPlatforms {
  /**
   * Both constants come from private factories that read no other static state, so the order these
   * two fields initialise in does not matter.
   */
  public static final VestPlatform OPS_CORE_FAST = createOpsCoreFast();
  public static final VestPlatform MICH2000 = createMich2000();

  private HelmetPlatforms() {
  }

  /**
   * Matches exact ids only. "mich2000" or "ops_core_fast" give true; any other string, or null,
   * gives false, since String.equals(null) is false.
   */
  public static boolean isHelmetPlatform(String id) {
    return OPS_CORE_FAST.id().equals(id) || MICH2000.id().equals(id);
  }

  private static VestPlatform createMich2000() {
    Map<String, VestAppearance> appearances = new LinkedHashMap<>();
    appearances.put("tan", new VestAppearance("tan",
        new ResourceLocation("minefen_armor", "textures/helmet/mich2000_tan.png")));
    appearances.put("black", new VestAppearance("black",
        new ResourceLocation("minefen_armor", "textures/helmet/mich2000_black.png")));

    // The four ids here are distinct. List.of keeps this order and the list cannot be changed
    // afterwards.
    List<MountPointDefinition> mountPoints = List.of(
        new MountPointDefinition("face_mask", MountInterface.HELMET_BASE),
        new MountPointDefinition("rail_system", MountInterface.HELMET_SIDE),
        new MountPointDefinition("extra_accessory", MountInterface.HELMET_COVER),
        new MountPointDefinition("headset", MountInterface.HELMET_HEADSET));

    // Map.copyOf makes the stored appearance map unmodifiable, but its iteration order is not
    // guaranteed to follow the insertion order above.
    return new VestPlatform(
        "mich2000",
        new ResourceLocation("minefen_armor", "geo/helmet/mich2000.geo.json"),
        Map.copyOf(appearances),
        mountPoints);
  }

  private static VestPlatform createOpsCoreFast() {
    Map<String, VestAppearance> appearances = new LinkedHashMap<>();
    appearances.put("tan", new VestAppearance("tan",
        new ResourceLocation("minefen_armor", "textures/helmet/ops_core_fast_tan.png")));
    appearances.put("black", new VestAppearance("black",
        new ResourceLocation("minefen_armor", "textures/helmet/ops_core_fast_black.png")));
    appearances.put("ranger_green", new VestAppearance("ranger_green",
        new ResourceLocation("minefen_armor", "textures/helmet/ops_core_fast_ranger_green.png")));

    // Three points (reading_light, left and right) share HELMET_SIDE, so these points can only be
    // told apart by their ids.
    List<MountPointDefinition> mountPoints = List.of(
        new MountPointDefinition("headset", MountInterface.HELMET_HEADSET),
        new MountPointDefinition("cover", MountInterface.HELMET_COVER),
        new MountPointDefinition("rear", MountInterface.HELMET_REAR),
        new MountPointDefinition("helmet_base", MountInterface.HELMET_BASE),
        new MountPointDefinition("reading_light", MountInterface.HELMET_SIDE),
        new MountPointDefinition("left", MountInterface.HELMET_SIDE),
        new MountPointDefinition("right", MountInterface.HELMET_SIDE));

    return new VestPlatform(
        "ops_core_fast",
        new ResourceLocation("minefen_armor", "geo/helmet/ops_core_fast.geo.json"),
        Map.copyOf(appearances),
        mountPoints);
  }
}
