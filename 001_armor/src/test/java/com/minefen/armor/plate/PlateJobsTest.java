package com.minefen.armor.plate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.minefen.armor.ArmorTests;
import com.minefen.armor.client.renderer.plate.PlateAnimationController;

import host.Host;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PlateJobsTest {
    private ServerPlayer player;

    @BeforeEach
    void boot() {
        player = ArmorTests.boot();
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            Host.tick();
        }
    }

    /** Dev puts the vest on from the hand, as a player does. */
    private ItemStack wearVest() {
        player.m_21008_(InteractionHand.MAIN_HAND, ArmorTests.stack("jpc_black"));
        Host.useItem(InteractionHand.MAIN_HAND);
        return player.m_6844_(EquipmentSlot.CHEST);
    }

    @Test
    void usingAPlateWhileWearingACarrierStoresItInFront() {
        ItemStack vest = wearVest();
        player.m_21008_(InteractionHand.MAIN_HAND, ArmorTests.stack("steel_plate"));
        Host.useItem(InteractionHand.MAIN_HAND);
        assertTrue(PlateAnimationController.isLocalActive());
        ticks(PlateOperation.INSERT_FRONT.commitTick());
        assertEquals(ArmorTests.item("steel_plate"), ArmorPlateState.get(vest, PlateSide.FRONT).m_41720_());
        assertTrue(player.m_21205_().m_41619_());
    }

    @Test
    void aProjectileOnTheFrontPlateLosesUpToItsCapacity() {
        ItemStack vest = wearVest();
        ArmorPlateState.set(vest, PlateSide.FRONT, ArmorTests.stack("steel_plate"));
        Vec3 front = new Vec3(0, 1.08, 10);
        assertFalse(Host.shoot(front, 5));
        assertEquals(20, player.m_21223_());
        assertEquals(0, player.f_19802_);
        ticks(1);
        assertTrue(Host.shoot(front, 10));
        assertEquals(17, player.m_21223_());
        ItemStack plate = ArmorPlateState.get(vest, PlateSide.FRONT);
        assertEquals(12, plate.m_41773_());
    }
}
