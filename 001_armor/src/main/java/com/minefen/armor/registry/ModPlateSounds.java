/*
 * Registers six sound events for plate and respirator actions through one private deferred
 * register. Each public field calls event(name) during static initialization, so all entries exist
 * before register(bus) can attach the register to the bus.
 */
package com.minefen.armor.registry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModPlateSounds
{
    private static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "minefen_armor");

    /**
     * Each id lives in the minefen_armor namespace, e.g. "minefen_armor:plate.open", and must
     * match an entry in the mod's sounds.json.
     */
    public static final RegistryObject<SoundEvent> OPEN = event("plate.open");
    public static final RegistryObject<SoundEvent> SLIDE = event("plate.slide");
    public static final RegistryObject<SoundEvent> CLOSE = event("plate.close");
    public static final RegistryObject<SoundEvent> HIT = event("plate.hit");
    /**
     * The two respirator sounds are played by FilterService on its turn and seal ticks.
     */
    public static final RegistryObject<SoundEvent> FILTER_TURN = event("respirator.turn");
    public static final RegistryObject<SoundEvent> FILTER_SEAL = event("respirator.seal");

    /**
     * One string serves as both the registry path and the sound location path, which keeps the two
     * identical.
     */
    private static RegistryObject<SoundEvent> event(String name)
    {
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("minefen_armor", name)));
    }

    public static void register(IEventBus bus)
    {
        // SOUNDS is private, so this method is the only way to bind these entries to a bus.
        SOUNDS.register(bus);
    }

    private ModPlateSounds() { }
}
