// Stand-in for GeckoLib: a bone as the animation side sees it.
package software.bernie.geckolib.core.animatable.model;

public interface CoreGeoBone {
    String getName();

    boolean isHidden();

    void setHidden(boolean hidden);

    void setRotZ(float rotZ);
}
