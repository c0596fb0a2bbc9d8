/*
 * Pairs an appearance id, such as "tan", with the texture drawn for it.
 */
package com.minefen.armor.content;

import net.minecraft.resources.ResourceLocation;

public record VestAppearance(String id, ResourceLocation texture) {
}
