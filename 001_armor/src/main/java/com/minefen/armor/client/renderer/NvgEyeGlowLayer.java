/*
 * Draws a tinted additive glow over the face of a player model whose helmet carries an NVG,
 * growing as the mechanical pose nears fully lowered. The render method filters on player state,
 * camera and head visibility, then works out a contact weight and a phosphor colour. It then
 * applies the head part's transform and emits a grid of quads through face and vertex. vertex
 * shapes each corner's alpha into two pools centred on the eyes. GlowType builds a render type
 * that samples the player's skin texture and adds colour scaled by alpha.
 */
package com.minefen.armor.client.renderer;

import com.minefen.armor.client.camera.ConfiguratorWorldCamera;
import com.minefen.armor.loadout.HelmetNvgState;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.function.Function;

import net.minecraft.Util;
import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.PlayerModelPart;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the NVG phosphor glow additively over the player's face skin while
 * the tubes are lowered in front of the eyes.
 */
public final class NvgEyeGlowLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

	public NvgEyeGlowLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
		super(parent);
	}

	@Override
	public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light,
					   AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
					   float partialTick, float age, float netHeadYaw, float headPitch) {
		Minecraft mc = Minecraft.m_91087_();
		// Nothing is drawn while the configurator camera or this player's editor preview is
		// active, for the local player in first person, or when the head part is hidden, along
		// with the player-state checks.
		if (!player.m_6084_() || player.m_20145_() || player.m_5833_() || player.m_5803_()
			|| ConfiguratorWorldCamera.isActive()
			|| NvgEditorPreviewState.isActiveFor(player)
			|| (player == mc.f_91074_ && mc.f_91066_.m_92176_() == CameraType.FIRST_PERSON)
			|| !m_117386_().f_102808_.f_104207_) {
			return;
		}

		ItemStack helmet = player.m_6844_(EquipmentSlot.HEAD);
		if (!HelmetNvgState.hasNvg(helmet)) return;

		// Glow fades in over the last part of the lowering motion.
		float contact = Mth.m_14036_(
			(NvgMechanicalPose.amount(player, HelmetNvgState.isLowered(helmet)) - 0.84F) / 0.16F,
			0.0F,
			1.0F
		);
		contact = contact * contact * (3.0F - 2.0F * contact);
		if (contact < 0.001F) return;
		boolean white = HelmetNvgState.isWhitePhosphor(helmet);
		// White phosphor gives a pale blue tint; otherwise the tint is green.
		float red = white ? 0.46F : 0.23F;
		float green = white ? 0.72F : 1.0F;
		float blue = white ? 1.0F : 0.25F;

		VertexConsumer vertices = buffers.m_6299_(GlowType.SKIN.apply(player.m_108560_()));
		pose.m_85836_();
		// The head transform is pushed and popped around both passes, so the glow follows head
		// rotation.
		m_117386_().f_102808_.m_104299_(pose);
		face(pose, vertices, 0, 1.0F, contact, red, green, blue);
		// A second pass uses the skin's hat region (u shifted by 32 pixels) at 1.125 scale,
		// matching the larger hat layer.
		if (player.m_36170_(PlayerModelPart.HAT) && m_117386_().f_102809_.f_104207_) {
			face(pose, vertices, 32, 1.125F, contact, red, green, blue);
		}
		pose.m_85849_();
	}

	private static void face(PoseStack pose, VertexConsumer vertices, int uOffset,
							 float scale, float contact, float red, float green, float blue) {
		// The grid is 16 by 12 cells of 0.5 units, covering x from -4 to 4 and y from -6 to 0.
		// That is the lower three quarters of the face, in 192 quads.
		for (int row = 0; row < 12; row++) {
			for (int column = 0; column < 16; column++) {
				float x = -4.0F + column * 0.5F;
				float y = -6.0F + row * 0.5F;
				vertex(pose, vertices, x, y, uOffset, scale, contact, red, green, blue);
				vertex(pose, vertices, x, y + 0.5F, uOffset, scale, contact, red, green, blue);
				vertex(pose, vertices, x + 0.5F, y + 0.5F, uOffset, scale, contact, red, green, blue);
				vertex(pose, vertices, x + 0.5F, y, uOffset, scale, contact, red, green, blue);
			}
		}
	}

	private static void vertex(PoseStack pose, VertexConsumer out, float x, float y,
							   int uOffset, float scale, float contact,
							   float red, float green, float blue) {
		// Two soft pools centred on the eyes, faded out towards the face edges.
		float left = (x + 2.0F) / 2.45F;
		float right = (x - 2.0F) / 2.45F;
		float dy = (y + 3.8F) / 2.6F;
		float pool = (float) (Math.exp(-1.7F * (left * left + dy * dy))
			+ Math.exp(-1.7F * (right * right + dy * dy)));
		// Alpha fades to 0 within 0.7 units of the face's sides and within 0.8 units of y = -6 and
		// y = 0.
		float edge = Mth.m_14036_((4.0F - Math.abs(x)) / 0.7F, 0.0F, 1.0F)
			* Mth.m_14036_(Math.min(y + 6.0F, -y) / 0.8F, 0.0F, 1.0F);
		float alpha = Math.min(pool, 1.0F) * edge * contact * 0.92F;
		// At scale 1 the position is (x, y) / 16. A larger scale grows x about 0 and y about -4. z
		// sits 0.012 / 16 in front of the scaled front face. The UVs read skin pixels 8 to 16
		// across and 10 to 16 down. Packed light 15 and 15 makes the glow full-bright whatever the
		// world light.
		out.m_252986_(pose.m_85850_().m_252922_(),
				x * scale / 16.0F,
				((y + 4.0F) * scale - 4.0F) / 16.0F,
				-(4.0F * scale + 0.012F) / 16.0F)
			.m_85950_(red, green, blue, alpha)
			.m_7421_((12.0F + x + uOffset) / 64.0F, (16.0F + y) / 64.0F)
			.m_86008_(OverlayTexture.f_118083_)
			.m_85969_(15 << 20 | 15 << 4)
			.m_252939_(pose.m_85850_().m_252943_(), 0.0F, 0.0F, -1.0F)
			.m_5752_();
	}

	/**
	 * Subclasses RenderType only to reach its protected constructor and shared state shards.
	 */
	private static final class GlowType extends RenderType {
		private GlowType(String name, VertexFormat fmt, VertexFormat.Mode mode, int bytes,
						 boolean crumbling, boolean depth, Runnable setup, Runnable clear) {
			super(name, fmt, mode, bytes, crumbling, depth, setup, clear);
		}

		/**
		 * Source colour times alpha is added to what is already drawn, so the glow only brightens
		 * the skin beneath it.
		 */
		private static final RenderStateShard.TransparencyStateShard SPILL_BLEND =
			new RenderStateShard.TransparencyStateShard(
				"nvg_skin_spill",
				() -> {
					RenderSystem.enableBlend();
					RenderSystem.blendFunc(
						GlStateManager.SourceFactor.SRC_ALPHA,
						GlStateManager.DestFactor.ONE
					);
				},
				() -> {
					RenderSystem.disableBlend();
					RenderSystem.defaultBlendFunc();
				}
			);

		/**
		 * Built per skin texture. It uses the additive blend above and does not mark texture or
		 * blend as blurred or mipmapped.
		 */
		private static final Function<ResourceLocation, RenderType> SKIN = Util.m_143827_(texture ->
			m_173215_("minefen_nvg_eye_spill",
				DefaultVertexFormat.f_85812_,
				VertexFormat.Mode.QUADS,
				4096,
				false,
				true,
				RenderType.CompositeState.m_110628_()
					.m_173292_(f_234323_)
					.m_173290_(new RenderStateShard.TextureStateShard(texture, false, false))
					.m_110685_(SPILL_BLEND)
					.m_110661_(f_110110_)
					.m_110663_(f_110113_)
					.m_110687_(f_110115_)
					.m_110677_(f_110154_)
					.m_110691_(false)
			)
		);
	}
}
