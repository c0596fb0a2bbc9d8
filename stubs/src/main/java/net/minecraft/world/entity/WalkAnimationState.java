// Stand-in for Minecraft: how fast and how far a living entity's legs have swung.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** One tick: the speed eases toward the target and the swing advances by it. */
    public void update(float targetSpeed, float factor) {
        speedOld = speed;
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }

    public float m_267590_(float partial) {
        return speedOld + (speed - speedOld) * partial;
    }

    public float m_267711_(float partial) {
        return position - speed * (1.0F - partial);
    }
}
