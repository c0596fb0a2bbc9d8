/*
 * Replaces named bone fields on a GeoArmorRenderer with new GeoBone objects through reflection, so
 * the renderer's chest or head fields hold bones with the given names.
 */
package com.minefen.armor.client.renderer;

import java.lang.reflect.Field;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.renderer.GeoArmorRenderer;

final class ArmorBoneMapper {
  private ArmorBoneMapper() {
  }

  static void applyChest(GeoArmorRenderer<?> renderer) {
    // If any lookup or write throws, the assignments after it in this block are skipped, and the
    // renderer keeps what those fields already held.
    try {
      set(renderer, "body", create("armorBody"));
      set(renderer, "rightArm", create("armorRightArm"));
      set(renderer, "leftArm", create("armorLeftArm"));
    } catch (Exception ignored) {
    }
  }

  static void applyHead(GeoArmorRenderer<?> renderer) {
    try {
      set(renderer, "head", create("armorHead"));
    } catch (Exception ignored) {
    }
  }

  private static void set(GeoArmorRenderer<?> renderer, String fieldName, GeoBone bone)
      throws Exception {
    // getDeclaredField only sees fields declared on GeoArmorRenderer itself, so the renderer's
    // runtime subclass does not matter.
    Field field = GeoArmorRenderer.class.getDeclaredField(fieldName);
    field.setAccessible(true);
    field.set(renderer, bone);
  }

  private static GeoBone create(String name) {
    return new GeoBone(null, name, false, 0.0D, false, false);
  }
}
