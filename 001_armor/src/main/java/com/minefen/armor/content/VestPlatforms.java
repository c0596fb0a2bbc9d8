/*
 * Builds the two fixed vest platform definitions once, when the class is first loaded, and exposes
 * them as constants. Each factory fills a skin map keyed by the same id each appearance carries
 * and lists the mount points in a fixed order. It then passes both, with a platform id and a
 * GeckoLib geometry path, to the VestPlatform constructor. The two platforms share the same skin
 * keys and mount layout and differ only in id and resource paths.
 */
package com.minefen.armor.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Concrete vest platforms: JPC and AVS MBAV.
 */
public final class VestPlatforms {

    /**
     * Set in declaration order during static class initialisation; neither factory reads another
     * static field, so the order between the two constants has no effect.
     */
    public static final VestPlatform JPC = createJpc();
    public static final VestPlatform AVS_MBAV = createAvsMbav();

    private VestPlatforms() {}

    // jpc
    private static VestPlatform createJpc() {
        // Each key matches the id passed to its VestAppearance, e.g. "black" maps to an appearance
        // whose id is "black" and whose texture is jpc_black.png.
        Map<String, VestAppearance> skins = new LinkedHashMap<>();
        skins.put("multicam", new VestAppearance("multicam", new ResourceLocation("minefen_armor", "textures/vest/jpc_multicam.png")));
        skins.put("black", new VestAppearance("black", new ResourceLocation("minefen_armor", "textures/vest/jpc_black.png")));
        skins.put("ranger_green", new VestAppearance("ranger_green", new ResourceLocation("minefen_armor", "textures/vest/jpc_ranger_green.png")));

        // List.of gives an unmodifiable list that keeps this order. Interfaces repeat (MOLLE three
        // times, SPECIAL_ATTACHMENT and CUMMERBUND twice each), so only the name tells two points
        // apart.
        List<MountPointDefinition> mounts = List.of(
                new MountPointDefinition("front_upper", MountInterface.VELCRO),
                new MountPointDefinition("special_attachment_left", MountInterface.SPECIAL_ATTACHMENT),
                new MountPointDefinition("special_attachment_right", MountInterface.SPECIAL_ATTACHMENT),
                new MountPointDefinition("front_lower", MountInterface.MOLLE),
                new MountPointDefinition("front_plate_left", MountInterface.MOLLE),
                new MountPointDefinition("front_plate_right", MountInterface.MOLLE),
                new MountPointDefinition("abdomen", MountInterface.DANGLER),
                new MountPointDefinition("left_cummerbund", MountInterface.CUMMERBUND),
                new MountPointDefinition("right_cummerbund", MountInterface.CUMMERBUND),
                new MountPointDefinition("back_panel", MountInterface.BACK_PANEL)
        );

        // Map.copyOf yields an unmodifiable map and throws on null keys or values; unlike the
        // LinkedHashMap, its iteration order is unspecified.
        return new VestPlatform("jpc",
                new ResourceLocation("minefen_armor", "geo/vest/jpc.geo.json"),
                Map.copyOf(skins), mounts);
    }

    // avs mbav
    private static VestPlatform createAvsMbav() {
        // Same three skin keys as the JPC; only the texture files differ.
        Map<String, VestAppearance> skins = new LinkedHashMap<>();
        skins.put("multicam", new VestAppearance("multicam", new ResourceLocation("minefen_armor", "textures/vest/avs_mbav_multicam.png")));
        skins.put("black", new VestAppearance("black", new ResourceLocation("minefen_armor", "textures/vest/avs_mbav_black.png")));
        skins.put("ranger_green", new VestAppearance("ranger_green", new ResourceLocation("minefen_armor", "textures/vest/avs_mbav_ranger_green.png")));

        // Mount names and interfaces match the JPC list entry for entry.
        List<MountPointDefinition> mounts = List.of(
                new MountPointDefinition("front_upper", MountInterface.VELCRO),
                new MountPointDefinition("special_attachment_left", MountInterface.SPECIAL_ATTACHMENT),
                new MountPointDefinition("special_attachment_right", MountInterface.SPECIAL_ATTACHMENT),
                new MountPointDefinition("front_lower", MountInterface.MOLLE),
                new MountPointDefinition("front_plate_left", MountInterface.MOLLE),
                new MountPointDefinition("front_plate_right", MountInterface.MOLLE),
                new MountPointDefinition("abdomen", MountInterface.DANGLER),
                new MountPointDefinition("left_cummerbund", MountInterface.CUMMERBUND),
                new MountPointDefinition("right_cummerbund", MountInterface.CUMMERBUND),
                new MountPointDefinition("back_panel", MountInterface.BACK_PANEL)
        );

        return new VestPlatform("avs_mbav",
                new ResourceLocation("minefen_armor", "geo/vest/avs_mbav.geo.json"),
                Map.copyOf(skins), mounts);
    }

}
