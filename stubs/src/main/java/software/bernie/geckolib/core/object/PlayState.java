// Stand-in for GeckoLib: whether a controller keeps playing after its state handler ran.
package software.bernie.geckolib.core.object;

public enum PlayState {
    CONTINUE,
    STOP
}
