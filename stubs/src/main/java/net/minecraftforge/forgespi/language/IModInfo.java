// Stand-in for Forge: one mod declared in a mod file.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
}
