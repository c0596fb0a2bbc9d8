// Stand-in for Forge's loader: a typed extension a mod offers to the loader.
package net.minecraftforge.fml;

public interface IExtensionPoint<T extends Record> {
}
