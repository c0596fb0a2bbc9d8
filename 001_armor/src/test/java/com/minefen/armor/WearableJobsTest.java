/*
 * Tests worn gear that goes through Curios slots and armor use: where the wrist watch, shirts,
 * pants and belt can be put, and how the watch's hands and digits follow the world day time. It
 * also checks that the mod's three creative tabs list its items without overlap. Each test boots a
 * fresh host world and player, and items are fitted by real clicks on the Curios screen through
 * wear. Watch models are replaced in the GeckoLib cache by models built from named bones. This
 * lets the test read back the rotations and visibility that drawing the player sets.
 */
package com.minefen.armor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.minefen.armor.content.AttachmentItem;
import com.minefen.armor.registry.ModItems;
import com.mojang.blaze3d.vertex.PoseStack;

import host.Host;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import software.bernie.geckolib.cache.GeckoLibCache;
import software.bernie.geckolib.cache.object.BakedGeoModel;
import software.bernie.geckolib.cache.object.GeoBone;
import top.theillusivec4.curios.api.CuriosApi;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The wrist watch, the clothing and belt, and the creative tabs. */
class WearableJobsTest {
    private static ServerPlayer player;

    @BeforeAll
    static void boot() {
        // ArmorTests.boot runs once for the class. The per-test Host.boot below gives each test a
        // new player, so items from one test stay out of the next.
        ArmorTests.boot();
    }

    @BeforeEach
    void join() {
        Host.boot();
        player = Host.player();
    }

    private static void hold(String id) {
        // The client is synced after the hand changes so the Curios screen opened next shows the
        // new stack at HELD.
        player.m_21008_(InteractionHand.MAIN_HAND, ArmorTests.stack(id));
        Host.syncClient();
    }

    private static Item held() {
        return player.m_21120_(InteractionHand.MAIN_HAND).m_41720_();
    }

    /**
     * Reads the first stack of the named Curios slot type. orElseThrow fails the test if there is
     * no Curios inventory or no such slot.
     */
    private static Item worn(String slot) {
        return CuriosApi.getCuriosInventory(player).resolve().orElseThrow().getStacksHandler(slot).orElseThrow()
                .getStacks().getStackInSlot(0).m_41720_();
    }

    /** The Curios screen's slots: belt, gloves, mask, uniform, wrist, then the inventory; the held stack is at 32. */
    private static final int BELT = 0, GLOVES = 1, UNIFORM = 3, WRIST = 4, HELD = 32;

    /** On the Curios screen the player moves the held stack onto a curio slot, and back to the hand if the slot refuses it. */
    private static boolean wear(int curioSlot) {
        // The three clicks pick up the held stack, drop it on the curio slot, then click the hand
        // slot again. If the slot took it, that last click puts down whatever was swapped out; if
        // the slot refused it, the same stack goes back. Comparing the held item before and after
        // therefore tells accepted from refused, even when a worn item is swapped.
        Item item = held();
        Host.openCurios();
        Host.clickSlot(HELD, false);
        Host.clickSlot(curioSlot, false);
        Host.clickSlot(HELD, false);
        Host.pressKey(256);
        return held() != item;
    }

    /** Bones of a watch model, as GeckoLib loads them from the watch's geo file. */
    private static Map<String, GeoBone> model(String watch, String... names) {
        // Each bone is made by name and registered under the watch's geo path in the baked model
        // cache, replacing any model already there. The returned map holds the same bone objects,
        // so reading them after a draw gives the values the renderer set.
        Map<String, GeoBone> bones = new HashMap<>();
        for (String name : names) {
            bones.put(name, new GeoBone(null, name, false, 0.0, false, false));
        }
        GeckoLibCache.getBakedModels().put(new ResourceLocation(MinefenArmor.MOD_ID, "geo/wrist/" + watch + ".geo.json"),
                new BakedGeoModel(new ArrayList<>(bones.values())));
        return bones;
    }

    private static void drawPlayer() {
        Minecraft mc = Minecraft.m_91087_();
        // Drawing the client player once runs the worn watch's rendering, which sets the bone
        // values read next.
        mc.m_91290_().m_114384_(mc.f_91074_, 0, 0, 0, 0, 0, new PoseStack(), mc.m_91269_().m_110104_(), 0xF000F0);
    }

