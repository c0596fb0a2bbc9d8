// Stand-in for PointBlank, loaded by the start's --with: an m4 shooting single rounds of 5.56 ammo, of damage 6, from a 30-round magazine.
package host.mods;

import com.vicmatskiv.pointblank.item.FireModeInstance;
import com.vicmatskiv.pointblank.item.GunItem;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public final class PointBlank {
    public PointBlank() {
        Item ammo = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(new ResourceLocation("pointblank", "ammo556"), ammo);
        ForgeRegistries.ITEMS.register(new ResourceLocation("pointblank", "m4"), new GunItem(new FireModeInstance("single", ammo, 30), 6));
    }
}
