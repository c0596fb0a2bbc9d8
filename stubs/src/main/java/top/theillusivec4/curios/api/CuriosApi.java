// Stand-in for Curios: looks up an entity's curios inventory, a stack's curio behaviour and a slot's validity and modifiers.
package top.theillusivec4.curios.api;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import com.google.common.collect.Multimap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;
import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity == null ? LazyOptional.empty() : entity.getCapability(CuriosInventory.CAPABILITY);
    }

    /** The curio behaviour of an item that has it; empty for any other stack. */
    public static LazyOptional<ICurio> getCurio(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ICurioItem item)) {
            return LazyOptional.empty();
        }
        ICurio curio = new ICurio() {
            @Override
            public boolean canEquip(SlotContext context) {
                return item.canEquip(context, stack);
            }

            @Override
            public boolean canUnequip(SlotContext context) {
                return item.canUnequip(context, stack);
            }
        };
        return LazyOptional.of(() -> curio);
    }

    /** Valid when the entity has that slot and the stack is a curio that accepts it. */
    public static boolean isStackValid(SlotContext context, ItemStack stack) {
        boolean slotExists = getCuriosInventory(context.entity()).map(h -> h.getStacksHandler(context.identifier()).isPresent()).orElse(false);
        return slotExists && getCurio(stack).map(c -> c.canEquip(context)).orElse(false);
    }

    public static Multimap<Attribute, AttributeModifier> getAttributeModifiers(SlotContext context, UUID uuid, ItemStack stack) {
        return stack.m_41720_() instanceof ICurioItem item ? item.getAttributeModifiers(context, uuid, stack)
                : com.google.common.collect.HashMultimap.create();
    }

    public static UUID getSlotUuid(SlotContext context) {
        return UUID.nameUUIDFromBytes((context.identifier() + context.index()).getBytes(StandardCharsets.UTF_8));
    }
}