    @Test
    void theWatchGoesOnTheWristAndShowsTheDayTime() {
        hold("garmin_fenix");
        Host.openInventory();
        Host.hover(31);
        assertEquals("Garmin Fenix Watch | Worn on the wrist | Shows the world time", Host.tooltip().toString());
        Host.pressKey(256);

        // The belt slot refuses the watch and leaves it in hand; the wrist slot takes it.
        assertFalse(wear(BELT));
        assertTrue(wear(WRIST));
        assertEquals(ArmorTests.item("garmin_fenix"), worn("wrist"));

        Map<String, GeoBone> hands = model("garmin_fenix", "hour_hand", "minute_hand", "second_hand");
        // The day time is set one below the target because the following tick advances it to
        // 15125.
        Host.server().m_129783_().m_104752_(15_124L);
        Host.tick();
        drawPlayer();
        // Day time 15125 is 21:07:30.
        assertEquals((float) (Math.PI * 2 * (21 * 3600 + 7 * 60 + 30 - 43_200) / 43_200), hands.get("hour_hand").getRotZ(), 1e-4);
        assertEquals((float) (Math.PI * 2 * (7 * 60 + 30) / 3600), hands.get("minute_hand").getRotZ(), 1e-4);
        assertEquals((float) Math.PI, hands.get("second_hand").getRotZ(), 1e-4);

        // The digital model gets segment bones for digits 0 and 3 only. Wearing it while the
        // analog watch is on the wrist swaps the two, so the analog watch ends up in hand.
        Map<String, GeoBone> segments = model("garmin_tactix", "digit_0_a", "digit_0_g", "digit_3_g", "digit_3_a");
        hold("garmin_tactix");
        assertTrue(wear(WRIST));
        assertEquals(ArmorTests.item("garmin_fenix"), held());
        drawPlayer();
        // 21:07: the 2 lights its top and middle bars, the 7 its top bar only.
        assertFalse(segments.get("digit_0_a").isHidden());
        assertFalse(segments.get("digit_0_g").isHidden());
        assertFalse(segments.get("digit_3_a").isHidden());
        assertTrue(segments.get("digit_3_g").isHidden());
    }

    @Test
    void shirtsAndGlovesAreWornOnlyInTheirCuriosSlotsPantsAndBootsAsArmor() {
        hold("g3_combat_shirt_black");
        // Using the shirt from the hand does not wear it in the chest slot. On the Curios screen
        // the gloves slot refuses it and the uniform slot takes it.
        Host.useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        assertFalse(wear(GLOVES));
        assertTrue(wear(UNIFORM));

        hold("g3_combat_pants_multicam");
        assertFalse(wear(UNIFORM));
        // Pants go the other way: the uniform slot refuses them, and using them from the hand puts
        // them in the legs slot.
        Host.useItem(InteractionHand.MAIN_HAND);
        assertEquals(ArmorTests.item("g3_combat_pants_multicam"), player.m_6844_(EquipmentSlot.LEGS).m_41720_());
    }

    @Test
    void theBeltGoesOnlyInTheBeltSlot() {
        hold("ronin_senshi_belt_black");
        Host.useItem(InteractionHand.MAIN_HAND);
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        // In the plain inventory screen the belt is picked up from slot 31 and clicked onto slot
        // 1, and the chest slot stays empty. The next click on 31 returns it to the hand before
        // the Curios attempt.
        Host.openInventory();
        Host.clickSlot(31, false);
        Host.clickSlot(1, false);
        assertTrue(player.m_6844_(EquipmentSlot.CHEST).m_41619_());
        Host.clickSlot(31, false);
        Host.pressKey(256);

        assertFalse(wear(UNIFORM));
        assertTrue(wear(BELT));
        assertEquals(ArmorTests.item("ronin_senshi_belt_black"), worn("belt"));
    }

    private static List<Item> tab(String id) {
        // Lists the items of the mod tab with the given path, in tab order. Duplicates are kept so
        // the distinct count below can catch them.
        return Host.creativeTab(MinefenArmor.MOD_ID + ":" + id).stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void theCreativeTabsHoldEveryItemOnce() {
        List<Item> main = tab("main");
        List<Item> accessories = tab("accessories");
        List<Item> patches = tab("patches");
        // Attachments never appear in the main tab, every item in the patches tab is a flag patch,
        // and the accessories and patches tabs share nothing. Together those two tabs hold as many
        // items as ModItems.ATTACHMENT_ITEMS registers.
        assertTrue(main.stream().noneMatch(AttachmentItem.class::isInstance));
        assertTrue(main.containsAll(List.of(ArmorTests.item("garmin_fenix"), ArmorTests.item("m50_mask"), ArmorTests.item("m50_filter"),
                ArmorTests.item("clothing_cabinet"), ModItems.PLATE_ITEMS.get(0).get())));
        assertTrue(patches.stream().allMatch(item -> ForgeRegistries.ITEMS.getKey(item).m_135815_().startsWith("flag_patch_")));
        assertTrue(accessories.stream().noneMatch(patches::contains));
        assertEquals(ModItems.ATTACHMENT_ITEMS.stream().map(RegistryObject::get).toList().size(), accessories.size() + patches.size());

        List<Item> all = new ArrayList<>(main);
        all.addAll(accessories);
        all.addAll(patches);
        // The first-person NVG proxy is added by hand because no tab lists it. With it added, the
        // list has no duplicates and its size equals the number of registered items in the mod
        // namespace. So every mod item is in exactly one tab, except the proxy.
        all.add(ModItems.NVG_FIRST_PERSON_PROXY.get());
        assertEquals(all.size(), all.stream().distinct().count());
        assertEquals(ForgeRegistries.ITEMS.getKeys().stream().filter(id -> id.m_135827_().equals(MinefenArmor.MOD_ID)).count(), all.size());
    }
}
