/*
 * Container for viewing and editing equipment presets. Slots 0 to 19 are proxy slots: 4 armor, 4
 * cosmetic and 12 curio slots for the current page. They are followed by 27 main-inventory slots
 * and 9 hotbar slots. Three DataSlots sync the selected preset, the active preset and the curio
 * page to the client. On the server, each proxy slot reads and writes the player's live equipment
 * through EquipmentService when the selected preset is the active one, and the stored Preset
 * otherwise. writeOpening and client must keep the same buffer layout.
 */
package jp.syravio.equipmentpresets.menu;

import java.util.ArrayList;
import java.util.List;

import jp.syravio.equipmentpresets.EquipmentPresetsMod;
import jp.syravio.equipmentpresets.data.EquipmentPresetData;
import jp.syravio.equipmentpresets.data.Preset;
import jp.syravio.equipmentpresets.network.ModNetwork;
import jp.syravio.equipmentpresets.service.EquipmentService;

import lain.mods.cos.api.CosArmorAPI;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

import org.jetbrains.annotations.NotNull;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;

public final class EquipmentPresetMenu extends AbstractContainerMenu
{
    /**
     * The 12 visible curio slots are laid out as 4 rows of 3.
     */
    public static final int CURIO_VISIBLE = 12;
    /**
     * 20 is 4 armor + 4 cosmetic + 12 curio slots. Any slot index below this is a proxy slot.
     */
    public static final int PRESET_SLOT_COUNT = 20;

    public static final int EQUIPMENT_X = 128;
    public static final int ARMOR_Y = 32;
    public static final int COSMETIC_X = 210;
    public static final int CURIOS_X = 252;
    public static final int CURIOS_Y = 32;
    public static final int INVENTORY_X = 128;
    public static final int INVENTORY_Y = 155;
    public static final int HOTBAR_Y = 213;

    private final Player player;
    private final EquipmentPresetData data;
    /**
     * Holds the curio slot layout captured when the menu opened. It is not refreshed while the
     * menu stays open.
     */
    private final List<EquipmentService.CurioRef> refs;
    private final String[] names;
    private final DataSlot selected = DataSlot.m_39401_();
    private final DataSlot active = DataSlot.m_39401_();
    private final DataSlot page = DataSlot.m_39401_();

    /**
     * Indexed by logical armor slot, from 0 for feet to 3 for head. Only the armor placement check
     * uses it.
     */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    public EquipmentPresetMenu(int id, Inventory inv, EquipmentPresetData data)
    {
        // The cast means this constructor can only be used with a server player.
        this(id, inv, data, EquipmentService.currentCurios((ServerPlayer) inv.f_35978_), names(data));
    }

    private EquipmentPresetMenu(int id, Inventory inv, EquipmentPresetData data, List<EquipmentService.CurioRef> refs, String[] names)
    {
        super(EquipmentPresetsMod.PRESET_MENU.get(), id);
        this.player = inv.f_35978_;
        this.data = data;
        this.refs = refs;
        this.names = names;
        this.selected.m_6422_(data.active());
        this.active.m_6422_(data.active());
        this.page.m_6422_(0);
        this.m_38895_(selected);
        this.m_38895_(active);
        this.m_38895_(page);

        for (int row = 0; row < 4; row++)
        {
            // Counting rows downward, the top row gets logical slot 3 (head) and the bottom row
            // gets 0 (feet).
            int logical = 3 - row;
            this.m_38897_(new ProxySlot(EQUIPMENT_X, ARMOR_Y + row * 18, Kind.ARMOR, logical));
        }
        for (int row = 0; row < 4; row++)
        {
            int logical = 3 - row;
            this.m_38897_(new ProxySlot(COSMETIC_X, ARMOR_Y + row * 18, Kind.COSMETIC, logical));
        }
        for (int i = 0; i < CURIO_VISIBLE; i++)
        {
            // Lays out three columns 42 apart and rows 22 apart. For i = 5: column 2, row 1, so x
            // = 252 + 84 = 336 and y = 32 + 22 = 54.
            this.m_38897_(new ProxySlot(CURIOS_X + (i % 3) * 42, CURIOS_Y + (i / 3) * 22, Kind.CURIO, i));
        }

        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 9; col++)
            {
                // Inventory index = col + row * 9 + 9, so the main inventory covers 9 to 35 and
                // the hotbar 0 to 8.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, INVENTORY_X + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; col++)
        {
            this.m_38897_(new Slot(inv, col, INVENTORY_X + col * 18, HOTBAR_Y));
        }
    }

