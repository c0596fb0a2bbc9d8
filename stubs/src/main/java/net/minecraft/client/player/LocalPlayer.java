// Stand-in for Minecraft: the client's own player, apart from the server's, with its movement input; its messages reach the host's output.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import host.Messages;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;

public class LocalPlayer extends AbstractClientPlayer {
    public LocalPlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        Messages.send(m_36316_().getName(), actionBar ? Messages.Kind.ACTION_BAR : Messages.Kind.CHAT, message);
    }

    /** Closes the open menu here and on the server, and the screen. */
    public void closeContainer() {
        host.Client.closeContainer(f_36096_.f_38840_);
        doCloseContainer();
        Minecraft.m_91087_().m_91152_(null);
    }

    public Input f_108618_ = new Input();
    private int waterVisionTime;

    /** How far the eyes have got used to the water, 0 to 1 over 600 ticks under water. */
    public float m_108639_() {
        return Math.min(1.0F, waterVisionTime / 600.0F);
    }

    /** The client level the player is in. */
    public final ClientLevel f_108545_ = (ClientLevel) m_9236_();
}
