// Stand-in for Minecraft: what a player may do, such as build instantly in creative.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35937_;
}