    /**
     * Reads the fields in the order writeOpening writes them: count, active index, names of up to
     * 32 characters, the number of curio refs, then a type and an index for each ref.
     */
    public static EquipmentPresetMenu client(int id, Inventory inv, FriendlyByteBuf b)
    {
        int count = b.m_130242_();
        int active = b.m_130242_();
        EquipmentPresetData d = new EquipmentPresetData();
        // ensureSize only grows the list, so if count is below 5 the data still holds five
        // presets. name(i) guards against that mismatch.
        d.ensureSize(count);
        d.setActive(active);
        String[] n = new String[count];
        for (int i = 0; i < count; i++)
        {
            n[i] = b.m_130136_(32);
            d.preset(i).setName(n[i]);
        }
        int rc = b.m_130242_();
        List<EquipmentService.CurioRef> refs = new ArrayList<>();
        for (int i = 0; i < rc; i++)
        {
            refs.add(new EquipmentService.CurioRef(b.m_130277_(), b.m_130242_()));
        }
        return new EquipmentPresetMenu(id, inv, d, refs, n);
    }

    public static void writeOpening(FriendlyByteBuf b, ServerPlayer p, EquipmentPresetData d)
    {
        b.m_130130_(d.size());
        b.m_130130_(d.active());
        for (int i = 0; i < d.size(); i++)
        {
            b.m_130072_(d.preset(i).name(), 32);
        }
        // The curio refs come from the player's current curio slots, so every preset is edited
        // against the live slot layout.
        List<EquipmentService.CurioRef> r = EquipmentService.currentCurios(p);
        b.m_130130_(r.size());
        for (EquipmentService.CurioRef x : r)
        {
            b.m_130070_(x.type());
            b.m_130130_(x.index());
        }
    }

    private static String[] names(EquipmentPresetData d)
    {
        String[] n = new String[d.size()];
        for (int i = 0; i < n.length; i++)
        {
            n[i] = d.preset(i).name();
        }
        return n;
    }

    private enum Kind
    {
        ARMOR,
        COSMETIC,
        CURIO
    }

    private final class ProxySlot extends Slot
    {
        private final Kind kind;
        private final int logical;

        ProxySlot(int x, int y, Kind kind, int logical)
        {
            super(new SimpleContainer(1), 0, x, y);
            this.kind = kind;
            this.logical = logical;
        }

        private EquipmentService.CurioRef ref()
        {
            // The page offset applies to all slot kinds but only matters for curios. For example,
            // page 1, logical 2 gives index 14, and an index past the end of refs gives null.
            int i = page() * CURIO_VISIBLE + logical;
            return i >= 0 && i < refs.size() ? refs.get(i) : null;
        }

        @Override
        @NotNull
        public ItemStack m_7993_()
        {
            // On the client side the slot shows its own one-item container, which the menu's
            // normal sync fills.
            if (player.m_9236_().f_46443_)
            {
                return super.m_7993_();
            }
            // When the selected preset is the active one, the slot shows what the player is
            // wearing. Otherwise it shows the stored Preset.
            Preset pr = data.preset(selected());
            if (kind == Kind.ARMOR)
            {
                return selected() == active() ? EquipmentService.getArmor((ServerPlayer) player, logical) : pr.armor(logical);
            }
            if (kind == Kind.COSMETIC)
            {
                return selected() == active() ? EquipmentService.getCosmetic((ServerPlayer) player, logical) : pr.cosmetic(logical);
            }
            EquipmentService.CurioRef r = ref();
            return r == null ? ItemStack.f_41583_
                    : (selected() == active() ? EquipmentService.getCurio((ServerPlayer) player, r.type(), r.index()) : pr.curio(r.type(), r.index()));
        }

