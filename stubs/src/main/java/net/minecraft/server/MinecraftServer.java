// Stand-in for Minecraft: the integrated server with its levels, players, commands and tick count.
package net.minecraft.server;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final long worldSeed;
    private final GameRules gameRules = new GameRules();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Map<String, Integer> permissions = new java.util.HashMap<>();
    private int tickCount;
    private boolean running = true;

    public MinecraftServer(long worldSeed) {
        this.worldSeed = worldSeed;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, gameRules));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, gameRules));
    }

    public long worldSeed() {
        return worldSeed;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    public Collection<ServerLevel> levels() {
        return levels.values();
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public Commands m_129892_() {
        return commands;
    }

    public GameRules m_129900_() {
        return gameRules;
    }

    public int m_129921_() {
        return tickCount;
    }

    public boolean m_129918_() {
        return running;
    }

    public void m_7570_(boolean wait) {
        // The wait flag is ignored; Minecraft's halt also joins the server thread when it is true.
        running = false;
    }

    /** One server tick: every level advances. */
    public void tick() {
        // Only the count and the levels advance here, unlike Minecraft's tick, which also does
        // networking and saving.
        tickCount++;
        levels.values().forEach(Level::tick);
    }

    /** The permission level of a profile: 4 for the single-player owner, else what was set. */
    public int m_129944_(GameProfile profile) {
        return permissions.getOrDefault(profile.getName(), 0);
    }

    public void setPermission(String name, int level) {
        permissions.put(name, level);
    }

    public CommandSourceStack m_129893_() {
        return new CommandSourceStack(CommandSource.f_80164_, m_129783_(), 4, "Server", this, null);
    }

    /**
     * Set to the thread that builds the server; Minecraft's is the thread running its main loop.
     */
    private final Thread serverThread = Thread.currentThread();

    /** Whether the caller runs on the thread that started the server. */
    public boolean m_18695_() {
        return Thread.currentThread() == serverThread;
    }

    private String singleplayerName;

    public void setSingleplayerName(String name) {
        singleplayerName = name;
    }

    /** Whether the profile is the player who owns this integrated server. */
    public boolean m_7779_(GameProfile profile) {
        return profile != null && profile.getName().equals(singleplayerName);
    }
}
