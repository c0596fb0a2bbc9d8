// Stand-in for Minecraft: the game renderer's camera (only the type is needed here).
package net.minecraft.client;

public class Camera {
}
