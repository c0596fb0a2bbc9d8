/*
 * Registers the single armor_storage menu type in the minefen_armor namespace.
 * IForgeMenuType.create builds it with ArmorStorageMenu's constructor as the factory, and
 * register(bus) binds it to the event bus.
 */
package com.minefen.armor.registry;

import com.minefen.armor.menu.ArmorStorageMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModMenus
{
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "minefen_armor");
    /**
     * The constructor reference must match the Forge container factory shape that receives a
     * packet buffer when the menu opens on the client.
     */
    public static final RegistryObject<MenuType<ArmorStorageMenu>> ARMOR_STORAGE =
            MENUS.register("armor_storage", () -> IForgeMenuType.create(ArmorStorageMenu::new));

    private ModMenus() { }

    public static void register(IEventBus bus)
    {
        MENUS.register(bus);
    }
}
