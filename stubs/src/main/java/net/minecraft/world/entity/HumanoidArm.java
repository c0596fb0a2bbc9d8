// Stand-in for Minecraft: the left or right arm of a humanoid.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT,
    RIGHT
}
