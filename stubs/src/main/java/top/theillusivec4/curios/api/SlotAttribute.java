// Stand-in for Curios: the attribute whose modifiers change the number of slots of one curio type.
package top.theillusivec4.curios.api;

import net.minecraft.world.entity.ai.attributes.Attribute;

public class SlotAttribute extends Attribute {
    private final String identifier;

    SlotAttribute(String identifier) {
        super("curios.slot." + identifier, 0);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }
}
