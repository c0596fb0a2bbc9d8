// Stand-in for Minecraft: an entity with its level, position, id, tick count and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public abstract class Entity implements CommandSource {
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    public int f_19797_;
    private boolean removed;
    private CompoundTag persistentData;

    protected Entity(Level level) {
        this.level = level;
    }

    public Level m_9236_() {
        return level;
    }

    public void setLevel(Level value) {
        level = value;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void m_20084_(UUID value) {
        uuid = value;
    }

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public void m_6034_(double newX, double newY, double newZ) {
        x = newX;
        y = newY;
        z = newZ;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public boolean m_213877_() {
        return removed;
    }

    public void m_146870_() {
        removed = true;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public void m_8119_() {
        f_19797_++;
    }

    public CompoundTag m_20240_(CompoundTag out) {
        out.m_128362_("UUID", uuid);
        out.m_128365_("Pos", position());
        if (persistentData != null) {
            out.m_128365_("ForgeData", persistentData.m_6426_());
        }
        out.m_128365_("ForgeCaps", caps().serializeNBT());
        m_7380_(out);
        return out;
    }

    public void m_20258_(CompoundTag in) {
        uuid = in.m_128342_("UUID");
        CompoundTag pos = in.m_128469_("Pos");
        m_6034_(pos.m_128459_("x"), pos.m_128459_("y"), pos.m_128459_("z"));
        if (in.m_128425_("ForgeData", 10)) {
            persistentData = in.m_128469_("ForgeData").m_6426_();
        }
        if (in.m_128425_("ForgeCaps", 10)) {
            caps().deserializeNBT(in.m_128469_("ForgeCaps"));
        }
        m_7378_(in);
    }

    private CompoundTag position() {
        CompoundTag pos = new CompoundTag();
        pos.m_128347_("x", x);
        pos.m_128347_("y", y);
        pos.m_128347_("z", z);
        return pos;
    }

    protected void m_7378_(CompoundTag in) {
    }

    protected void m_7380_(CompoundTag out) {
    }

    @Override
    public void m_213846_(Component message) {
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }

    private net.minecraftforge.common.capabilities.CapabilityDispatcher capabilities;

    /** The providers attached through AttachCapabilitiesEvent, gathered the first time the entity's capabilities are used. */
    private net.minecraftforge.common.capabilities.CapabilityDispatcher caps() {
        if (capabilities == null) {
            capabilities = net.minecraftforge.common.capabilities.CapabilityDispatcher.gather(Entity.class, this);
        }
        return capabilities;
    }

    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap) {
        return caps().getCapability(cap);
    }

    public void invalidateCaps() {
        caps().invalidate();
    }

    public void reviveCaps() {
        caps().revive();
    }
}
