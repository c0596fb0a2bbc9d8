// Stand-in for Minecraft: a player on the server; its messages reach the host's output.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import host.Messages;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    @Override
    public void m_213846_(Component message) {
        Messages.send(m_36316_().getName(), Messages.Kind.CHAT, message);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Messages.send(m_36316_().getName(), actionBar ? Messages.Kind.ACTION_BAR : Messages.Kind.CHAT, message);
    }

    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_284548_(), f_8924_.m_129944_(m_36316_()), m_36316_().getName(), f_8924_, this);
    }

    private int containerCounter;

    /** The id of the next menu opened for this player, from 1 to 100 in turn. */
    public int nextContainerCounter() {
        containerCounter = containerCounter % 100 + 1;
        return containerCounter;
    }

    /** Whether the player's permission level on the server reaches the given one. */
    public boolean m_20310_(int level) {
        return f_8924_.m_129944_(m_36316_()) >= level;
    }

    /** The player's game connection, to its client in this JVM. */
    public net.minecraft.server.network.ServerGamePacketListenerImpl f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl(new net.minecraft.network.Connection());

    /** The player's tick; then a menu no longer valid for the player is closed, here and on its client. */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_36096_ != f_36095_ && !f_36096_.m_6875_(this)) {
            doCloseContainer();
            host.Client.closedByServer();
        }
    }
}
