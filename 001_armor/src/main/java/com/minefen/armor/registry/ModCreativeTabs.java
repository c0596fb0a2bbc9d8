/*
 * Registers three creative tabs in the minefen_armor namespace and fills each one from ModItems
 * lists; register(bus) must run for any of them to exist. MAIN shows the general items except
 * attachments, then appends a fixed set of extra items. ACCESSORIES and PATCHES split
 * ATTACHMENT_ITEMS with the shared isPatch test, so each attachment lands in exactly one of the
 * two. withTabsBefore chains the order MAIN, ACCESSORIES, PATCHES.
 */
package com.minefen.armor.registry;

import com.minefen.armor.content.AttachmentCatalog;
import com.minefen.armor.content.AttachmentItem;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs
{
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "minefen_armor");

    public static final RegistryObject<CreativeModeTab> MAIN =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.minefen_armor"))
                    .m_257737_(() -> new ItemStack(ModItems.JPC_MULTICAM.get()))
                    .m_257501_((parameters, output) ->
                    {
                        // Attachment items are dropped here because the accessory and patch tabs
                        // list them. The lambda runs when the tab's contents are built, so the
                        // registry objects are resolved then, not at class load.
                        ModItems.CREATIVE_ITEMS.stream()
                                .map(RegistryObject::get)
                                .filter(item -> !(item instanceof AttachmentItem))
                                .forEach(output::m_246326_);
                        // These items are appended after the filtered list, in this order, so they
                        // appear at the end of the tab.
                        output.m_246326_(ModItems.M50_MASK.get());
                        ModItems.PLATE_ITEMS.forEach(item -> output.m_246326_(item.get()));
                        output.m_246326_(ModItems.M50_FILTER.get());
                        output.m_246326_(ModWardrobe.CLOTHING_CABINET_ITEM.get());
                    }).m_257652_());

    /**
     * Placed after MAIN, and takes every ATTACHMENT_ITEMS entry that isPatch rejects, including
     * any entry that is not an AttachmentItem.
     */
    public static final RegistryObject<CreativeModeTab> ACCESSORIES =
            TABS.register("accessories", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.minefen_armor.accessories"))
                    .m_257737_(() -> new ItemStack(ModItems.TRIPLE_RIFLE_MAG_POUCH_A.get()))
                    .withTabsBefore(MAIN.getId())
                    .m_257501_((parameters, output) -> ModItems.ATTACHMENT_ITEMS.stream()
                            .map(RegistryObject::get)
                            .filter(item -> !isPatch(item))
                            .forEach(output::m_246326_))
                    .m_257652_());

    /**
     * Placed after ACCESSORIES, and holds the exact complement of the accessory tab within
     * ATTACHMENT_ITEMS.
     */
    public static final RegistryObject<CreativeModeTab> PATCHES =
            TABS.register("patches", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.minefen_armor.patches"))
                    .m_257737_(() -> new ItemStack(ModItems.FLAG_PATCH_CHINA.get()))
                    .withTabsBefore(ACCESSORIES.getId())
                    .m_257501_((parameters, output) -> ModItems.ATTACHMENT_ITEMS.stream()
                            .map(RegistryObject::get)
                            .filter(ModCreativeTabs::isPatch)
                            .forEach(output::m_246326_))
                    .m_257652_());

    /**
     * True only for an AttachmentItem whose definition id equals the FLAG_PATCH id; every other
     * item returns false.
     */
    private static boolean isPatch(Item item)
    {
        return item instanceof AttachmentItem attachment
                && attachment.getDefinition().id().equals(AttachmentCatalog.FLAG_PATCH.id());
    }

    private ModCreativeTabs() { }

    public static void register(IEventBus bus)
    {
        // Until this runs on the event bus, the three RegistryObjects stay unbound and their get()
        // cannot supply a tab.
        TABS.register(bus);
    }
}
