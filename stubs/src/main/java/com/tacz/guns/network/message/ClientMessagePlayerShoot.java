// Stand-in for TaCZ: a client's request to shoot, handled on the server, where the held gun shoots: a round is taken and leaves the shooter's eyes as a bullet.
package com.tacz.guns.network.message;

import java.util.function.Supplier;

import com.tacz.guns.entity.shooter.LivingEntityShoot;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.network.NetworkEvent;

public class ClientMessagePlayerShoot {
    public static void handle(ClientMessagePlayerShoot message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer shooter = context.getSender();
            if (shooter != null && message != null && new LivingEntityShoot(shooter).shoot(shooter.m_21205_())) {
                Projectile bullet = new Projectile(shooter.m_9236_()) {
                };
                bullet.m_6034_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20192_(), shooter.m_20189_());
                bullet.setDeltaMovement(shooter.m_20252_(1.0F).m_82490_(5.0));
                shooter.m_9236_().m_7967_(bullet);
            }
        });
        context.setPacketHandled(true);
    }
}
