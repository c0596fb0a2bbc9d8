// Stand-in for Minecraft: who runs a command, with what permission, and where the replies go.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import host.Messages;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class CommandSourceStack {
    private final CommandSource source;
    private final ServerLevel level;
    private final int permission;
    private final String textName;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, ServerLevel level, int permission, String textName, MinecraftServer server, Entity entity) {
        this.source = source;
        this.level = level;
        this.permission = permission;
        this.textName = textName;
        this.server = server;
        this.entity = entity;
    }

    public CommandSourceStack m_81325_(int value) {
        return new CommandSourceStack(source, level, value, textName, server, entity);
    }

    public boolean m_6761_(int level) {
        return permission >= level;
    }

    public String m_81368_() {
        return textName;
    }

    public MinecraftServer m_81377_() {
        return server;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new SimpleCommandExceptionType(() -> "A player is required to run this command here").create();
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToAdmins) {
        // The admin broadcast flag is ignored; Minecraft also relays the message to operators when
        // set.
        if (source.m_6999_()) {
            source.m_213846_(message.get());
        }
    }

    public void m_81352_(Component message) {
        // Failures go through Messages by name, not to the source itself in red as in Minecraft.
        if (source.m_7028_()) {
            Messages.send(textName, Messages.Kind.FAILURE, message);
        }
    }
}
