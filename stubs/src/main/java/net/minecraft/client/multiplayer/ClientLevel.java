// Stand-in for Minecraft: the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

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

    /** The client's players of the level, each as the client draws it. */
    @Override
    public java.util.List<net.minecraft.client.player.AbstractClientPlayer> m_6907_() {
        return entities().stream().filter(net.minecraft.client.player.AbstractClientPlayer.class::isInstance)
                .map(net.minecraft.client.player.AbstractClientPlayer.class::cast).toList();
    }

    /** Ticks left of a lightning flash lighting the sky; no weather strikes here. */
    public int m_104819_() {
        return skyFlashTime;
    }

    /** The sky's brightness factor: 1 by day, 0.2 by night, moving between them around sunset and sunrise. */
    public float m_104805_(float partial) {
        float daylight = (float) Math.cos(m_46942_(partial) * Math.PI * 2.0) * 2.0F + 0.5F;
        return 0.2F + 0.8F * Math.max(0.0F, Math.min(1.0F, daylight));
    }
}