        @Override
        public void m_5852_(@NotNull ItemStack s)
        {
            if (player.m_9236_().f_46443_)
            {
                super.m_5852_(s);
                return;
            }
            // Writes go to the same target the read chose: live equipment when the selected preset
            // is active, the stored Preset otherwise.
            Preset pr = data.preset(selected());
            if (kind == Kind.ARMOR)
            {
                if (selected() == active())
                {
                    EquipmentService.setArmor((ServerPlayer) player, logical, s);
                }
                else
                {
                    pr.setArmor(logical, s);
                }
            }
            else if (kind == Kind.COSMETIC)
            {
                if (selected() == active())
                {
                    EquipmentService.setCosmetic((ServerPlayer) player, logical, s);
                }
                else
                {
                    pr.setCosmetic(logical, s);
                }
            }
            else
            {
                EquipmentService.CurioRef r = ref();
                if (r != null)
                {
                    if (selected() == active())
                    {
                        EquipmentService.setCurio((ServerPlayer) player, r.type(), r.index(), s);
                    }
                    else
                    {
                        pr.setCurio(r.type(), r.index(), s);
                    }
                }
            }
            this.m_6654_();
        }

        /**
         * Takes items by writing the remainder back through the setter, so the change reaches
         * either the live equipment or the preset. For example, with 16 in the slot and amount 5,
         * it returns 5 and leaves 11.
         */
        @Override
        @NotNull
        public ItemStack m_6201_(int amount)
        {
            ItemStack current = this.m_7993_();
            if (current.m_41619_() || amount <= 0)
            {
                return ItemStack.f_41583_;
            }
            ItemStack taken = current.m_41777_();
            taken.m_41764_(Math.min(amount, current.m_41613_()));
            ItemStack remainder = current.m_41777_();
            remainder.m_41774_(taken.m_41613_());
            this.m_5852_(remainder);
            return taken;
        }

        /**
         * Armor must fit the matching equipment slot, and curios are checked against their slot
         * type and index. Cosmetic slots accept any stack.
         */
        @Override
        public boolean m_5857_(@NotNull ItemStack s)
        {
            if (kind == Kind.ARMOR)
            {
                return s.canEquip(ARMOR[logical], player);
            }
            if (kind == Kind.CURIO)
            {
                EquipmentService.CurioRef r = ref();
                return r != null && CuriosApi.isStackValid(new SlotContext(r.type(), player, r.index(), false, true), s);
            }
            return true;
        }

        /**
         * Stored presets are never locked. On the live preset, binding-cursed armor stays put
         * outside creative mode, and a curio's own canUnequip decides whether it can be taken. A
         * stack with no curio capability is allowed.
         */
        @Override
        public boolean m_8010_(Player p)
        {
            if (selected() != active())
            {
                return true;
            }
            ItemStack current = this.m_7993_();
            if (kind == Kind.ARMOR && EnchantmentHelper.m_44920_(current) && !p.m_7500_())
            {
                return false;
            }
            if (kind == Kind.CURIO && !current.m_41619_())
            {
                EquipmentService.CurioRef r = ref();
                return r != null && CuriosApi.getCurio(current).map(given -> given.canUnequip(new SlotContext(r.type(), p, r.index(), false, true))).orElse(true);
            }
            return true;
        }

        /**
         * Curio slots that have no ref on the current page are hidden.
         */
        @Override
        public boolean m_6659_()
        {
            return kind != Kind.CURIO || ref() != null;
        }

        @Override
        public int m_6641_()
        {
            return 1;
        }
    }

    public int selected()
    {
        return selected.m_6501_();
    }

    public int active()
    {
        return active.m_6501_();
    }

    public int page()
    {
        return page.m_6501_();
    }

    /**
     * Rounds up and never returns less than one. For example, 0 refs give 1 page, 13 give 2 and 24
     * give 2.
     */
    public int pages()
    {
        return Math.max(1, (refs.size() + CURIO_VISIBLE - 1) / CURIO_VISIBLE);
    }

    public String name(int i)
    {
        return i >= 0 && i < names.length ? names[i] : "";
    }

    public List<EquipmentService.CurioRef> refs()
    {
        return refs;
    }

    /**
     * Out-of-range preferences fall back to the active preset, and the change is then pushed to
     * the client.
     */
    public void syncFromData(int preferred)
    {
        active.m_6422_(data.active());
        selected.m_6422_(preferred >= 0 && preferred < data.size() ? preferred : data.active());
        this.m_38946_();
    }

