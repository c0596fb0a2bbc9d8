// Stand-in for Minecraft: a living entity with health and equipment.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health = 20.0F;

    protected LivingEntity(Level level) {
        super(level);
    }

    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public float m_21223_() {
        return health;
    }

    public void m_21153_(float value) {
        health = Math.max(0, Math.min(value, m_21233_()));
    }

    public float m_21233_() {
        // Fixed at 20 here; the game reads the max health attribute, which this stub does not
        // carry.
        return 20.0F;
    }

    @Override
    protected void m_7380_(CompoundTag out) {
        // Only health is saved here; the game also saves effects, attributes and more.
        out.m_128350_("Health", health);
    }

    @Override
    protected void m_7378_(CompoundTag in) {
        if (in.m_128441_("Health")) {
            health = in.m_128457_("Health");
        }
    }

    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    protected float f_20898_;
    public float f_20900_;
    public float f_20901_;
    public float f_20902_;
    public int f_20916_;
    public int f_20917_;
    public final WalkAnimationState f_267362_ = new WalkAnimationState();
    private final Map<net.minecraft.world.effect.MobEffect, net.minecraft.world.effect.MobEffectInstance> activeEffects = new java.util.LinkedHashMap<>();
    private final Map<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeInstance> attributes = new java.util.HashMap<>();
    private ItemStack useItem = ItemStack.f_41583_;
    private boolean jumping;
    private boolean dead;
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    {
        for (net.minecraft.world.entity.ai.attributes.Attribute attribute : net.minecraft.world.entity.ai.attributes.Attributes.ALL) {
            attributes.put(attribute, new net.minecraft.world.entity.ai.attributes.AttributeInstance(attribute));
        }
    }

    public net.minecraft.world.entity.ai.attributes.AttributeInstance m_21051_(net.minecraft.world.entity.ai.attributes.Attribute attribute) {
        return attributes.get(attribute);
    }

    public HumanoidArm m_5737_() {
        return mainArm;
    }

    public void setMainArm(HumanoidArm arm) {
        mainArm = arm;
    }

    public void m_5616_(float value) {
        f_20885_ = value;
    }

    public void m_5618_(float value) {
        f_20883_ = value;
    }

    public void m_6862_(boolean value) {
        jumping = value;
    }

    public boolean m_5803_() {
        // Decided by pose here; the game checks for a sleeping position.
        return m_20089_() == Pose.SLEEPING;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public void startUsingItem(InteractionHand hand) {
        useItem = m_21120_(hand);
    }

    public void stopUsingItem() {
        useItem = ItemStack.f_41583_;
    }

    /** Lets go of the item in use (the use key let go): the item is told, then the use stops. */
    public void m_21253_() {
        if (m_6117_()) {
            // Passes 0 remaining use ticks, where the game passes the ticks still left.
            useItem.m_41720_().m_5551_(useItem, m_9236_(), this, 0);
        }
        stopUsingItem();
    }

    public boolean isDead() {
        return dead;
    }

    /** Adds an effect unless a listener of MobEffectEvent.Applicable denies it; an effect already there takes the stronger or longer values. */
    public boolean m_7292_(net.minecraft.world.effect.MobEffectInstance effect) {
        net.minecraftforge.event.entity.living.MobEffectEvent.Applicable event = new net.minecraftforge.event.entity.living.MobEffectEvent.Applicable(this, effect);
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() == net.minecraftforge.eventbus.api.Event.Result.DENY) {
            return false;
        }
        net.minecraft.world.effect.MobEffectInstance present = activeEffects.get(effect.m_19544_());
        if (present == null) {
            activeEffects.put(effect.m_19544_(), effect);
            return true;
        }
        // No MobEffectEvent.Added is posted and no attribute modifiers are applied, unlike the
        // game.
        return present.update(effect);
    }

    public boolean m_21023_(net.minecraft.world.effect.MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public net.minecraft.world.effect.MobEffectInstance m_21124_(net.minecraft.world.effect.MobEffect effect) {
        return activeEffects.get(effect);
    }

    public boolean m_21195_(net.minecraft.world.effect.MobEffect effect) {
        // Removes silently: the game posts MobEffectEvent.Remove, which can cancel the removal.
        return activeEffects.remove(effect) != null;
    }

    public java.util.Collection<net.minecraft.world.effect.MobEffectInstance> activeEffects() {
        return java.util.List.copyOf(activeEffects.values());
    }

    /**
     * Damage: within the cooldown after a hit only an amount above the last one hurts, and only by
     * the difference; otherwise the cooldown starts. An entity brought to 0 health dies.
     */
    @Override
    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        // No LivingAttackEvent, armor, resistance, absorption or totem check happens here, unlike
        // the game.
        if (m_9236_().f_46443_ || dead || m_21223_() <= 0.0F) {
            return false;
        }
        if (f_19802_ > 10) {
            if (amount <= f_20898_) {
                return false;
            }
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }
        if (m_21223_() <= 0.0F) {
            die(source);
        }
        return true;
    }

    /** The damage itself: a LivingHurtEvent listener may cancel it; what is left comes off the health. */
    protected void m_6475_(net.minecraft.world.damagesource.DamageSource source, float amount) {
        net.minecraftforge.event.entity.living.LivingHurtEvent event = new net.minecraftforge.event.entity.living.LivingHurtEvent(this, amount);
        if (amount <= 0.0F || net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        m_21153_(m_21223_() - event.getAmount());
    }

    /** Death, unless a LivingDeathEvent listener cancels it. */
    protected void die(net.minecraft.world.damagesource.DamageSource source) {
        if (dead || net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.living.LivingDeathEvent(this, source))) {
            return;
        }
        dead = true;
        setPose(Pose.DYING);
    }

    /** One tick: old positions kept, effects applied and counted down, hurt and cooldown timers run, legs swing by the distance walked. */
    @Override
    public void m_8119_() {
        double oldX = f_19854_;
        double oldZ = f_19856_;
        rememberOld();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_8119_();
        if (!m_9236_().f_46443_) {
            // Effects tick on the server side only, but nothing else of the game's living tick
            // runs: no movement, AI or regeneration, and a dead entity is never removed.
            for (net.minecraft.world.effect.MobEffectInstance effect : java.util.List.copyOf(activeEffects.values())) {
                if (!effect.tick(this)) {
                    activeEffects.remove(effect.m_19544_(), effect);
                }
            }
        }
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (f_20916_ > 0) {
            f_20916_--;
        }
        double walked = Math.sqrt((m_20185_() - oldX) * (m_20185_() - oldX) + (m_20189_() - oldZ) * (m_20189_() - oldZ));
        f_267362_.update(Math.min((float) walked * 4.0F, 1.0F), 0.4F);
    }
}
