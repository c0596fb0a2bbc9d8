/*
 * Registers the clothing cabinet as a block, its item and its block entity type, using three
 * deferred registers in the minefen_armor namespace. The item and block-entity suppliers call
 * CLOTHING_CABINET.get(), so they depend on Forge filling the block registry before items and
 * block entity types. A single register(bus) call binds all three registers and also sets up
 * WardrobeNetwork.
 */
package com.minefen.armor.registry;

import com.minefen.armor.content.wardrobe.ClothingCabinetBlock;
import com.minefen.armor.content.wardrobe.ClothingCabinetBlockEntity;
import com.minefen.armor.content.wardrobe.ClothingCabinetItem;
import com.minefen.armor.content.wardrobe.WardrobeNetwork;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModWardrobe
{
    private static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "minefen_armor");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "minefen_armor");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "minefen_armor");

    /**
     * PushReaction.BLOCK stops pistons from moving the cabinet.
     */
    public static final RegistryObject<ClothingCabinetBlock> CLOTHING_CABINET =
            BLOCKS.register("clothing_cabinet", () -> new ClothingCabinetBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60913_(3.0F, 6.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60955_()
                    .m_278166_(PushReaction.BLOCK)));

    /**
     * The item is bound to the registered cabinet block, so the block must already be resolved
     * when this supplier runs.
     */
    public static final RegistryObject<ClothingCabinetItem> CLOTHING_CABINET_ITEM =
            ITEMS.register("clothing_cabinet", () -> new ClothingCabinetItem(CLOTHING_CABINET.get(), new Item.Properties()));

    /**
     * The type accepts only the CLOTHING_CABINET block, and ClothingCabinetBlockEntity::new
     * creates each instance.
     */
    public static final RegistryObject<BlockEntityType<ClothingCabinetBlockEntity>> CLOTHING_CABINET_ENTITY =
            BLOCK_ENTITIES.register("clothing_cabinet", () -> BlockEntityType.Builder.m_155273_(
                    ClothingCabinetBlockEntity::new, CLOTHING_CABINET.get()).m_58966_(null));

    private ModWardrobe() { }

    /**
     * The registers are bound in block, item, block-entity order, and network setup happens within
     * the same call.
     */
    public static void register(IEventBus bus)
    {
        BLOCKS.register(bus);
        ITEMS.register(bus);
        BLOCK_ENTITIES.register(bus);
        WardrobeNetwork.register();
    }
}
