/*
 * Plays one of three client-side UI sounds for a cue, but only when ArmorUiFeedbackConfig has
 * sounds on and a volume above zero. One shared timestamp applies a 45 ms floor across all cues.
 * The preferences are read on every call, so a changed setting takes effect on the next click.
 */
package com.minefen.armor.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/**
 * Local equipment-UI click feedback, played as a client-side sound. A short global floor keeps
 * rapid feedback from stacking.
 */
public final class ArmorUiFeedback {

    public enum Cue { SELECT, BACK, INSTALL }

    private static final SoundEvent SELECT = localSound("ui.select");
    private static final SoundEvent BACK = localSound("ui.back");
    private static final SoundEvent INSTALL = localSound("ui.install");

    /**
     * Shared by all cues; zero means nothing has played yet, so the first call is never
     * suppressed.
     */
    private static long lastSoundNanos;

    private static SoundEvent localSound(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minefen_armor", path));
    }

    private ArmorUiFeedback() {}

    public static void play(Cue cue) {
        if (!ArmorUiFeedbackConfig.soundsEnabled() || ArmorUiFeedbackConfig.volume() <= 0f) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return;

        long now = System.nanoTime();
        long floorNanos = 45_000_000L;
        // The timestamp only moves when a sound actually plays, so clicks every 30 ms play every
        // other one: 0 ms plays, 30 ms is dropped (30 < 45), 60 ms plays.
        if (lastSoundNanos != 0L && now - lastSoundNanos < floorNanos) return;

        SoundEvent sound = switch (cue) {
            case SELECT -> SELECT;
            case BACK -> BACK;
            case INSTALL -> INSTALL;
        };
        // The sound is played at the configured volume and a fixed 1.0 for the other argument.
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(sound, 1.0f, ArmorUiFeedbackConfig.volume()));
        lastSoundNanos = now;
    }
}
