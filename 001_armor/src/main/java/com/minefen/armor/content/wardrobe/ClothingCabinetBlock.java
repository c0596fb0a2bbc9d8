/*
 * Implements a two-block cabinet whose halves are one block type, told apart by HALF and kept in
 * step through FACING. Placement checks for room above, then the placed-by hook adds the upper
 * half. Shape updates and survival checks turn either half to air once its partner or its support
 * is gone, and a creative player breaking the top also clears the bottom. The static helpers find
 * the lower position, check that both halves match and test reach; the use handler runs them
 * before asking WardrobeNetwork to open the wardrobe.
 */
package com.minefen.armor.content.wardrobe;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The clothing cabinet, a two block tall block. Only the lower half carries
 * the block entity. Placing needs a free space above; right-clicking within
 * reach of a complete cabinet opens the wardrobe on the client.
 */
public final class ClothingCabinetBlock extends BaseEntityBlock {
	
	public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
	public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.f_61401_;
	
	public ClothingCabinetBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// The default state is a north-facing lower half; placement replaces the facing, and the
		// placed-by hook sets HALF on the upper half.
		this.m_49959_(this.f_49792_.m_61090_()
				.m_61124_(FACING, Direction.NORTH)
				.m_61124_(HALF, DoubleBlockHalf.LOWER));
	}

	@Override
	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		builder.m_61104_(FACING, HALF);
	}
	
	// placement
	
	@Override
	@Nullable
	public BlockState m_5573_(BlockPlaceContext context) {
		BlockPos pos = context.m_8083_();
		Level level  = context.m_43725_();
		
		// The upper half must fit below the build limit and into a replaceable block. With a max
		// build height of 320, a lower half at y 318 is allowed (upper at 319), while y 319
		// returns null and placement is refused.
		if (pos.m_123342_() < level.m_151558_() - 1
				&& level.m_8055_(pos.m_7494_()).m_60629_(context)) {
			//face the player
			//so the model's front faces them
			return this.m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
		}
		
		return null;
	}
	
	@Override
	public void m_6402_(Level level, BlockPos pos, BlockState state,
			@Nullable LivingEntity placer, ItemStack stack) {
		//place upper
		level.m_7731_(pos.m_7494_(),
				state.m_61124_(HALF, DoubleBlockHalf.UPPER), 3);
	}
	
	@Override
	public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
		BlockPos below = pos.m_7495_();
		BlockState support = level.m_8055_(below);
		
		// lower needs a sturdy top face below, upper needs the lower half below
		if (state.m_61143_(HALF) == DoubleBlockHalf.LOWER) {
			return support.m_60783_(level, below, Direction.UP);
		}
		
		return support.m_60713_(this) && support.m_61143_(HALF) == DoubleBlockHalf.LOWER;
	}
	
	@Override
	public BlockState m_7417_(BlockState state, Direction direction,
			BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		DoubleBlockHalf half = state.m_61143_(HALF);
		
		// Selects the update that comes from the other half: lower half with direction UP, or
		// upper half with direction DOWN (true == true or false == false). If that neighbour is
		// still this block with the opposite half, the facing is copied from it. Otherwise this
		// half turns to air, so removing one half removes the other.
		if (direction.m_122434_() == Direction.Axis.Y
				&& half == DoubleBlockHalf.LOWER == (direction == Direction.UP)) {
			return neighbor.m_60713_(this) && neighbor.m_61143_(HALF) != half
					? state.m_61124_(FACING, neighbor.m_61143_(FACING))
					: Blocks.f_50016_.m_49966_();
		}
		
		//lower half breaks when its support below is gone
		if (half == DoubleBlockHalf.LOWER
				&& direction == Direction.DOWN
				&& !state.m_60710_(level, pos)) {
			return Blocks.f_50016_.m_49966_();
		}
		
		return super.m_7417_(state, direction, neighbor, level, pos, neighborPos);
	}
	
	@Override
	public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
		//creative player breaking the upper half also removes the lower half, without drops
		if (!level.f_46443_ && player.m_7500_()
				&& state.m_61143_(HALF) == DoubleBlockHalf.UPPER) {
			BlockPos below = pos.m_7495_();
			BlockState lower = level.m_8055_(below);
			
			// The block below is removed only if it really is this cabinet's lower half, so a
			// different block under a lone upper half is left in place.
			if (lower.m_60713_(this)
					&& lower.m_61143_(HALF) == DoubleBlockHalf.LOWER) {
				level.m_7731_(below, Blocks.f_50016_.m_49966_(), 35);
				level.m_5898_(player, 2001, below, Block.m_49956_(lower));
			}
		}
		
		super.m_5707_(level, pos, state, player);
	}
	
	// helpers

	// position of the lower half, from either half
	public static BlockPos lowerPos(BlockState state, BlockPos pos) {
		// The hasProperty check lets callers pass any state; a state without HALF, or a lower
		// half, returns pos unchanged. An upper half at (3,65,7) gives (3,64,7).
		return state.m_61138_(HALF) && state.m_61143_(HALF) == DoubleBlockHalf.UPPER
				? pos.m_7495_() : pos;
	}
	
	public static boolean isComplete(LevelReader level, BlockPos lowerPos) {
		BlockState lower = level.m_8055_(lowerPos);
		BlockState upper = level.m_8055_(lowerPos.m_7494_());
		
		// Complete means a cabinet lower half at lowerPos, an upper half of the same block
		// directly above, and equal facing on both; a lone half fails.
		return lower.m_60734_() instanceof ClothingCabinetBlock
				&& lower.m_61143_(HALF) == DoubleBlockHalf.LOWER
				&& upper.m_60713_(lower.m_60734_())
				&& upper.m_61143_(HALF) == DoubleBlockHalf.UPPER
				&& upper.m_61143_(FACING) == lower.m_61143_(FACING);
	}
	
	public static boolean canUse(Player player, Level level, BlockPos lowerPos) {
		// The player must be alive, not spectating, in this level and within 8 blocks (squared
		// distance 64) of the seam between the halves. For lowerPos (0,64,0) that point is
		// (0.5,65.0,0.5), so a player at (0.5,65,8.5) is exactly in reach.
		return player.m_6084_()
				&& !player.m_5833_()
				&& player.m_9236_() == level
				&& player.m_20238_(Vec3.m_82512_(lowerPos).m_82520_(0.0, 0.5, 0.0)) <= 64.0
				&& isComplete(level, lowerPos);
	}
	
	// interaction
	
	@Override
	public InteractionResult m_6227_(BlockState state, Level level,
			BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
		// Clicking either half targets the lower half's position, which holds the block entity and
		// is what the network message carries.
		BlockPos lower = lowerPos(state, pos);
		
		if (!canUse(player, level, lower)) {
			return InteractionResult.FAIL;
		}
		
		// On the client the player is not a ServerPlayer, so only the result below is returned
		// there; only the server sends the open message.
		if (player instanceof ServerPlayer serverPlayer) {
			WardrobeNetwork.open(serverPlayer, lower);
		}
		
		// Gives success on the client and consume on the server, so the hand swing happens
		// client-side only.
		return InteractionResult.m_19078_(level.f_46443_);
	}
	
	// rendering
	
	@Override
	public RenderShape m_7514_(BlockState state) {
		//gecko renders all this
		return RenderShape.INVISIBLE;
	}
	
	// block entity
	
	@Override
	@Nullable
	public BlockEntity m_142194_(BlockPos pos, BlockState state) {
		// The upper half gets no block entity; the lower one's render box covers both halves.
		return state.m_61143_(HALF) == DoubleBlockHalf.LOWER
				? new ClothingCabinetBlockEntity(pos, state) : null;
	}
	
	// rotation
	
	@Override
	public BlockState m_6843_(BlockState state, Rotation rotation) {
		// Rotation only turns FACING and leaves HALF unchanged, so both halves rotate alike.
		return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
	}
	
	@Override
	public BlockState m_6943_(BlockState state, Mirror mirror) {
		// Mirroring is applied as a rotation of FACING derived from the mirror.
		return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
	}

}
