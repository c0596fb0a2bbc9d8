// Stand-in for TaCZ Magazines: each gun's magazine family; a family named <base>_ext<N> is its base's extended family of level N.
package com.raiiiden.taczmagazines.magazine;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

public final class MagazineFamilySystem {
    private static final Map<ResourceLocation, String> GUN_FAMILIES = new HashMap<>();
    private static final Pattern EXTENDED = Pattern.compile("(.+)_ext(\\d+)");

    private MagazineFamilySystem() {
    }

    public static String getFamilyForGun(ResourceLocation gunId) {
        return GUN_FAMILIES.get(gunId);
    }

    public static boolean isExtendedFamily(String family) {
        return EXTENDED.matcher(family).matches();
    }

    public static int getExtLevelForFamily(String family) {
        Matcher matcher = EXTENDED.matcher(family);
        return matcher.matches() ? Integer.parseInt(matcher.group(2)) : 0;
    }

    /** The family itself, or the base of an extended family. */
    public static String baseFamily(String family) {
        Matcher matcher = EXTENDED.matcher(family);
        return matcher.matches() ? matcher.group(1) : family;
    }

    /** The gun takes magazines of the family and of its extended families. */
    public static void registerGun(ResourceLocation gunId, String family) {
        GUN_FAMILIES.put(gunId, family);
    }
}
