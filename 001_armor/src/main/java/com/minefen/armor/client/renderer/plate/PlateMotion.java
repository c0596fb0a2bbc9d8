/*
 * Turns one plate-swap track and a partial tick into a Frame of hand, support-hand, plate and
 * zipper poses for the renderers. sample reads the elapsed tick and the operation's open, close,
 * handling and insert ticks, then runs separate phases: fade strength, zipper, support hand, and
 * either the extraction or the insertion path of the right hand. Each phase eases between fixed
 * keyframes with ease, mix and curve, which clamp their progress to 0..1, so ticks before or after
 * a phase hold its end pose. Every call builds new vectors, so returned frames share no state.
 */
package com.minefen.armor.client.renderer.plate;

import com.minefen.armor.plate.PlateOperation;
import com.minefen.armor.plate.PlateSide;

import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public final class PlateMotion {
	private PlateMotion() {
	}

	/**
	 * Keyframes of {progress, value}, both 0..1, with progress ascending; curve eases inside each
	 * segment, so OPEN rises slowly at first and CLOSE holds at 0 until 0.12.
	 */
	private static final float[][] OPEN = {
			{0.0F, 0.0F}, {0.3123F, 0.1143F}, {0.5624F, 0.3436F}, {0.8748F, 0.7143F}, {1.0F, 1.0F}
	};

	private static final float[][] CLOSE = {
			{0.0F, 0.0F}, {0.1200F, 0.0F}, {0.4399F, 0.6564F}, {0.7200F, 0.8929F}, {1.0F, 1.0F}
	};

	/**
	 * Rest poses that every phase starts from and returns to; they are only ever copied or used as
	 * mix inputs, never changed.
	 */
	private static final Vector3f RIGHT_REST = vec(0.58F, -1.14F, -0.42F);
	private static final Vector3f LEFT_REST = vec(-0.54F, -1.12F, -0.35F);
	private static final Vector3f WORLD_REST = vec(-6.0F, 11.0F, 0.0F);

	public static Frame sample(PlateAnimationController.Track track, float partialTick) {
		PlateOperation op = track.action;
		float tick = track.elapsed(partialTick);
		boolean back = op.side() == PlateSide.BACK;
		// Fades in over the first 8 ticks and out over the last 10; with durationTicks 60 and tick
		// 55 the fade-out factor is ease(0.5) = 0.5, so strength is 0.5.
		float strength = ease(tick / 8.0F) * (1.0F - ease((tick - (op.durationTicks() - 10)) / 10.0F));
		// Before closeTick the zipper opens over 16 ticks from openTick; after it, it closes over
		// 13 ticks, and ticks before openTick clamp to 0.
		float zipper = tick < op.closeTick()
				? curve(OPEN, (tick - op.openTick()) / 16.0F)
				: 1.0F - curve(CLOSE, (tick - op.closeTick()) / 13.0F);

		Vector3f zipStart = back ? vec(-0.47F, -0.25F, -0.54F) : vec(0.18F, -0.34F, -0.76F);
		Vector3f zipEnd = back ? vec(-0.83F, -0.24F, -0.23F) : vec(-0.39F, -0.40F, -0.72F);
		Vector3f support = mix(zipStart, zipEnd, zipper);
		// A small wobble along the zip, zero at zipper 0, 0.5 and 1.
		support.y += 0.013F * (float) Math.sin(zipper * Math.PI * 2.0D);

		// The support hand moves from rest to the zipper, then back to rest after closing.
		support = mix(LEFT_REST, support, ease(tick / op.openTick()));
		// The 13-tick offset waits for the close curve to finish before the 10-tick return to rest
		// starts.
		support = mix(support, LEFT_REST, ease((tick - op.closeTick() - 13.0F) / 10.0F));
		// Flips the z of the world-scale points so back operations sit on the opposite side of the
		// body.
		float depth = back ? 1.0F : -1.0F;
		Vector3f worldLeft = mix(vec(-1.0F, 5.7F, 6.7F * depth), vec(3.8F, 6.2F, 6.6F * depth), zipper);

		Vector3f top = back ? vec(0.38F, -0.11F, -0.86F) : vec(0.30F, -0.11F, -0.91F);
		Vector3f aligned = back ? vec(0.79F, 0.015F, -0.35F) : vec(0.15F, -0.14F, -0.65F);
		Vector3f seated = back ? vec(0.94F, -0.61F, 0.10F) : vec(0.12F, -0.80F, -0.47F);
		Vector3f worldTop = vec(-3.8F, -4.2F, 6.8F * depth);
		Vector3f worldAligned = vec(-3.4F, -4.0F, 6.0F * depth);
		Vector3f worldSeated = vec(-3.4F, 4.0F, 6.0F * depth);

		float sinceHandling = tick - op.handlingTick();
		// A replace first runs the extraction path for 36 ticks; after that the insertion branch
		// can take over.
		boolean extracting = op.removing() || (op.replacing() && sinceHandling < 36.0F);
		Vector3f hand = new Vector3f(RIGHT_REST);
		Vector3f worldHand = new Vector3f(WORLD_REST);
		float visible = 0.0F;
		float slide = 0.0F;
		ItemStack plate = ItemStack.f_41583_;

		// Extraction: reach the seated plate in 8 ticks, pull it to aligned over 14 while it fades
		// in, then stow over 14.
		if (sinceHandling >= 0.0F && extracting) {
			if (sinceHandling < 8.0F) {
				hand = mix(RIGHT_REST, seated, ease(sinceHandling / 8.0F));
				worldHand = mix(WORLD_REST, worldSeated, ease(sinceHandling / 8.0F));
			} else if (sinceHandling < 22.0F) {
				slide = ease((sinceHandling - 8.0F) / 14.0F);
				hand = mix(seated, aligned, slide);
				worldHand = mix(worldSeated, worldAligned, slide);
				visible = slide;
			} else if (sinceHandling < 36.0F) {
				float stow = ease((sinceHandling - 22.0F) / 14.0F);
				hand = mix(aligned, RIGHT_REST, stow);
				// Back plates detour through the top pose: aligned to top by tick 28, hold top
				// until 31 because the eased progress stays 0, then top to rest by 36.
				if (back) {
					hand = sinceHandling < 28.0F
							? mix(aligned, top, ease((sinceHandling - 22.0F) / 6.0F))
							: mix(top, RIGHT_REST, ease((sinceHandling - 31.0F) / 5.0F));
				}
				worldHand = mix(worldAligned, WORLD_REST, stow);
				visible = 1.0F;
				slide = 1.0F;
			}
			// The outgoing plate is drawn only while held, between ticks 8 and 36.
			plate = sinceHandling >= 8.0F && sinceHandling < 36.0F ? track.outgoing : ItemStack.f_41583_;
		} else if (!op.removing() && tick >= op.insertTick()) {
			float insertElapsed = tick - op.insertTick();
			if (insertElapsed < 14.0F) {
				hand = mix(RIGHT_REST, top, ease(insertElapsed / 14.0F));
				worldHand = mix(WORLD_REST, worldTop, ease(insertElapsed / 14.0F));
			} else if (insertElapsed < 19.0F) {
				hand = mix(top, aligned, ease((insertElapsed - 14.0F) / 5.0F));
				worldHand = mix(worldTop, worldAligned, ease((insertElapsed - 14.0F) / 5.0F));
			} else if (insertElapsed < 33.0F) {
				slide = ease((insertElapsed - 19.0F) / 14.0F);
				hand = mix(aligned, seated, slide);
				worldHand = mix(worldAligned, worldSeated, slide);
			} else {
				hand = mix(seated, RIGHT_REST, ease((insertElapsed - 33.0F) / 12.0F));
				worldHand = mix(worldSeated, WORLD_REST, ease((insertElapsed - 33.0F) / 12.0F));
			}
			plate = insertElapsed < 33.0F ? track.incoming : ItemStack.f_41583_;
			// The plate fades as it slides in, so visible is 1 until tick 19, about 0.5 at 26 and
			// 0 from 33.
			visible = insertElapsed < 33.0F ? (1.0F - slide) : 0.0F;
		}

		// Plate centre as a fixed offset from the right hand.
		Vector3f centre = new Vector3f(hand).add(-0.230F, -0.180F, -0.035F);
		// Back plates tilt up to 32 degrees during the top-to-aligned step of insertion.
		float tilt = back ? 32.0F * ease((tick - op.insertTick() - 14.0F) / 5.0F) : 0.0F;
		if (back && extracting && sinceHandling >= 22.0F) {
			// During extraction the tilt fades to 0 over 6 ticks from tick 22, matching the
			// aligned-to-top move.
			tilt *= 1.0F - ease((sinceHandling - 22.0F) / 6.0F);
		}
		return new Frame(plate, hand, support, centre, worldHand, worldLeft,
				strength, back, extracting, Mth.m_14036_(visible, 0.0F, 1.0F),
				tilt, zipper);
	}

	/**
	 * Finds the first key at or after t and eases between it and the previous key; halfway through
	 * the second OPEN segment, t about 0.437, gives (0.1143 + 0.3436) / 2, about 0.229.
	 */
	private static float curve(float[][] keys, float t) {
		t = Mth.m_14036_(t, 0.0F, 1.0F);
		for (int i = 1; i < keys.length; i++) {
			if (t <= keys[i][0]) {
				float localT = (t - keys[i - 1][0]) / (keys[i][0] - keys[i - 1][0]);
				return Mth.m_14179_(ease(localT), keys[i - 1][1], keys[i][1]);
			}
		}
		// Only reached if the last key's progress is below 1.
		return 1.0F;
	}

	private static Vector3f vec(float x, float y, float z) {
		return new Vector3f(x, y, z);
	}

	private static Vector3f mix(Vector3f a, Vector3f b, float t) {
		return new Vector3f(a).lerp(b, Mth.m_14036_(t, 0.0F, 1.0F));
	}

	/**
	 * Smootherstep, 6t^5 - 15t^4 + 10t^3, with zero slope at both ends: ease(0.5) = 0.5 and
	 * ease(0.25) is about 0.104.
	 */
	private static float ease(float t) {
		t = Mth.m_14036_(t, 0.0F, 1.0F);
		return t * t * t * (t * (t * 6.0F - 15.0F) + 10.0F);
	}

	/**
	 * The world vectors are a larger-scale set of keyframes driven by the same weights as their
	 * hand counterparts.
	 */
	public record Frame(ItemStack plate, Vector3f hand, Vector3f support, Vector3f centre,
			Vector3f worldHand, Vector3f worldSupport, float strength, boolean back,
			boolean extracting, float visible, float tilt, float zipper) {
	}
}
