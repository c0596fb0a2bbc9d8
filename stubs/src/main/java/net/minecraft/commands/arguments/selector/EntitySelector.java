// Stand-in for Minecraft: a parsed player selector, a name or @s / @p.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntitySelector {
    private final String name;

    public EntitySelector(String name) {
        this.name = name;
    }

    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        // @p takes the list's first player here, not the nearest as Minecraft does.
        ServerPlayer player = name.equals("@s") ? source.m_230896_()
                : name.equals("@p") ? source.m_81377_().m_6846_().m_11314_().stream().findFirst().orElse(null)
                : source.m_81377_().m_6846_().m_11255_(name);
        if (player == null) {
            throw new SimpleCommandExceptionType(() -> "No player was found").create();
        }
        return player;
    }
}
