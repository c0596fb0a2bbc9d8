// Stand-in for Curios: the curio behaviour of one stack.
package top.theillusivec4.curios.api.type.capability;

import top.theillusivec4.curios.api.SlotContext;

public interface ICurio {
    default boolean canEquip(SlotContext context) {
        return true;
    }

    default boolean canUnequip(SlotContext context) {
        return true;
    }
}
