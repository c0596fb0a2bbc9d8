// Stand-in for TaCZ Magazines, loaded by the start's --with: the magazine item, the STANAG family of the m4a1, a creative tab of a standard and an extended magazine, and the selector's mouse wheel.
package host.mods;

import com.raiiiden.taczmagazines.client.MagazineSelectorOverlay;
import com.raiiiden.taczmagazines.item.MagazineItem;
import com.raiiiden.taczmagazines.magazine.MagazineFamilySystem;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Registers the magazine item, puts the m4a1 in the stanag family, fills a creative tab with 30-
 * and 60-round magazines, and adds the selector's scroll listener.
 */
public final class TaczMagazines {
    public TaczMagazines() {
        Item magazine = new MagazineItem();
        ForgeRegistries.ITEMS.register(new ResourceLocation("taczmagazines", "magazine"), magazine);
        MagazineFamilySystem.registerGun(new ResourceLocation("tacz", "m4a1"), "stanag");
        ForgeRegistries.CREATIVE_MODE_TABS.register(new ResourceLocation("taczmagazines", "magazines"), CreativeModeTab.builder()
                .m_257941_(Component.m_237113_("TaCZ Magazines")).m_257501_((parameters, output) -> {
                    output.accept(magazine(magazine, "stanag", 30), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                    output.accept(magazine(magazine, "stanag_ext2", 60), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                }).m_257652_());
        MinecraftForge.EVENT_BUS.addListener(MagazineSelectorOverlay::onMouseScroll);
    }

    private static ItemStack magazine(Item item, String family, int rounds) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128359_("MagazineFamily", family);
        stack.m_41784_().m_128405_("AmmoCount", rounds);
        return stack;
    }
}
