/*
 * Client-side mod-bus handlers that hook this mod's rendering into the game. They map tooltip data
 * types to their client drawing classes, clear cached flashlight and lighting resources on every
 * resource reload, bind Curios renderers and the storage menu screen during setup, register the
 * clothing model layer definitions, and attach equipment layers to player renderers and to
 * humanoid mob renderers. Each handler runs on its own when Forge fires its event, and they share
 * no state.
 */
package com.minefen.armor.client;

import com.minefen.armor.MinefenArmor;
import com.minefen.armor.client.model.CombatClothingArmorModel;
import com.minefen.armor.client.renderer.BeltAttachmentLayer;
import com.minefen.armor.client.renderer.ConfiguratorPreviewArmLayer;
import com.minefen.armor.client.renderer.HelmetAttachmentLayer;
import com.minefen.armor.client.renderer.HelmetFlashlightGlare;
import com.minefen.armor.client.renderer.HelmetFlashlightSpotlight;
import com.minefen.armor.client.renderer.LightingMaterialBuffer;
import com.minefen.armor.client.renderer.NvgEyeGlowLayer;
import com.minefen.armor.client.renderer.UniformCurioRenderer;
import com.minefen.armor.client.renderer.VestAttachmentLayer;
import com.minefen.armor.client.renderer.WristWatchCurioRenderer;
import com.minefen.armor.client.renderer.plate.PlateThirdPersonLayer;
import com.minefen.armor.client.renderer.respirator.MaskClientTooltip;
import com.minefen.armor.client.renderer.respirator.MaskCurioRenderer;
import com.minefen.armor.client.screen.ArmorStorageScreen;
import com.minefen.armor.client.screen.PlateClientTooltip;
import com.minefen.armor.plate.PlateTooltip;
import com.minefen.armor.registry.ModItems;
import com.minefen.armor.registry.ModMenus;
import com.minefen.armor.respirator.RespiratorTooltip;

import java.util.Collections;
import java.util.IdentityHashMap;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@Mod.EventBusSubscriber(modid = MinefenArmor.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {

    private ClientModEvents() {}

    @SubscribeEvent
    public static void registerTooltips(RegisterClientTooltipComponentFactoriesEvent event) {
        // When one of these tooltip data objects is attached to an item tooltip, it is drawn by
        // the client class paired with it here.
        event.register(PlateTooltip.class, PlateClientTooltip::new);
        event.register(RespiratorTooltip.class, MaskClientTooltip::new);
    }

    @SubscribeEvent
    public static void registerReloadListeners(RegisterClientReloadListenersEvent event) {
        // Drop cached flashlight and lighting resources whenever client resources reload.
        event.registerReloadListener((ResourceManagerReloadListener) manager -> {
            HelmetFlashlightSpotlight.release();
            LightingMaterialBuffer.release();
            HelmetFlashlightGlare.release();
        });
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers these registrations to the main client thread instead of running them
        // on the parallel setup thread.
        event.enqueueWork(() -> {
            CuriosRendererRegistry.register(ModItems.M50_MASK.get(), MaskCurioRenderer::new);
            // Binds the ARMOR_STORAGE menu type to a factory that builds an ArmorStorageScreen
            // from the menu, the player inventory and the title.
            MenuScreens.m_96206_(ModMenus.ARMOR_STORAGE.get(),
                    (menu, inventory, title) -> new ArmorStorageScreen(menu, inventory, title));
            // Register all uniform items with the same item-body renderer
            ModItems.UNIFORM_ITEMS.forEach(item ->
                    CuriosRendererRegistry.register(item.get(), UniformCurioRenderer::new));
            // Gloves reuse the uniform renderer, while watches get their own renderer.
            ModItems.GLOVE_ITEMS.forEach(item ->
                    CuriosRendererRegistry.register(item.get(), UniformCurioRenderer::new));
            ModItems.WATCH_ITEMS.forEach(item ->
                    CuriosRendererRegistry.register(item.get(), WristWatchCurioRenderer::new));
        });
    }

    @SubscribeEvent
    public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Pairs each CombatClothingArmorModel layer location with the method that builds its
        // definition for the chest, legs and boots.
        event.registerLayerDefinition(CombatClothingArmorModel.CHEST_LAYER, CombatClothingArmorModel::createChestLayer);
        event.registerLayerDefinition(CombatClothingArmorModel.LEGS_LAYER, CombatClothingArmorModel::createLegsLayer);
        event.registerLayerDefinition(CombatClothingArmorModel.BOOTS_LAYER, CombatClothingArmorModel::createBootsLayer);
    }

    /**
     * Adds the attachment layers to both player skins, and the vest, helmet and
     * belt layers to every other living renderer that uses a humanoid model, so
     * that mobs can show that equipment as well.
     */
    @SubscribeEvent
    public static void addLayers(EntityRenderersEvent.AddLayers event) {
        // Player renderer layers
        addLayer(event.getSkin("default"));
        // getSkin can hand back null, and addLayer skips null, so a missing skin adds nothing.
        addLayer(event.getSkin("slim"));

        // The set compares renderers by identity. A renderer object stored under several keys of
        // the map gets its layers only once, and renderers' own equals methods play no part.
        var seen = Collections.newSetFromMap(new IdentityHashMap<EntityRenderer<?>, Boolean>());
        // The renderers come from the map in f_114362_ of the object returned by m_174022_; only
        // its values are walked.
        var renderers = event.getContext().m_174022_().f_114362_;
        for (EntityRenderer<?> renderer : renderers.values()) {
            if (!seen.add(renderer)) continue;
            // Players already got the full layer set through the two skins, so a PlayerRenderer
            // found here is skipped rather than given a second vest, helmet and belt layer.
            if (renderer instanceof PlayerRenderer) continue;
            addMobEquipmentLayers(renderer);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void addMobEquipmentLayers(EntityRenderer<?> renderer) {
        // Only living renderers whose m_7200_ model is a HumanoidModel qualify; any other renderer
        // is left unchanged.
        if (renderer instanceof LivingEntityRenderer<?, ?> livingRenderer
                && livingRenderer.m_7200_() instanceof HumanoidModel) {
            // The raw cast lets the generic layer constructors accept a renderer typed with
            // wildcards, which is why the warnings are suppressed.
            var li = (LivingEntityRenderer) livingRenderer;
            // Mobs get the vest, helmet and belt layers only. The night-vision glow, configurator
            // arm preview and third-person plate layers stay player-only.
            li.m_115326_(new VestAttachmentLayer<>(li));
            li.m_115326_(new HelmetAttachmentLayer<>(li));
            li.m_115326_(new BeltAttachmentLayer<>(li));
        }
    }

    @SuppressWarnings("unchecked")
    private static void addLayer(PlayerRenderer renderer) {
        // A null renderer is ignored, so a skin absent from the event adds no layers.
        if (renderer != null) {
            // Layers are built with raw constructors here, hence the unchecked warning
            // suppression.
            renderer.m_115326_(new VestAttachmentLayer(renderer));
            renderer.m_115326_(new HelmetAttachmentLayer(renderer));
            renderer.m_115326_(new NvgEyeGlowLayer(renderer));
            renderer.m_115326_(new BeltAttachmentLayer(renderer));
            renderer.m_115326_(new ConfiguratorPreviewArmLayer(renderer));
            renderer.m_115326_(new PlateThirdPersonLayer(renderer));
        }
    }
}
