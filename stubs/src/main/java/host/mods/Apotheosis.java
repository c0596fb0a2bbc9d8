// Stand-in for Apotheosis, loaded by the start's --with: only what the arrow compat mod looks up, the Endless Quiver enchantment and the obsidian arrow.
package host.mods;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.registries.ForgeRegistries;

public final class Apotheosis {
    public Apotheosis() {
        ForgeRegistries.ENCHANTMENTS.register(new ResourceLocation("apotheosis", "endless_quiver"),
                new Enchantment(Enchantment.Rarity.RARE, EnchantmentCategory.BOW, new EquipmentSlot[] {EquipmentSlot.MAINHAND}) {
                });
        // An arrow of its own class, as a mod's arrow is: Forge's rule keeps only the plain arrow for Infinity.
        ForgeRegistries.ITEMS.register(new ResourceLocation("apotheosis", "obsidian_arrow"), new ArrowItem(new Item.Properties()) {
        });
    }
}
