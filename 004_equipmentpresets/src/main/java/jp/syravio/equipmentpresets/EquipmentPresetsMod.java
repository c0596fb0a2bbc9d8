/*
 * Forge entry point for the mod id equipmentpresets. It holds the shared id and logger and
 * declares the preset menu type through a deferred register. Its constructor wires that register,
 * networking and the common config. The deferred register must be attached to the mod event bus in
 * the constructor, before that bus fires registry events, or the menu type never exists.
 */
package jp.syravio.equipmentpresets;

import com.mojang.logging.LogUtils;

import jp.syravio.equipmentpresets.config.CommonConfig;
import jp.syravio.equipmentpresets.menu.EquipmentPresetMenu;
import jp.syravio.equipmentpresets.network.ModNetwork;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

@Mod(EquipmentPresetsMod.MOD_ID)
public final class EquipmentPresetsMod {
    public static final String MOD_ID = "equipmentpresets";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Entries added to MENUS are only created once the register is attached to the mod bus in the
     * constructor.
     */
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, MOD_ID);
    /**
     * PRESET_MENU.get() is valid only after registration, which is why ClientEvents reads it
     * inside client setup work. EquipmentPresetMenu::client builds the client copy of the menu
     * from the extra data sent when the server opens it.
     */
    public static final RegistryObject<MenuType<EquipmentPresetMenu>> PRESET_MENU =
            MENUS.register("equipment_presets",
                    () -> IForgeMenuType.create(EquipmentPresetMenu::client));

    public EquipmentPresetsMod() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        MENUS.register(bus);
        ModNetwork.init();
        // The COMMON spec is saved as equipmentpresets-common.toml; CommonEvents reads DEATH_MODE
        // and ADMIN_RECOVERY from it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, CommonConfig.SPEC, MOD_ID + "-common.toml");
        MinecraftForge.EVENT_BUS.register(this);
    }
}
