// Stand-in for GeckoLib: moves a pose stack into a bone's or a cube's frame (model units are 1/16 block).
package software.bernie.geckolib.util;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Quaternionf;

import software.bernie.geckolib.cache.object.GeoBone;
import software.bernie.geckolib.cache.object.GeoCube;

public final class RenderUtils {
    private RenderUtils() {
    }

    /** Offset by the bone's position, then rotate and scale about its pivot. */
    public static void prepMatrixForBone(PoseStack pose, GeoBone bone) {
        pose.m_252880_(bone.getPosX() / 16f, bone.getPosY() / 16f, bone.getPosZ() / 16f);
        pose.m_252880_(bone.getPivotX() / 16f, bone.getPivotY() / 16f, bone.getPivotZ() / 16f);
        rotate(pose, bone.getRotX(), bone.getRotY(), bone.getRotZ());
        if (bone.getScaleX() != 1 || bone.getScaleY() != 1 || bone.getScaleZ() != 1) {
            pose.m_85841_(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        }
        pose.m_252880_(-bone.getPivotX() / 16f, -bone.getPivotY() / 16f, -bone.getPivotZ() / 16f);
    }

    public static void translateToPivotPoint(PoseStack pose, GeoCube cube) {
        pose.m_252880_(cube.pivot().x() / 16f, cube.pivot().y() / 16f, cube.pivot().z() / 16f);
    }

    public static void rotateMatrixAroundCube(PoseStack pose, GeoCube cube) {
        rotate(pose, cube.rotation().x(), cube.rotation().y(), cube.rotation().z());
    }

    public static void translateAwayFromPivotPoint(PoseStack pose, GeoCube cube) {
        pose.m_252880_(-cube.pivot().x() / 16f, -cube.pivot().y() / 16f, -cube.pivot().z() / 16f);
    }

    /** Z, then Y, then X, in radians. */
    private static void rotate(PoseStack pose, float x, float y, float z) {
        if (x != 0 || y != 0 || z != 0) {
            pose.m_252781_(new Quaternionf().rotationZYX(z, y, x));
        }
    }
}
