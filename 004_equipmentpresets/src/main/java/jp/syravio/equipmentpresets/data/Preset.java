/*
 * Models one named loadout: four armor slots, four cosmetic slots each with a skin flag, and curio
 * slots grouped by type name in lists that grow when needed. An empty slot holds the shared empty
 * ItemStack, never null. save writes each slot list as its non-empty stacks tagged with their
 * index, followed by one size-marker entry. That lets loadList restore both the list's length and
 * its gaps. copy reuses the same save and load round trip.
 */
package jp.syravio.equipmentpresets.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public final class Preset
{
    private String name;
    private final List<ItemStack> armor = empty(4);
    private final List<ItemStack> cosmetic = empty(4);
    private final boolean[] cosmeticSkin = new boolean[4];
    /**
     * Maps a curio type name to its slot list. The slot indices match the indices of the player's
     * curio slots of that type.
     */
    private final Map<String, List<ItemStack>> curios = new HashMap<>();

    public Preset(String name)
    {
        this.name = name;
    }

    private static List<ItemStack> empty(int n)
    {
        List<ItemStack> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++)
        {
            out.add(ItemStack.f_41583_);
        }
        return out;
    }

    public String name()
    {
        return name;
    }

    public void setName(String value)
    {
        // A null or blank name keeps the current one, and a longer name is cut to 32 characters. A
        // 40-character name keeps only its first 32, which matches the 32-character limit the menu
        // uses when it sends names.
        name = value == null || value.isBlank() ? name : value.substring(0, Math.min(32, value.length()));
    }

    public ItemStack armor(int slot)
    {
        return armor.get(slot);
    }

    public void setArmor(int slot, ItemStack stack)
    {
        armor.set(slot, stack);
    }

    public ItemStack cosmetic(int slot)
    {
        return cosmetic.get(slot);
    }

    public void setCosmetic(int slot, ItemStack stack)
    {
        cosmetic.set(slot, stack);
    }

    public boolean cosmeticSkin(int slot)
    {
        return cosmeticSkin[slot];
    }

    public void setCosmeticSkin(int slot, boolean value)
    {
        cosmeticSkin[slot] = value;
    }

    /**
     * Returns the map's live key set, so removing a key through it also removes that type's slots.
     */
    public Set<String> curioTypes()
    {
        return curios.keySet();
    }

    /**
     * A type with no list counts as zero slots.
     */
    public int curioCount(String type)
    {
        return curios.getOrDefault(type, List.of()).size();
    }

    /**
     * Out-of-range or unknown lookups return empty here. armor and cosmetic, by contrast, throw
     * for any index outside 0 to 3.
     */
    public ItemStack curio(String type, int slot)
    {
        List<ItemStack> list = curios.get(type);
        return list != null && slot >= 0 && slot < list.size() ? list.get(slot) : ItemStack.f_41583_;
    }

    public void setCurio(String type, int slot, ItemStack stack)
    {
        // Creates the list if needed and pads it up to the slot. For example, setCurio("ring", 2,
        // x) on a missing type leaves [empty, empty, x].
        List<ItemStack> list = curios.computeIfAbsent(type, key -> new ArrayList<>());
        while (list.size() <= slot)
        {
            list.add(ItemStack.f_41583_);
        }
        list.set(slot, stack);
    }

    public boolean isEmpty()
    {
        return armor.stream().allMatch(ItemStack::m_41619_)
                && cosmetic.stream().allMatch(ItemStack::m_41619_)
                && curios.values().stream().flatMap(Collection::stream).allMatch(ItemStack::m_41619_);
    }

    /**
     * Collects stacks in the order armor, cosmetic, then curios, and the order among curio types
     * follows HashMap iteration. The returned list holds the preset's own stack objects.
     */
    public List<ItemStack> allItems()
    {
        List<ItemStack> out = new ArrayList<>();
        armor.forEach(s ->
        {
            if (!s.m_41619_())
            {
                out.add(s);
            }
        });
        cosmetic.forEach(s ->
        {
            if (!s.m_41619_())
            {
                out.add(s);
            }
        });
        curios.values().forEach(l -> l.forEach(s ->
        {
            if (!s.m_41619_())
            {
                out.add(s);
            }
        }));
        return out;
    }

    /**
     * Curio types are removed entirely here, not just emptied, so curioTypes becomes empty.
     */
    public void clearItems()
    {
        for (int i = 0; i < 4; i++)
        {
            armor.set(i, ItemStack.f_41583_);
            cosmetic.set(i, ItemStack.f_41583_);
            cosmeticSkin[i] = false;
        }
        curios.clear();
    }

    public Preset copy()
    {
        Preset p = new Preset(name);
        p.load(save());
        return p;
    }

    public CompoundTag save()
    {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", name);
        tag.m_128365_("Armor", saveList(armor));
        tag.m_128365_("Cosmetic", saveList(cosmetic));
        // Only true flags are written. load reads a missing flag as false.
        for (int i = 0; i < 4; i++)
        {
            if (cosmeticSkin[i])
            {
                tag.m_128379_("Skin" + i, true);
            }
        }
        CompoundTag c = new CompoundTag();
        curios.forEach((key, value) -> c.m_128365_(key, saveList(value)));
        tag.m_128365_("Curios", c);
        return tag;
    }

    public void load(CompoundTag tag)
    {
        // If the tag has no name, the name given to the constructor stays.
        if (tag.m_128441_("Name"))
        {
            name = tag.m_128461_("Name");
        }

        loadList(tag.m_128437_("Armor", 10), armor);
        loadList(tag.m_128437_("Cosmetic", 10), cosmetic);
        for (int i = 0; i < 4; i++)
        {
            cosmeticSkin[i] = tag.m_128471_("Skin" + i);
        }

        // The curio map is replaced as a whole, so types missing from the tag disappear.
        curios.clear();
        CompoundTag c = tag.m_128469_("Curios");
        for (String key : c.m_128431_())
        {
            List<ItemStack> list = new ArrayList<>();
            loadList(c.m_128437_(key, 10), list);
            curios.put(key, list);
        }
    }

    /**
     * For example, [empty, helmet, empty, empty] becomes [{Slot:1, helmet data}, {Size:4,
     * SizeMarker:true}].
     */
    private static ListTag saveList(List<ItemStack> stacks)
    {
        ListTag list = new ListTag();
        for (int i = 0; i < stacks.size(); i++)
        {
            if (!stacks.get(i).m_41619_())
            {
                CompoundTag t = new CompoundTag();
                t.m_128405_("Slot", i);
                stacks.get(i).m_41739_(t);
                list.add(t);
            }
        }
        CompoundTag size = new CompoundTag();
        size.m_128405_("Size", stacks.size());
        size.m_128379_("SizeMarker", true);
        list.add(size);
        return list;
    }

    private static void loadList(ListTag input, List<ItemStack> output)
    {
        // If no marker is found, the list keeps its current length.
        int size = output.size();
        for (int i = 0; i < input.size(); i++)
        {
            if (input.m_128728_(i).m_128471_("SizeMarker"))
            {
                size = input.m_128728_(i).m_128451_("Size");
            }
        }
        // The list grows to the marker size but never shrinks. A marker of 2 on the four-slot
        // armor list leaves all four slots.
        while (output.size() < size)
        {
            output.add(ItemStack.f_41583_);
        }
        // Every slot is cleared first, so any slot the input doesn't mention ends up empty.
        for (int i = 0; i < output.size(); i++)
        {
            output.set(i, ItemStack.f_41583_);
        }
        for (int i = 0; i < input.size(); i++)
        {
            CompoundTag t = input.m_128728_(i);
            int slot = t.m_128451_("Slot");
            // The marker entry has no Slot key, so it reads as 0 and needs the explicit skip.
            // Entries whose slot falls outside the list are dropped.
            if (!t.m_128471_("SizeMarker") && slot >= 0 && slot < output.size())
            {
                output.set(slot, ItemStack.m_41712_(t));
            }
        }
    }
}
