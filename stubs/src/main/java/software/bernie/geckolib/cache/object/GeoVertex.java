// Stand-in for GeckoLib: a corner of a cube face, in model units.
package software.bernie.geckolib.cache.object;

import org.joml.Vector3f;

public record GeoVertex(Vector3f position) {
}
