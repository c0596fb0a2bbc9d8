/*
 * Draws the plate a player is handling, in third person, attached to the right arm. Each render
 * samples the same PlateMotion frame the first-person path uses, and stops early for a player
 * whose m_20145_ is true, one the controller does not claim, or a frame with no plate. The pose is
 * pushed and then moved to the arm's pivot, after which the arm's rotation is removed, so the
 * plate follows the arm's position but not its swing. The try/finally pops the pose even if
 * rendering throws.
 */
package com.minefen.armor.client.renderer.plate;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;

public final class PlateThirdPersonLayer
		extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
	public PlateThirdPersonLayer(
			RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	@Override
	public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
			AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
			float partialTick, float age, float yaw, float pitch) {
		if (player.m_20145_() || !PlateAnimationController.controlsHands(player)) {
			return;
		}
		PlateAnimationController.Track track = PlateAnimationController.track(player);
		PlateMotion.Frame frame = PlateMotion.sample(track, partialTick);
		if (frame.plate().m_41619_()) {
			return;
		}

		pose.m_85836_();
		try {
			// Follow the right arm's pivot, then cancel the arm's rotation.
			ModelPart arm = m_117386_().f_102811_;
			arm.m_104299_(pose);
			// Offsets are in model units of 1/16, measured from the arm pivot.
			pose.m_85837_(-0.0625D, 0.5625D, 0.0D);
			// The negated angles are applied about X, Y and then Z.
			pose.m_252781_(Axis.f_252529_.m_252961_(-arm.f_104203_));
			pose.m_252781_(Axis.f_252436_.m_252961_(-arm.f_104204_));
			pose.m_252781_(Axis.f_252403_.m_252961_(-arm.f_104205_));
			// The z offset of 2/16 places the plate behind the body for back operations and in
			// front otherwise.
			pose.m_85837_(0.2125D, 0.21875D, (frame.back() ? -2.0D : 2.0D) / 16.0D);
			pose.m_252781_(Axis.f_252529_.m_252977_(180.0F));
			PlateGeoRenderer.renderCentered(pose, frame.plate(), buffers, light, frame.visible());
		} finally {
			pose.m_85849_();
		}
	}
}
