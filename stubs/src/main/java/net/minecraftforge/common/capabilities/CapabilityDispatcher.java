// Stand-in for Forge: the providers attached to one object, asked in turn and saved under their ids.
package net.minecraftforge.common.capabilities;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public final class CapabilityDispatcher implements ICapabilitySerializable<CompoundTag> {
    private final Map<ResourceLocation, ICapabilityProvider> providers;
    private final List<Runnable> listeners;
    private boolean valid = true;

    private CapabilityDispatcher(Map<ResourceLocation, ICapabilityProvider> providers, List<Runnable> listeners) {
        this.providers = providers;
        this.listeners = listeners;
    }

    /** Fires AttachCapabilitiesEvent for the object and keeps what the listeners attached. */
    public static <B> CapabilityDispatcher gather(Class<B> base, B object) {
        AttachCapabilitiesEvent<B> event = new AttachCapabilitiesEvent<>(base, object);
        MinecraftForge.EVENT_BUS.post(event);
        // A dispatcher is made even when no provider was attached, whereas Forge's capability
        // gathering gives null in that case.
        return new CapabilityDispatcher(new LinkedHashMap<>(event.getCapabilities()), new ArrayList<>(event.getListeners()));
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!valid) {
            return LazyOptional.empty();
        }
        for (ICapabilityProvider provider : providers.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) {
                return found;
            }
        }
        return LazyOptional.empty();
    }

    /** Runs the invalidation listeners; lookups answer empty until revived. */
    public void invalidate() {
        valid = false;
        listeners.forEach(Runnable::run);
    }

    public void revive() {
        valid = true;
    }

    @Override
    @SuppressWarnings("unchecked")
    public CompoundTag serializeNBT() {
        CompoundTag out = new CompoundTag();
        providers.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> s) {
                out.m_128365_(id.toString(), ((INBTSerializable<Tag>) s).serializeNBT());
            }
        });
        return out;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void deserializeNBT(CompoundTag nbt) {
        providers.forEach((id, provider) -> {
            if (provider instanceof INBTSerializable<?> s && nbt.m_128441_(id.toString())) {
                ((INBTSerializable<Tag>) s).deserializeNBT(nbt.m_128423_(id.toString()));
            }
        });
    }
}
