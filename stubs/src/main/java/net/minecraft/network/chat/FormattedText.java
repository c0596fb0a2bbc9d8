// Stand-in for Minecraft: text with styles, as tooltips hold their lines.
package net.minecraft.network.chat;

public interface FormattedText {
}
