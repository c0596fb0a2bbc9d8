// Stand-in for Curios: one curio type of an entity: its stacks, and a size that slot modifiers change on update.
package top.theillusivec4.curios.api.type.inventory;

public interface ICurioStacksHandler {
    int getSlots();

    IDynamicStackHandler getStacks();

    /** Applies the slot modifiers added or removed since the last update to the number of slots. */
    void update();

    /** Per slot, whether its curio is drawn on the entity. */
    net.minecraft.core.NonNullList<Boolean> getRenders();
}
