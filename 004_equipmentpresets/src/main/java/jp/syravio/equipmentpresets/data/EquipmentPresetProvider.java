package jp.syravio.equipmentpresets.data;

import jp.syravio.equipmentpresets.EquipmentPresetsMod;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attached to every player: hands out that player's own EquipmentPresetData and saves it with the
 * player under {@link #ID}.
 */
public final class EquipmentPresetProvider implements ICapabilitySerializable<CompoundTag>
{
    public static final Capability<EquipmentPresetData> CAPABILITY = CapabilityManager.get(new CapabilityToken<>() {});
    public static final ResourceLocation ID = new ResourceLocation(EquipmentPresetsMod.MOD_ID, "presets");

    private final EquipmentPresetData data = new EquipmentPresetData();
    private LazyOptional<EquipmentPresetData> optional = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side)
    {
        return CAPABILITY.orEmpty(cap, optional);
    }

    /**
     * Empties the optional handed out so far; a later lookup, once the owner's capabilities are
     * revived, gets a fresh one over the same data.
     */
    public void invalidate()
    {
        optional.invalidate();
        optional = LazyOptional.of(() -> data);
    }

    @Override
    public CompoundTag serializeNBT()
    {
        return data.serialize();
    }

    @Override
    public void deserializeNBT(CompoundTag nbt)
    {
        data.deserialize(nbt);
    }
}
