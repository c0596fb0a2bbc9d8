/*
 * Checks the arrow infinity compatibility inside the host JVM. A single boot before all tests
 * records standard error; the tests then call ArrowItem.isInfinite on arrow and bow stacks, run
 * /arrowcompat check and read its replies, and boot again to see the self-test. The start log is
 * taken before any test calls endlessQuiver, so it shows a start without apotheosis.
 */
package jp.syravio.arrowinfinitycompat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import host.Host;
import host.Messages;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArrowInfinityCompatTest {
    private static String startLog;

    @BeforeAll
    static void boot() {
        startLog = captureErr(Host::boot);
    }

    private static String captureErr(Runnable action) {
        // System.err is swapped only while action runs. The finally restores it even if action
        // throws, so later output goes to the console again.
        PrintStream original = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buffer, true));
        try {
            action.run();
        } finally {
            System.setErr(original);
        }
        return buffer.toString();
    }

    /** Apotheosis joins as the start's --with loads it. */
    private static Enchantment endlessQuiver() {
        // This has to come before the lookup so that the registry holds the Endless Quiver
        // enchantment.
        Host.with("apotheosis");
        return ForgeRegistries.ENCHANTMENTS.getValue(ArrowInfinityCompat.ENDLESS_QUIVER);
    }

    private static ItemStack bow(Enchantment enchantment) {
        ItemStack bow = new ItemStack(Items.f_42411_);
        bow.m_41663_(enchantment, 1);
        return bow;
    }

    private static boolean infinite(ItemStack arrow, ItemStack bow) {
        return ((ArrowItem) arrow.m_41720_()).isInfinite(arrow, bow, Host.player());
    }

    @Test
    void infinityCoversOnlyThePlainArrowAndEndlessQuiverCoversAny() {
        ItemStack tipped = new ItemStack(Items.f_42738_);
        // An f_44952_ bow makes only the f_42412_ arrow infinite, not the tipped one, and an
        // unenchanted bow makes neither. Endless Quiver covers the tipped arrow too.
        assertTrue(infinite(new ItemStack(Items.f_42412_), bow(Enchantments.f_44952_)));
        assertFalse(infinite(tipped, bow(Enchantments.f_44952_)));
        assertFalse(infinite(new ItemStack(Items.f_42412_), new ItemStack(Items.f_42411_)));
        assertTrue(infinite(tipped, bow(endlessQuiver())));
    }

    @Test
    void checkCommandReportsTheFinalResult() {
        ServerPlayer player = Host.player();
        player.m_150109_().m_6211_();
        Messages.clear();
        // With nothing found, the command returns 0 and gives a FAILURE reply. Once the Endless
        // Quiver bow and the tipped arrow are added, it returns 1.
        assertEquals(0, Host.command("/arrowcompat check Dev"));
        assertEquals("No Endless Quiver bow or arrow found for Dev", Messages.last().text());
        assertEquals(Messages.Kind.FAILURE, Messages.last().kind());

        player.m_150109_().m_36054_(bow(endlessQuiver()));
        player.m_150109_().m_36054_(new ItemStack(Items.f_42738_));
        assertEquals(1, Host.command("/arrowcompat check Dev"));
        assertEquals("Arrow Infinity Compat: player=Dev, arrow=minecraft:tipped_arrow, endlessQuiver=true, finalInfinite=true", Messages.last().text());
    }

    @Test
    void checkCommandIsHiddenBelowPermissionTwo() {
        Messages.clear();
        // Dispatches from a source given level 1, one below the two the command needs, so the
        // command reads as unknown and yields 0.
        int result = Host.server().m_129892_().m_230957_(Host.player().m_20203_().m_81325_(1), "/arrowcompat check Dev");
        assertEquals(0, result);
        assertTrue(Messages.last().text().startsWith("Unknown or incomplete command"));
    }

    @Test
    void selfTestSkipsWithoutApotheosisAndPassesThroughTheMixinWithIt() {
        assertTrue(startLog.contains("self-test skipped"), startLog);
        endlessQuiver();
        // After endlessQuiver has loaded apotheosis, a second boot runs the self-test, and it
        // passes.
        String log = captureErr(Host::boot);
        assertTrue(log.contains("self-test passed"), log);
    }
}
