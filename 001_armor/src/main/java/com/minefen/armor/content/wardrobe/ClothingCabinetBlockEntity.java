/*
 * Holds the GeckoLib animation cache for the cabinet's lower half and widens its render bounds to
 * span both blocks. It adds no saved data and no ticking.
 */
package com.minefen.armor.content.wardrobe;

import com.minefen.armor.registry.ModWardrobe;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Block entity of the cabinet's lower half. It only carries the GeckoLib
 * animation state and a render box covering both halves.
 */
public final class ClothingCabinetBlockEntity extends BlockEntity implements GeoBlockEntity {
	
	private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
	
	public ClothingCabinetBlockEntity(BlockPos pos, BlockState state) {
		// The type comes from the registry supplier, so construction needs registration to have
		// run first.
		super(ModWardrobe.CLOTHING_CABINET_ENTITY.get(), pos, state);
	}
	
	@Override
	public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
		//static, no animations
	}
	
	@Override
	public AnimatableInstanceCache getAnimatableInstanceCache() {
		return cache;
	}
	
	@Override
	public AABB getRenderBoundingBox() {
		// The box runs from the lower half's position to one block across and two up, e.g. from
		// (3,64,7) to (4,66,8), so the two-block model is not culled when only its upper part is
		// in view.
		return new AABB(this.f_58858_,  this.f_58858_.m_7918_(1, 2, 1));
	}

}
