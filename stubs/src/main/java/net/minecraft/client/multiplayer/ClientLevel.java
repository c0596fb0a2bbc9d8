// Stand-in for Minecraft: the client's copy of the level the player is in, with the sky's light as the client sees it.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension) {
        super(dimension, true, new GameRules());
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }

    private int skyFlashTime;

    /** The ticks left of a lightning flash lighting the sky. */
    public int m_104819_() {
        return skyFlashTime;
    }

    /** The sky's light by the sun's height: full by day, a fifth at night, ramping around sunrise and sunset. */
    public float m_104805_(float partial) {
        float sun = (float) Math.cos(m_46942_(partial) * Math.PI * 2.0);
        float light = Math.max(0.0F, Math.min(1.0F, sun * 2.0F + 0.5F));
        return 0.2F + 0.8F * light;
    }

    /** The players in this level, all drawn by the client. */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        return super.m_6907_().stream().filter(AbstractClientPlayer.class::isInstance).map(AbstractClientPlayer.class::cast).toList();
    }
}
