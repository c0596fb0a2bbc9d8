// Stand-in for Minecraft: a left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

    public HumanoidArm opposite() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
