/*
 * Holds one player's list of presets together with the active index, the time of the last switch
 * and a lock flag that is never saved, and converts all of it to and from NBT. The constructor and
 * deserialize both pad the list with default-named presets, so it always holds at least five.
 * copyFrom works by serializing and then deserializing, so the copy gets new Preset objects and is
 * left unlocked.
 */
package jp.syravio.equipmentpresets.data;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

public final class EquipmentPresetData
{
    public static final String[] DEFAULT_NAMES = {"近接戦闘", "魔法戦闘", "ボス攻略", "探索", "普段着"};

    private final List<Preset> presets = new ArrayList<>();
    private int active;
    private long lastSwitch;
    private boolean locked;

    public EquipmentPresetData()
    {
        ensureSize(5);
    }

    public void ensureSize(int size)
    {
        while (presets.size() < size)
        {
            // Default names are picked by position and cycle through DEFAULT_NAMES, so a sixth
            // preset would reuse the first name.
            presets.add(new Preset(DEFAULT_NAMES[presets.size() % DEFAULT_NAMES.length]));
        }
    }

    public int size()
    {
        return presets.size();
    }

    public Preset preset(int index)
    {
        return presets.get(index);
    }

    public int active()
    {
        return active;
    }

    public void setActive(int value)
    {
        active = value;
    }

    public long lastSwitch()
    {
        return lastSwitch;
    }

    public void setLastSwitch(long value)
    {
        lastSwitch = value;
    }

    /**
     * Works as a test-and-set: only the caller that flips the flag gets true, and that caller must
     * call unlock afterwards.
     */
    public boolean lock()
    {
        if (locked)
        {
            return false;
        }
        locked = true;
        return true;
    }

    public void unlock()
    {
        locked = false;
    }

    public void copyFrom(EquipmentPresetData other)
    {
        deserialize(other.serialize());
    }

    public CompoundTag serialize()
    {
        CompoundTag out = new CompoundTag();
        out.m_128405_("Version", 1);
        out.m_128405_("Active", active);
        out.m_128356_("LastSwitch", lastSwitch);
        ListTag list = new ListTag();
        presets.forEach(p -> list.add(p.save()));
        out.m_128365_("Presets", list);
        return out;
    }

    public void deserialize(CompoundTag in)
    {
        presets.clear();
        // The 10 is the NBT type id for compound entries. If the key is missing the list comes
        // back empty, and ensureSize then fills in all five defaults.
        ListTag list = in.m_128437_("Presets", 10);
        for (int i = 0; i < list.size(); i++)
        {
            Preset p = new Preset(DEFAULT_NAMES[i % DEFAULT_NAMES.length]);
            p.load(list.m_128728_(i));
            presets.add(p);
        }
        ensureSize(5);
        // Clamps the stored index into range. With five presets, a stored 7 becomes 4 and a stored
        // -2 becomes 0.
        active = Math.max(0, Math.min(in.m_128451_("Active"), presets.size() - 1));
        lastSwitch = in.m_128454_("LastSwitch");
        // Loading always clears the lock, because the lock is never written out.
        locked = false;
    }
}
