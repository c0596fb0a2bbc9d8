// Stand-in for TaCZ, loaded by the start's --with: the gun item with a gun pack of three guns, loose rounds and ammo boxes, and a creative tab holding them.
package host.mods;

import java.util.List;
import java.util.Map;

import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.item.gun.AbstractGunItem;
import com.tacz.guns.item.AmmoBoxItem;
import com.tacz.guns.item.AmmoItem;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;
import com.tacz.guns.resource.pojo.data.gun.ReloadData;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class Tacz {
    public Tacz() {
        Item gun = register("modern_kinetic_gun", new AbstractGunItem());
        Item ammo = register("ammo", new AmmoItem());
        Item box = register("ammo_box", new AmmoBoxItem());
        gun("ak47", "762x39", "MAGAZINE");
        gun("m4a1", "556x45", "MAGAZINE");
        gun("minigun", "762x39", "INVENTORY");
        ForgeRegistries.CREATIVE_MODE_TABS.register(new ResourceLocation("tacz", "guns"), CreativeModeTab.builder().m_257941_(Component.m_237113_("TaCZ"))
                .m_257501_((parameters, output) -> {
                    for (String id : List.of("ak47", "m4a1", "minigun")) {
                        output.accept(tagged(gun, "GunId", id, 0), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                    }
                    for (String id : List.of("762x39", "556x45")) {
                        output.accept(tagged(ammo, "AmmoId", id, 0), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                        output.accept(tagged(box, "AmmoId", id, 60), CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS);
                    }
                }).m_257652_());
    }

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("tacz", name), item);
        return item;
    }

    /** A gun of the gun pack: the ammo it takes, a magazine of 30 rounds, and how it is fed. */
    private static void gun(String id, String ammoId, String feed) {
        TimelessAPI.registerGun(new ResourceLocation("tacz", id),
                new CommonGunIndex(new GunData(new ResourceLocation("tacz", ammoId), 30, new ReloadData(feed), Map.of())));
    }

    /** A stack whose key tag names a tacz: id; an ammo box also gets its rounds. */
    private static ItemStack tagged(Item item, String key, String id, int rounds) {
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128359_(key, "tacz:" + id);
        if (rounds > 0) {
            stack.m_41784_().m_128405_("AmmoCount", rounds);
        }
        return stack;
    }
}
