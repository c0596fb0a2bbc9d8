// Stand-in for PointBlank: a client's request to fire a projectile shot, handled on the server, where the held gun fires: a round leaves its magazine and the shooter's eyes as a bullet.
package com.vicmatskiv.pointblank.network;

import java.util.function.Supplier;

import com.vicmatskiv.pointblank.item.GunItem;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.network.NetworkEvent;

public class ProjectileFireRequestPacket {
    public void handleEnqueued(Supplier<NetworkEvent.Context> contextSupplier) {
        ServerPlayer shooter = contextSupplier.get().getSender();
        if (shooter != null && shooter.m_21205_().m_41720_() instanceof GunItem gun && gun.fire(shooter.m_21205_())) {
            Projectile bullet = new Projectile(shooter.m_9236_()) {
            };
            bullet.m_6034_(shooter.m_20185_(), shooter.m_20186_() + shooter.m_20192_(), shooter.m_20189_());
            bullet.setDeltaMovement(shooter.m_20252_(1.0F).m_82490_(5.0));
            shooter.m_9236_().m_7967_(bullet);
        }
    }
}
