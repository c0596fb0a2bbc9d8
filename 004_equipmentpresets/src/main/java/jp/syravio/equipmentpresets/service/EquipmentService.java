/*
 * Switches a player between stored equipment presets, covering four armor slots, four cosmetic
 * armor slots with their skin flags, and every Curios slot, and moves items from inactive presets
 * back into the main inventory. switchTo checks the request, takes the data lock, captures the
 * worn gear with capture, checks the target with validate, stores the captured gear into the
 * active preset and applies the target with apply. If any step throws, the captured loadout is put
 * back on the player and both presets are reset. Curios are removed and re-equipped in an order
 * that respects slot modifiers, so that slots granted by one curio exist while others use them.
 * recoverAll holds the same lock and tests a shadow inventory before touching the real one.
 */
package jp.syravio.equipmentpresets.service;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import jp.syravio.equipmentpresets.EquipmentPresetsMod;
import jp.syravio.equipmentpresets.config.CommonConfig;
import jp.syravio.equipmentpresets.data.EquipmentPresetData;
import jp.syravio.equipmentpresets.data.Preset;

import lain.mods.cos.api.CosArmorAPI;
import lain.mods.cos.api.inventory.CAStacksBase;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.PlayerMainInvWrapper;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotAttribute;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** Performs validated and rollback-protected equipment preset switches. */
public final class EquipmentService {
  /**
   * Index order used by every armor and cosmetic loop: 0 is FEET and 3 is HEAD. Any slot argument
   * outside 0..3 throws ArrayIndexOutOfBoundsException.
   */
  private static final EquipmentSlot[] ARMOR =
      {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

  private EquipmentService() {}

  /**
   * Returns one reference per Curios slot, ordered by type name and then by index. For example,
   * "ring" with 2 slots and "belt" with 1 gives belt#0, ring#0, ring#1. The list is empty when the
   * player has no Curios inventory.
   */
  public static List<CurioRef> currentCurios(ServerPlayer player) {
    List<CurioRef> refs = new ArrayList<>();
    CuriosApi.getCuriosInventory(player).ifPresent(handler -> handler.getCurios().entrySet().stream()
        .sorted(Map.Entry.comparingByKey()).forEach(e -> {
          for (int i = 0; i < e.getValue().getSlots(); i++) refs.add(new CurioRef(e.getKey(), i));
        }));
    return refs;
  }

  public static ItemStack getArmor(ServerPlayer player, int slot) {
    return player.m_6844_(ARMOR[slot]);
  }

  public static void setArmor(ServerPlayer player, int slot, ItemStack stack) {
    player.m_8061_(ARMOR[slot], stack);
  }

  public static ItemStack getCosmetic(ServerPlayer player, int slot) {
    return CosArmorAPI.getCAStacks(player.m_20148_()).getStackInSlot(slot);
  }

  public static void setCosmetic(ServerPlayer player, int slot, ItemStack stack) {
    CosArmorAPI.getCAStacks(player.m_20148_()).setStackInSlot(slot, stack);
  }

  /**
   * Falls back to ItemStack.f_41583_ when there is no Curios inventory, the type is unknown, or
   * slot is at or past that type's slot count. Negative slots are not guarded.
   */
  public static ItemStack getCurio(ServerPlayer player, String type, int slot) {
    return CuriosApi.getCuriosInventory(player).map(handler -> handler.getStacksHandler(type)
        .map(s -> slot < s.getSlots() ? s.getStacks().getStackInSlot(slot) : ItemStack.f_41583_)
        .orElse(ItemStack.f_41583_)).orElse(ItemStack.f_41583_);
  }

  public static void setCurio(ServerPlayer player, String type, int slot, ItemStack stack) {
    CuriosApi.getCuriosInventory(player).ifPresent(handler -> handler.setEquippedCurio(type, slot, stack));
  }

  /**
   * Checks run in this order: index range, same preset, recent damage, cooldown, lock. No state
   * changes until the lock is held, and the outer finally releases the lock on every return after
   * it.
   */
  public static Result switchTo(ServerPlayer player, EquipmentPresetData data, int targetIndex) {
    if (targetIndex < 0 || targetIndex >= data.size()) return Result.fail("message.equipmentpresets.failed", "invalid preset");
    if (targetIndex == data.active()) return Result.fail("message.equipmentpresets.same");
    // Only applies when combat switching is disabled and a last_hurt value was recorded. The
    // switch is refused while the current m_46467_() value is under 200 past that stored value.
    if (!CommonConfig.ALLOW_IN_COMBAT.get()
        && player.getPersistentData().m_128441_("equipmentpresets:last_hurt")
        && player.m_9236_().m_46467_() - player.getPersistentData().m_128454_("equipmentpresets:last_hurt") < 200)
      return Result.fail("message.equipmentpresets.combat");
    // The configured seconds are converted at 20 per second, so 5 seconds becomes 100 and is
    // compared against the same clock as lastSwitch.
    long cooldown = CommonConfig.COOLDOWN_SECONDS.get() * 20L;
    if (player.m_9236_().m_46467_() - data.lastSwitch() < cooldown) return Result.fail("message.equipmentpresets.cooldown");
    if (!data.lock()) return Result.fail("message.equipmentpresets.failed", "another operation is in progress");
    try {
      Preset source = data.preset(data.active()), target = data.preset(targetIndex);
      // The active preset's storage receives the worn gear through store, so it must start empty
      // or its existing items would be overwritten.
      if (!source.isEmpty()) return Result.fail("message.equipmentpresets.failed", "active preset storage is not empty; use recovery first");
      Loadout before = capture(player);
      Result valid = validate(player, before, target);
      if (!valid.ok()) return valid;
      // Taken before anything is changed, so restore can rebuild the target even after clearItems
      // or a partial apply.
      Preset targetBackup = target.copy();
      try {
        // The gear is stored before apply runs, because apply replaces what the player wears.
        store(source, before);
        apply(player, target);
        // The target's items are now on the player, so the target is cleared to avoid keeping them
        // in two places.
        target.clearItems();
        data.setActive(targetIndex);
        data.setLastSwitch(player.m_9236_().m_46467_());
        if (CommonConfig.DETAILED_LOGS.get())
          EquipmentPresetsMod.LOGGER.info("{} switched equipment preset {} -> {}", player.m_36316_().getName(), source.name(), target.name());
        return Result.ok("message.equipmentpresets.success");
      } catch (Throwable t) {
        try { apply(player, before); }
        catch (Throwable rollback) { EquipmentPresetsMod.LOGGER.error("Equipment preset rollback failed for {}", player.m_20148_(), rollback); }
        finally { source.clearItems(); restore(target, targetBackup); }
        EquipmentPresetsMod.LOGGER.error("Equipment preset switch failed for {}", player.m_20148_(), t);
        // Throwables without a message are reported by their simple class name instead.
        return Result.fail("message.equipmentpresets.failed", t.getMessage() == null ? t.getClass().getSimpleName() : t.getMessage());
      }
    } finally { data.unlock(); }
  }

  /**
   * Validates in three passes before any change: each non-empty target armor stack must be
   * equippable in its slot, no currently worn curio may refuse canUnequip, and each non-empty
   * target curio must pass isStackValid.
   */
  private static Result validate(ServerPlayer player, Loadout current, Preset target) {
    for (int i = 0; i < ARMOR.length; i++) {
      ItemStack s = target.armor(i);
      if (!s.m_41619_() && !s.canEquip(ARMOR[i], player)) return Result.fail("message.equipmentpresets.invalid_armor", s.m_41786_());
    }
    Optional<ICuriosItemHandler> opt = CuriosApi.getCuriosInventory(player).resolve();
    if (opt.isEmpty()) {
      // Without a Curios inventory, the switch fails only if the target defines at least one curio
      // slot for some type, whether or not those slots hold items.
      return target.curioTypes().stream().anyMatch(t -> target.curioCount(t) > 0)
          ? Result.fail("message.equipmentpresets.missing_slot", "Curios", 0) : Result.ok("message.equipmentpresets.success");
    }
    for (var e : current.curios.entrySet()) for (int i = 0; i < e.getValue().size(); i++) {
      ItemStack old = e.getValue().get(i);
      if (!old.m_41619_()) {
        SlotContext ctx = new SlotContext(e.getKey(), player, i, false, true);
        // A stack without a curio capability counts as removable.
        if (!CuriosApi.getCurio(old).map(c -> c.canUnequip(ctx)).orElse(true))
          return Result.fail("message.equipmentpresets.locked_curio", old.m_41786_(), e.getKey(), i + 1);
      }
    }
    for (String type : target.curioTypes()) for (int i = 0; i < target.curioCount(type); i++) {
      ItemStack next = target.curio(type, i);
      if (!next.m_41619_() && !CuriosApi.isStackValid(new SlotContext(type, player, i, false, true), next))
        return Result.fail("message.equipmentpresets.invalid_curio", next.m_41786_(), type, i + 1);
    }
    return Result.ok("message.equipmentpresets.success");
  }

  /**
   * Builds a snapshot from m_41777_() results for armor, cosmetics and curios, plus the four
   * cosmetic skin flags, so later changes to the player do not alter it. It is used both for store
   * and as the rollback source.
   */
  private static Loadout capture(ServerPlayer player) {
    List<ItemStack> armor = new ArrayList<>(), cosmetic = new ArrayList<>();
    boolean[] skin = new boolean[4];
    CAStacksBase ca = CosArmorAPI.getCAStacks(player.m_20148_());
    for (int i = 0; i < 4; i++) { armor.add(getArmor(player, i).m_41777_()); cosmetic.add(ca.getStackInSlot(i).m_41777_()); skin[i] = ca.isSkinArmor(i); }
    Map<String, List<ItemStack>> curios = new HashMap<>();
    CuriosApi.getCuriosInventory(player).ifPresent(handler -> handler.getCurios().forEach((type, stacksHandler) -> {
      List<ItemStack> list = new ArrayList<>();
      for (int i = 0; i < stacksHandler.getSlots(); i++) list.add(stacksHandler.getStacks().getStackInSlot(i).m_41777_());
      curios.put(type, list);
    }));
    return new Loadout(armor, cosmetic, skin, curios);
  }

  private static void store(Preset preset, Loadout loadout) {
    for (int i = 0; i < 4; i++) { preset.setArmor(i, loadout.armor.get(i)); preset.setCosmetic(i, loadout.cosmetic.get(i)); preset.setCosmeticSkin(i, loadout.skin[i]); }
    loadout.curios.forEach((type, list) -> { for (int i = 0; i < list.size(); i++) preset.setCurio(type, i, list.get(i)); });
  }

  /**
   * Curios are cleared first and equipped last, with armor and cosmetics in between. Removal
   * follows replaceCurios' own order, so slot modifiers are taken away before slots are emptied.
   */
  private static void apply(ServerPlayer player, Preset preset) {
    replaceCurios(player, curiosOf(preset));
    CAStacksBase ca = CosArmorAPI.getCAStacks(player.m_20148_());
    for (int i = 0; i < 4; i++) { setArmor(player, i, preset.armor(i).m_41777_()); ca.setStackInSlot(i, preset.cosmetic(i).m_41777_()); ca.setSkinArmor(i, preset.cosmeticSkin(i)); }
    equipCurios(player, curiosOf(preset));
  }

  /**
   * Same step order as the preset overload, used for rollback, with every stack passed through
   * m_41777_() before it is placed.
   */
  private static void apply(ServerPlayer player, Loadout loadout) {
    replaceCurios(player, loadout.curios);
    for (int i = 0; i < 4; i++) { setArmor(player, i, loadout.armor.get(i).m_41777_()); setCosmetic(player, i, loadout.cosmetic.get(i).m_41777_()); CosArmorAPI.getCAStacks(player.m_20148_()).setSkinArmor(i, loadout.skin[i]); }
    equipCurios(player, loadout.curios);
  }

  private static Map<String, List<ItemStack>> curiosOf(Preset preset) {
    Map<String, List<ItemStack>> out = new HashMap<>();
    for (String type : preset.curioTypes()) { List<ItemStack> list = new ArrayList<>(); for (int i = 0; i < preset.curioCount(type); i++) list.add(preset.curio(type, i)); out.put(type, list); }
    return out;
  }

  /**
   * Does nothing when the player has no Curios inventory. Stacks
   * are collected per type from the highest index down.
   */
  private static void replaceCurios(ServerPlayer player, Map<String, List<ItemStack>> ignoredTarget) {
    ICuriosItemHandler handler = CuriosApi.getCuriosInventory(player).resolve().orElse(null);
    if (handler == null) return;
    List<CurioPlacement> removals = new ArrayList<>();
    handler.getCurios().forEach((type, stacksHandler) -> {
      for (int i = stacksHandler.getSlots() - 1; i >= 0; i--) {
        ItemStack stack = stacksHandler.getStacks().getStackInSlot(i);
        if (stack.m_41619_()) continue;
        removals.add(placement(player, type, i, stack.m_41777_()));
      }
    });
    while (!removals.isEmpty()) {
      // Prefer removing curios whose slot modifiers affect no slot type still pending removal
      CurioPlacement next = removals.stream().filter(candidate -> removals.stream()
              .noneMatch(other -> other != candidate && candidate.changedSlotTypes.contains(other.type)))
          .findFirst().orElse(removals.get(0));
      ICuriosItemHandler current = CuriosApi.getCuriosInventory(player).resolve().orElseThrow(() -> new IllegalStateException("Curios inventory unavailable"));
      ICurioStacksHandler stacks = current.getCurios().get(next.type);
      if (stacks == null || next.index >= stacks.getSlots())
        throw new IllegalStateException("Curios slot changed before it could be cleared: " + next.type + " #" + (next.index + 1));
      Multimap<String, AttributeModifier> removedModifiers = slotModifiers(player, next.type, next.index, next.stack);
      if (!removedModifiers.isEmpty()) {
        current.removeSlotModifiers(removedModifiers);
        updateSlotSizes(current);
      }
      current.setEquippedCurio(next.type, next.index, ItemStack.f_41583_);
      removals.remove(next);
    }
  }

  /**
   * Equips every non-empty target stack, adding its slot modifiers after each placement so that
   * later placements can use the slots they create.
   */
  private static void equipCurios(ServerPlayer player, Map<String, List<ItemStack>> target) {
    List<CurioPlacement> pending = new ArrayList<>();
    target.forEach((type, list) -> {
      for (int i = 0; i < list.size(); i++) if (!list.get(i).m_41619_()) pending.add(placement(player, type, i, list.get(i).m_41777_()));
    });
    // Boolean false sorts before true, so stacks that change slot types are placed first, then by
    // type name and index.
    pending.sort(Comparator.<CurioPlacement, Boolean>comparing(x -> x.changedSlotTypes.isEmpty())
        .thenComparing(CurioPlacement::type).thenComparingInt(CurioPlacement::index));
    while (!pending.isEmpty()) {
      boolean progressed = false;
      for (var iterator = pending.iterator(); iterator.hasNext();) {
        CurioPlacement next = iterator.next();
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(player).resolve().orElseThrow(() -> new IllegalStateException("Curios inventory unavailable"));
        ICurioStacksHandler stacks = handler.getCurios().get(next.type);
        // The slot may not exist yet. It stays pending until a later pass, after some
        // slot-granting curio has been equipped.
        if (stacks == null || next.index >= stacks.getSlots()) continue;
        SlotContext ctx = new SlotContext(next.type, player, next.index, false, true);
        if (!CuriosApi.isStackValid(ctx, next.stack))
          throw new IllegalStateException(next.stack.m_41786_().getString() + " cannot be equipped in " + next.type + " #" + (next.index + 1));
        handler.setEquippedCurio(next.type, next.index, next.stack.m_41777_());
        Multimap<String, AttributeModifier> addedModifiers = slotModifiers(player, next.type, next.index, next.stack);
        if (!addedModifiers.isEmpty()) {
          handler.addTransientSlotModifiers(addedModifiers);
          updateSlotSizes(handler);
        }
        iterator.remove();
        progressed = true;
      }
      // A full pass that places nothing means the remaining slots can never appear, so the loop
      // stops instead of spinning forever.
      if (!progressed) {
        CurioPlacement missing = pending.get(0);
        throw new IllegalStateException("Required Curios slot is unavailable: " + missing.type + " #" + (missing.index + 1));
      }
    }
  }

  private static CurioPlacement placement(ServerPlayer player, String type, int index, ItemStack stack) {
    // Records which slot types the stack's modifiers change. Both ordering passes read this set.
    Set<String> changed = new HashSet<>(slotModifiers(player, type, index, stack).keySet());
    return new CurioPlacement(type, index, stack, changed);
  }

  /**
   * Keeps only modifiers whose attribute is a SlotAttribute and keys them by that attribute's slot
   * identifier. For example, a ring-slot bonus is keyed "ring".
   */
  private static Multimap<String, AttributeModifier> slotModifiers(ServerPlayer player, String type, int index, ItemStack stack) {
    SlotContext context = new SlotContext(type, player, index, false, true);
    Multimap<Attribute, AttributeModifier> attributes = CuriosApi.getAttributeModifiers(context,
        CuriosApi.getSlotUuid(context), stack);
    Multimap<String, AttributeModifier> slots = HashMultimap.create();
    attributes.keySet().forEach(attribute -> {
      if (attribute instanceof SlotAttribute slot)
        slots.putAll(slot.getIdentifier(), attributes.get(attribute));
    });
    return slots;
  }

  private static void updateSlotSizes(ICuriosItemHandler handler) {
    // Copies the collection first, so the loop does not iterate the handler's own collection while
    // update runs.
    List<ICurioStacksHandler> updates = new ArrayList<>(handler.getUpdatingInventories());
    updates.forEach(ICurioStacksHandler::update);
  }


  private static ItemStack get(Map<String, List<ItemStack>> map, String type, int i) {
    List<ItemStack> l = map.get(type); return l != null && i < l.size() ? l.get(i) : ItemStack.f_41583_;
  }
  /**
   * Rebuilds dest from src, including its name, after clearing whatever a failed switch left in
   * it.
   */
  private static void restore(Preset dest, Preset src) {
    dest.clearItems(); dest.setName(src.name());
    for (int i = 0; i < 4; i++) { dest.setArmor(i, src.armor(i)); dest.setCosmetic(i, src.cosmetic(i)); dest.setCosmeticSkin(i, src.cosmeticSkin(i)); }
    src.curioTypes().forEach(type -> { for (int i = 0; i < src.curioCount(type); i++) dest.setCurio(type, i, src.curio(type, i)); });
  }


  /** Moves all non-active preset items into inventory using a transactional shadow copy. */
  public static Result recoverAll(ServerPlayer player, EquipmentPresetData data) {
    // Uses the same lock as switchTo, so a recovery and a switch cannot run at once.
    if (!data.lock()) return Result.fail("message.equipmentpresets.failed", "another operation is in progress");
    try {
      PlayerMainInvWrapper inv = new PlayerMainInvWrapper(player.m_150109_());
      List<ItemStack> all = new ArrayList<>();
      for (int i = 0; i < data.size(); i++) if (i != data.active()) all.addAll(data.preset(i).allItems());
      ItemStackHandler shadow = new ItemStackHandler(inv.getSlots());
      for (int i = 0; i < inv.getSlots(); i++) shadow.setStackInSlot(i, inv.getStackInSlot(i).m_41777_());
      // Simulates every insertion on the copy first. If any stack has leftover items, the method
      // fails before the real inventory is changed.
      for (ItemStack s : all) if (!ItemHandlerHelper.insertItemStacked(shadow, s.m_41777_(), false).m_41619_()) return Result.fail("message.equipmentpresets.inventory_full");
      for (ItemStack s : all) if (!ItemHandlerHelper.insertItemStacked(inv, s, false).m_41619_()) return Result.fail("message.equipmentpresets.failed", "inventory changed during recovery");
      // Presets are emptied only after every real insertion succeeded.
      for (int i = 0; i < data.size(); i++) if (i != data.active()) data.preset(i).clearItems();
      return Result.ok("message.equipmentpresets.recovered");
    } finally { data.unlock(); }
  }

  private record Loadout(List<ItemStack> armor, List<ItemStack> cosmetic, boolean[] skin, Map<String, List<ItemStack>> curios) {}

  public record CurioRef(String type, int index) {}
  /**
   * changedSlotTypes holds the slot identifiers that this stack's slot modifiers affect.
   */
  private record CurioPlacement(String type, int index, ItemStack stack, Set<String> changedSlotTypes) {}
  /**
   * message is a translatable Component built from a message key and optional arguments.
   */
  public record Result(boolean ok, Component message) {
    static Result ok(String key) { return new Result(true, Component.m_237115_(key)); }
    static Result fail(String key, Object... args) { return new Result(false, Component.m_237110_(key, args)); }
  }
}
