// Stand-in for Minecraft: an entity with its level, position, id, tick count and Forge's persistent data.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.commands.CommandSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/**
 * Plain fields hold all the state here: moving, ticking, saving and removing only set or copy
 * values, with none of the game's physics, chunk tracking or synced entity data behind them.
 */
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

    /**
     * Only stores the coordinates; the game also moves the bounding box and the cached block
     * position here.
     */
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

    /**
     * Only sets the flag; the game also takes the entity out of its level.
     */
    public void m_146870_() {
        removed = true;
    }

    public MinecraftServer m_20194_() {
        return level == null ? null : level.m_7654_();
    }

    /**
     * The class's simple name stands in; the game uses a custom name or the entity type's
     * description.
     */
    public Component m_7755_() {
        return Component.m_237113_(getClass().getSimpleName());
    }

    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /**
     * Only counts the tick; the game's entity tick also runs fire, water, portal and fall checks.
     */
    public void m_8119_() {
        f_19797_++;
    }

    public CompoundTag m_20240_(CompoundTag out) {
        out.m_128362_("UUID", uuid);
        // Pos is a compound of x, y and z here, where the game writes a list of three doubles, and
        // no motion, rotation or flags are saved; m_20258_ reads the same shape back.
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
        return getCapability(cap, null);
    }

    public void invalidateCaps() {
        caps().invalidate();
    }

    public void reviveCaps() {
        caps().revive();
    }

    private static final java.util.concurrent.atomic.AtomicInteger ENTITY_COUNTER = new java.util.concurrent.atomic.AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();
    private float yRot;
    private float xRot;
    public float f_19859_;
    public float f_19860_;
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    public double f_19790_;
    public double f_19791_;
    public double f_19792_;
    public int f_19802_;
    private net.minecraft.world.phys.Vec3 deltaMovement = net.minecraft.world.phys.Vec3.f_82478_;
    private net.minecraft.world.entity.Pose pose = net.minecraft.world.entity.Pose.STANDING;
    private boolean invisible;
    private boolean noGravity;
    private boolean sprinting;
    private final net.minecraft.util.RandomSource random = net.minecraft.util.RandomSource.create();

    public int m_19879_() {
        return id;
    }

    public boolean m_5833_() {
        return false;
    }

    public void m_20234_(int value) {
        id = value;
    }

    public net.minecraft.world.phys.Vec3 m_20182_() {
        return new net.minecraft.world.phys.Vec3(x, y, z);
    }

    public net.minecraft.core.BlockPos m_20183_() {
        return net.minecraft.core.BlockPos.m_274561_(x, y, z);
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void m_146922_(float value) {
        yRot = value;
    }

    public void m_146926_(float value) {
        xRot = value;
    }

    public net.minecraft.world.phys.Vec3 m_20184_() {
        return deltaMovement;
    }

    public void setDeltaMovement(net.minecraft.world.phys.Vec3 value) {
        deltaMovement = value;
    }

    public net.minecraft.world.entity.Pose m_20089_() {
        return pose;
    }

    public void setPose(net.minecraft.world.entity.Pose value) {
        pose = value;
    }

    public boolean m_6047_() {
        return pose == net.minecraft.world.entity.Pose.CROUCHING;
    }

    public boolean m_20145_() {
        return invisible;
    }

    public void m_6842_(boolean value) {
        invisible = value;
    }

    public void m_20242_(boolean value) {
        noGravity = value;
    }

    public void m_6858_(boolean value) {
        sprinting = value;
    }

    public net.minecraft.util.RandomSource m_217043_() {
        return random;
    }

    /** Width and height of the entity in its pose. */
    protected float[] dimensions(net.minecraft.world.entity.Pose value) {
        // One fixed size for every pose and subclass; the game takes it from the entity type and
        // pose.
        return new float[] {0.6F, 1.8F};
    }

    public float m_20205_() {
        return dimensions(pose)[0];
    }

    public float m_20206_() {
        return dimensions(pose)[1];
    }

    /** Eye height in the current pose: 85% of the height unless the entity says otherwise. */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    public net.minecraft.world.phys.AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new net.minecraft.world.phys.AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public double m_20238_(net.minecraft.world.phys.Vec3 point) {
        return m_20182_().m_82557_(point);
    }

    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    public net.minecraft.world.phys.Vec3 m_146892_() {
        return new net.minecraft.world.phys.Vec3(x, y + m_20192_(), z);
    }

    public net.minecraft.world.phys.Vec3 m_20299_(float partial) {
        double eyeX = f_19854_ + (x - f_19854_) * partial;
        double eyeY = f_19855_ + (y - f_19855_) * partial + m_20192_();
        double eyeZ = f_19856_ + (z - f_19856_) * partial;
        return new net.minecraft.world.phys.Vec3(eyeX, eyeY, eyeZ);
    }

    /** The look direction, its angles taken between last tick's and this tick's by the partial tick. */
    public net.minecraft.world.phys.Vec3 m_20252_(float partial) {
        return net.minecraft.world.phys.Vec3.m_82498_(viewXRot(partial), viewYRot(partial));
    }

    /** The direction straight up from the entity's view, square to its look. */
    public net.minecraft.world.phys.Vec3 m_20289_(float partial) {
        return net.minecraft.world.phys.Vec3.m_82498_(viewXRot(partial) - 90.0F, viewYRot(partial));
    }

    private float viewXRot(float partial) {
        return partial == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partial;
    }

    private float viewYRot(float partial) {
        return partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial;
    }

    /** Remembers where the entity was at the start of this tick, for interpolation. */
    protected void rememberOld() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19790_ = x;
        f_19791_ = y;
        f_19792_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** Damage taken from a source; only living entities take any. */
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        return false;
    }

    /** The capability as seen from a side, or from no side (null), from the attached providers. */
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        return caps().getCapability(cap, side);
    }
}
