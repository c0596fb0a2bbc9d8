// Stand-in for Curios: an entity's curios inventory, by slot type.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public interface ICuriosItemHandler {
    Map<String, ICurioStacksHandler> getCurios();

    Optional<ICurioStacksHandler> getStacksHandler(String identifier);

    void setEquippedCurio(String identifier, int index, ItemStack stack);

    void addTransientSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    void removeSlotModifiers(Multimap<String, AttributeModifier> modifiers);

    /** The slot types whose modifiers changed since their last update. */
    Set<ICurioStacksHandler> getUpdatingInventories();

    /** The first stack the filter accepts, by slot type and then slot, with its slot. */
    Optional<top.theillusivec4.curios.api.SlotResult> findFirstCurio(java.util.function.Predicate<ItemStack> filter);

    /** The whole inventory as NBT, as it is saved. */
    net.minecraft.nbt.Tag writeTag();

    void readTag(net.minecraft.nbt.Tag tag);

    /** Empties every slot and drops the slot modifiers, back to the declared slot types. */
    void reset();
}
