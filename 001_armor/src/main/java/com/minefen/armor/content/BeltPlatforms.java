package com.minefen.armor.content;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * Belt definitions reuse the VestPlatform record. The platform is built once, during class
 * initialisation.
 */
public final class BeltPlatforms {
    public static final VestPlatform RONIN_SENSHI = createRoninSenshi();

    private BeltPlatforms() {
    }

    /**
     * Matches by platform id only, so a null or unknown id gives false. A new belt platform must
     * also be added here.
     */
    public static boolean isBeltPlatform(String id) {
        return RONIN_SENSHI.id().equals(id);
    }

    private static VestPlatform createRoninSenshi() {
        Map<String, VestAppearance> appearances = new LinkedHashMap<>();
        appearances.put("multicam", new VestAppearance("multicam",
                new ResourceLocation("minefen_armor", "textures/belt/ronin_senshi_belt_multicam.png")));
        appearances.put("black", new VestAppearance("black",
                new ResourceLocation("minefen_armor", "textures/belt/ronin_senshi_belt_black.png")));

        // The six mount ids match the belt layout's mount keys; each interface serves a left and a
        // right point.
        List<MountPointDefinition> mountPoints = List.of(
                new MountPointDefinition("left_front", MountInterface.BELT_FRONT),
                new MountPointDefinition("right_front", MountInterface.BELT_FRONT),
                new MountPointDefinition("left_rear", MountInterface.BELT_REAR),
                new MountPointDefinition("right_rear", MountInterface.BELT_REAR),
                new MountPointDefinition("left_side", MountInterface.BELT_SIDE),
                new MountPointDefinition("right_side", MountInterface.BELT_SIDE));

        // isBeltPlatform and the layout's belts map both use this id string.
        return new VestPlatform(
                "ronin_senshi_belt",
                new ResourceLocation("minefen_armor", "geo/belt/ronin_senshi_belt.geo.json"),
                Map.copyOf(appearances),
                mountPoints);
    }
}
