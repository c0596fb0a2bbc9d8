/*
 * Pure rule for forced infinite arrows: Endless Quiver alone, or vanilla Infinity on a vanilla
 * arrow.
 */
package jp.syravio.arrowinfinitycompat;

public final class InfinityRules {
	private InfinityRules() {
	}

	public static boolean shouldForceInfinite(boolean hasEndlessQuiver, boolean hasVanillaInfinity, boolean isVanillaArrow) {
		return hasEndlessQuiver || (hasVanillaInfinity && isVanillaArrow);
	}
}
