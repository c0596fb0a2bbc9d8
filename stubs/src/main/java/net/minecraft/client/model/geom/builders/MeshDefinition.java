// Stand-in for Minecraft: the parts of a model mesh.
package net.minecraft.client.model.geom.builders;

public class MeshDefinition {
}
