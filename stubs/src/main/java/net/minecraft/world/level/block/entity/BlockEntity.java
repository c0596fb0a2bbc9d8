// Stand-in for Minecraft: the data a block carries at one position of a level.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class BlockEntity {
    private final BlockEntityType<?> type;
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private Level level;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos;
        this.blockState = state;
    }

    public BlockState blockState() {
        return blockState;
    }

    public void setBlockState(BlockState state) {
        blockState = state;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level value) {
        level = value;
    }

    public void setRemoved() {
        removed = true;
    }

    /** The box the renderer draws within: the block's own cube. */
    public AABB getRenderBoundingBox() {
        return new AABB(f_58858_, f_58858_.m_7918_(1, 1, 1));
    }
}
