// Stand-in for Minecraft: a player, whose equipment lives in its inventory.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile profile;

    protected Player(Level level, GameProfile profile) {
        super(level);
        this.profile = profile;
        m_20084_(profile.getId());
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public GameProfile m_36316_() {
        return profile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** In creative mode, where the player builds instantly. */
    public boolean m_7500_() {
        // Abstract in Minecraft, as is the spectator check below, which is fixed at false here;
        // this stub reads the instabuild ability.
        return m_150110_().f_35937_;
    }

    public boolean m_5833_() {
        return false;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    @Override
    protected void m_7380_(CompoundTag out) {
        super.m_7380_(out);
        out.m_128365_("Inventory", inventory.m_36026_(new net.minecraft.nbt.ListTag()));
        out.m_128405_("SelectedItemSlot", inventory.f_35977_);
    }

    @Override
    protected void m_7378_(CompoundTag in) {
        super.m_7378_(in);
        inventory.m_36035_(in.m_128437_("Inventory", 10));
        inventory.f_35977_ = in.m_128451_("SelectedItemSlot");
    }

    public final net.minecraft.world.inventory.InventoryMenu f_36095_ = new net.minecraft.world.inventory.InventoryMenu(this);
    public net.minecraft.world.inventory.AbstractContainerMenu f_36096_ = f_36095_;

    /** Closes the open menu on this side; the player's own inventory menu is open again. */
    public void doCloseContainer() {
        f_36096_.removed(this);
        f_36096_ = f_36095_;
    }

    private final Abilities abilities = new Abilities();
    private final java.util.Set<PlayerModelPart> hiddenModelParts = java.util.EnumSet.noneOf(PlayerModelPart.class);

    {
        m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22279_).setBaseValue(0.1);
    }

    public Abilities m_150110_() {
        return abilities;
    }

    public boolean m_36170_(PlayerModelPart part) {
        // All parts start shown here; Minecraft reads a synced bit mask that starts at zero, which
        // keeps them hidden until client settings arrive.
        return !hiddenModelParts.contains(part);
    }

    public void setModelPartShown(PlayerModelPart part, boolean shown) {
        if (shown) {
            hiddenModelParts.remove(part);
        } else {
            hiddenModelParts.add(part);
        }
    }

    /** Throws a stack from the player's eyes into the level; null for an empty stack. */
    public net.minecraft.world.entity.item.ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        // Unlike Minecraft's drop, no throw motion, pickup delay or thrower is set, and
        // includeThrowerName is ignored.
        net.minecraft.world.entity.item.ItemEntity item = new net.minecraft.world.entity.item.ItemEntity(m_9236_(), m_20185_(), m_20186_() + m_20192_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    protected float[] dimensions(net.minecraft.world.entity.Pose value) {
        return value == net.minecraft.world.entity.Pose.CROUCHING ? new float[] {0.6F, 1.5F} : new float[] {0.6F, 1.8F};
    }

    @Override
    public float m_20192_() {
        return m_6047_() ? 1.27F : 1.62F;
    }

    /** One tick between PlayerTickEvent START and END: the living tick, then every inventory stack's inventory tick. */
    @Override
    public void m_8119_() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        super.m_8119_();
        java.util.List<net.minecraft.core.NonNullList<ItemStack>> compartments = java.util.List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_);
        for (net.minecraft.core.NonNullList<ItemStack> compartment : compartments) {
            for (int slot = 0; slot < compartment.size(); slot++) {
                ItemStack stack = compartment.get(slot);
                if (!stack.m_41619_()) {
                    // Minecraft passes selected == slot for armor and offhand too, not only for
                    // the main list.
                    stack.m_41720_().m_6883_(stack, m_9236_(), this, slot, compartment == inventory.f_35974_ && slot == inventory.f_35977_);
                }
            }
        }
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    private final net.minecraftforge.common.util.LazyOptional<net.minecraftforge.items.IItemHandler> inventoryHandler =
            net.minecraftforge.common.util.LazyOptional.of(() -> new net.minecraftforge.items.wrapper.InvWrapper(inventory));

    /** A living player offers its whole inventory as an item handler; other capabilities come from the attached providers. */
    @Override
    public <T> net.minecraftforge.common.util.LazyOptional<T> getCapability(net.minecraftforge.common.capabilities.Capability<T> cap, net.minecraft.core.Direction side) {
        // The side is ignored; Forge gives every slot only for a null side, the main slots for up
        // and down, and armor plus offhand for horizontal sides.
        if (cap == net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER && m_6084_()) {
            return net.minecraftforge.common.capabilities.ForgeCapabilities.ITEM_HANDLER.orEmpty(cap, inventoryHandler);
        }
        return super.getCapability(cap, side);
    }
}
