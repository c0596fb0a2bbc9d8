/*
 * Forge mod entry point that registers itself on the Forge event bus so its two handlers run: one
 * adds an "arrowcompat check <player>" command, the other runs a self-test once the server has
 * started. Both paths build a bow stack and an arrow stack and call ArrowItem.isInfinite, which
 * passes through the mixin in this package, so they report the combined rule rather than the
 * unmodified check. hasEndlessQuiver is the shared test that the command's bow search and the
 * mixin both use.
 */
package jp.syravio.arrowinfinitycompat;

import com.mojang.logging.LogUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

@Mod(ArrowInfinityCompat.MOD_ID)
public final class ArrowInfinityCompat {
	public static final String MOD_ID = "arrowinfinitycompat";
	private static final Logger LOGGER = LogUtils.getLogger();
	public static final ResourceLocation ENDLESS_QUIVER = new ResourceLocation("apotheosis", "endless_quiver");

	public ArrowInfinityCompat() {
		MinecraftForge.EVENT_BUS.register(this);
	}

	/**
	 * Looks the enchantment up in the registry on every call, so a missing Apotheosis gives false
	 * rather than an error; the short-circuit keeps a null enchantment from reaching
	 * EnchantmentHelper.
	 */
	public static boolean hasEndlessQuiver(ItemStack bow) {
		Enchantment enchantment = ForgeRegistries.ENCHANTMENTS.getValue(ENDLESS_QUIVER);
		return enchantment != null && EnchantmentHelper.m_44843_(enchantment, bow) > 0;
	}

	@SubscribeEvent
	public void registerCommands(RegisterCommandsEvent event) {
		// Builds the tree arrowcompat, then check, then a player argument, and hands the resolved
		// player to check; the executes lambda runs only for sources that pass the requires
		// predicate.
		event.getDispatcher().register(Commands.m_82127_("arrowcompat").requires(source -> source.m_6761_(2)).then(Commands.m_82127_("check")
				.then(Commands.m_82129_("player", EntityArgument.m_91466_()).executes(context -> check(context.getSource(), EntityArgument.m_91474_(context, "player"))))));
	}

	@SubscribeEvent
	public void verifyRuntimeCompatibility(ServerStartedEvent event) {
		Enchantment endless = ForgeRegistries.ENCHANTMENTS.getValue(ENDLESS_QUIVER);
		Item obsidianArrowItem = ForgeRegistries.ITEMS.getValue(new ResourceLocation("apotheosis", "obsidian_arrow"));
		// Both registry entries must exist and the arrow must be an ArrowItem, since the bound
		// arrowItem is what isInfinite is called on; otherwise the test logs and stops.
		if (endless == null || !(obsidianArrowItem instanceof ArrowItem arrowItem)) {
			LOGGER.info("Arrow Infinity Compat self-test skipped because Apotheosis is not installed.");
			return;
		}

		// Simulates a bow with Endless Quiver shooting an obsidian arrow
		ItemStack bow = new ItemStack(Items.f_42411_);
		bow.m_41663_(endless, 1);
		ItemStack arrow = new ItemStack(obsidianArrowItem);
		// isInfinite takes a Player, and FakePlayerFactory supplies one from the server even
		// though nobody has joined yet.
		FakePlayer player = FakePlayerFactory.getMinecraft(event.getServer().m_129783_());
		boolean infinite = arrowItem.isInfinite(arrow, bow, player);
		if (infinite) {
			LOGGER.info("Arrow Infinity Compat self-test passed: Apotheosis obsidian arrows are infinite.");
		} else {
			LOGGER.error("Arrow Infinity Compat self-test FAILED: Apotheosis obsidian arrows would be consumed.");
		}
	}

	/**
	 * Returns 1 when the found arrow is infinite and 0 when it is not or when either stack is
	 * missing, and that number becomes the command's result.
	 */
	private static int check(CommandSourceStack source, ServerPlayer player) {
		// Takes the first stack in list order that passes hasEndlessQuiver, so with two such bows
		// only the earlier one is checked.
		ItemStack bow = player.m_150109_().f_35974_.stream().filter(ArrowInfinityCompat::hasEndlessQuiver).findFirst().orElse(ItemStack.f_41583_);
		// Picks the first ArrowItem in the same list, which need not be the arrow a bow would
		// actually fire.
		ItemStack arrow = player.m_150109_().f_35974_.stream().filter(stack -> stack.m_41720_() instanceof ArrowItem).findFirst().orElse(ItemStack.f_41583_);
		if (bow.m_41619_() || arrow.m_41619_()) {
			source.m_81352_(Component.m_237113_("No Endless Quiver bow or arrow found for " + player.m_36316_().getName()));
			return 0;
		}

		// The cast holds because the arrow search kept only stacks whose item is an ArrowItem.
		boolean result = ((ArrowItem) arrow.m_41720_()).isInfinite(arrow, bow, player);
		// endlessQuiver=true is written as a constant, because the bow was chosen by the
		// hasEndlessQuiver filter.
		source.m_288197_(() -> Component.m_237113_("Arrow Infinity Compat: player=" + player.m_36316_().getName() + ", arrow=" + ForgeRegistries.ITEMS.getKey(arrow.m_41720_()) + ", endlessQuiver=true, finalInfinite=" + result), false);
		return result ? 1 : 0;
	}
}
