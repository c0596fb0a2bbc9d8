/*
 * Maps a cube-map face index and face coordinates (u, v) to a unit direction, rejecting face
 * numbers outside 0–5 and non-finite coordinates.
 */
package com.minefen.armor.client.renderer;

final class HelmetFlashlightMath {
    static final int MAX_LIGHTS = 8, SHADOW_RESOLUTION = 8;
    private HelmetFlashlightMath() {}
    /** Faces are PX, NX, PY, NY, PZ, NZ. */
    public static double[] cubeDirection(int face, double u, double v) {
        if (face < 0 || face > 5 || !Double.isFinite(u) || !Double.isFinite(v))
            throw new IllegalArgumentException("Invalid cube coordinate");
        // For example, face 4 with u = v = 0 gives (0, 0, 1), and face 0 with u = 1, v = 0 gives
        // (1, 0, -1) before normalising.
        double[] d = switch (face) {
            case 0 -> new double[] {1, -v, -u};
            case 1 -> new double[] {-1, -v, u};
            case 2 -> new double[] {u, 1, v};
            case 3 -> new double[] {u, -1, -v};
            case 4 -> new double[] {u, -v, 1};
            default -> new double[] {-u, -v, -1};
        };
        // One component is always ±1, so n is at least 1 and never zero.
        double n = Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
        for (int i = 0; i < 3; i++) d[i] /= n;
        return d;
    }
}