    /**
     * Button ids: 0 to size-1 only select a preset; 300 + i selects preset i and switches to it;
     * 110 and 111 move to the previous and next curio page; 200 to 203 toggle the skin flag of one
     * cosmetic slot.
     */
    @Override
    public boolean m_6366_(Player p, int button)
    {
        if (button >= 0 && button < data.size())
        {
            selected.m_6422_(button);
            this.m_38946_();
            return true;
        }
        if (button >= 300 && button < 300 + data.size())
        {
            int target = button - 300;
            selected.m_6422_(target);
            // A switch only happens on the server and only to a different preset. Afterwards
            // active is re-read from the data, so it reflects what switchTo actually left set.
            if (p instanceof ServerPlayer sp && target != active())
            {
                EquipmentService.Result r = EquipmentService.switchTo(sp, data, target);
                active.m_6422_(data.active());
                ModNetwork.sendResult(sp, r);
                this.m_38946_();
            }
            return true;
        }
        if (button == 110)
        {
            // The page index is clamped between 0 and pages() - 1.
            page.m_6422_(Math.max(0, page() - 1));
            this.m_38946_();
            return true;
        }
        if (button == 111)
        {
            page.m_6422_(Math.min(pages() - 1, page() + 1));
            this.m_38946_();
            return true;
        }
        if (button >= 200
                && button < 200 + 4
                && p instanceof ServerPlayer sp)
        {
            int i = button - 200;
            // Reads the current skin flag either from Cosmetic Armor's live stacks or from the
            // selected preset, then writes back its inverse.
            boolean value = selected() == active()
                    ? CosArmorAPI.getCAStacks(sp.m_20148_()).isSkinArmor(i)
                    : data.preset(selected()).cosmeticSkin(i);
            if (selected() == active())
            {
                CosArmorAPI.getCAStacks(sp.m_20148_()).setSkinArmor(i, !value);
            }
            else
            {
                data.preset(selected()).setCosmeticSkin(i, !value);
            }
            this.m_38946_();
            return true;
        }
        return false;
    }

    @Override
    public ItemStack m_7648_(Player p, int index)
    {
        if (index < 0 || index >= this.f_38839_.size())
        {
            return ItemStack.f_41583_;
        }
        Slot source = this.f_38839_.get(index);
        if (!source.m_6657_())
        {
            return ItemStack.f_41583_;
        }

        ItemStack stack = source.m_7993_();
        ItemStack copy = stack.m_41777_();
        // A proxy stack moves into the inventory range and fills from the end, because the reverse
        // flag is true.
        if (index < PRESET_SLOT_COUNT)
        {
            if (!this.m_38903_(stack, PRESET_SLOT_COUNT, this.f_38839_.size(), true))
            {
                return ItemStack.f_41583_;
            }
        }
        else
        {
            boolean moved = false;
            // An inventory stack tries the armor slots first and then the visible curio slots.
            // Cosmetic slots 4 to 7 are never a shift-click target.
            for (int i = 0; i < 4 && !moved; i++)
            {
                Slot target = this.f_38839_.get(i);
                if (!target.m_6657_() && target.m_5857_(stack))
                {
                    moved = this.m_38903_(stack, i, i + 1, false);
                }
            }
            for (int i = 8; i < PRESET_SLOT_COUNT && !moved; i++)
            {
                Slot target = this.f_38839_.get(i);
                if (target.m_6659_() && !target.m_6657_() && target.m_5857_(stack))
                {
                    moved = this.m_38903_(stack, i, i + 1, false);
                }
            }
            if (!moved)
            {
                return ItemStack.f_41583_;
            }
        }

        // The merge shrinks stack in place. Because a proxy slot may hand back live equipment, the
        // result is written back through the slot's own setter.
        if (stack.m_41619_())
        {
            source.m_5852_(ItemStack.f_41583_);
        }
        else
        {
            source.m_6654_();
        }
        return copy;
    }

    @Override
    public boolean m_6875_(Player p)
    {
        // Only the player who opened the menu, and only while that player is alive, can keep it
        // open.
        return p == player && p.m_6084_();
    }
}
