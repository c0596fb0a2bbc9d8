// Stand-in for Minecraft: one state of a block, asking its block what it does.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        super(block, values);
    }

    public Block m_60734_() {
        return owner;
    }

    public boolean m_60713_(Block block) {
        return owner == block;
    }

    public boolean m_60795_() {
        return owner.properties().isAir();
    }

    /** Placing replaces this state when its block is replaceable, as air and light are. */
    public boolean m_60629_(BlockPlaceContext context) {
        return owner.properties().replaceable();
    }

    /** A face is sturdy when the block is a full, solid cube. */
    public boolean m_60783_(LevelReader level, BlockPos pos, Direction face) {
        return owner.properties().hasCollision() && owner.properties().canOcclude();
    }

    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return owner.m_7898_(this, level, pos);
    }

    public BlockState m_60717_(Rotation rotation) {
        return owner.m_6843_(this, rotation);
    }

    public BlockState updateShape(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, direction, neighbor, level, pos, neighborPos);
    }
}
