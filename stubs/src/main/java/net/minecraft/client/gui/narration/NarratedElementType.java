// Stand-in for Minecraft: the kinds of text a narrated element gives.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
