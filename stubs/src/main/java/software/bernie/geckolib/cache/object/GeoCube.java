// Stand-in for GeckoLib: a cube of a bone: its faces, pivot and rotation (radians), in model units.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoCube(GeoQuad[] quads, Vector3f pivot, Vector3f rotation) {
}
