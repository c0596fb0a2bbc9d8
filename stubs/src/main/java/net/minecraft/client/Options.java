// Stand-in for Minecraft: the client's options: the key mappings of movement, attack and use (registered, so presses of their keys reach them), the camera view, field of view, view bobbing, gamma and hidden HUD.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

/**
 * Holds the client options at fixed defaults, as Minecraft's are: WASD movement, Space jump, left
 * Shift sneak, left Control sprint, field of view 70, gamma 0.5. Unlike Minecraft, nothing is read
 * from or written to options.txt.
 */
public class Options {
    public final KeyMapping f_92085_ = key("key.forward", InputConstants.Type.KEYSYM, 87, "key.categories.movement");
    public final KeyMapping f_92086_ = key("key.left", InputConstants.Type.KEYSYM, 65, "key.categories.movement");
    public final KeyMapping f_92087_ = key("key.back", InputConstants.Type.KEYSYM, 83, "key.categories.movement");
    public final KeyMapping f_92088_ = key("key.right", InputConstants.Type.KEYSYM, 68, "key.categories.movement");
    public final KeyMapping f_92089_ = key("key.jump", InputConstants.Type.KEYSYM, 32, "key.categories.movement");
    public final KeyMapping f_92090_ = key("key.sneak", InputConstants.Type.KEYSYM, 340, "key.categories.movement");
    public final KeyMapping f_92091_ = key("key.sprint", InputConstants.Type.KEYSYM, 341, "key.categories.movement");
    public final KeyMapping f_92095_ = key("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = key("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public boolean f_92062_;
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);
    private final OptionInstance<Boolean> bobView = new OptionInstance<>(true);
    private final OptionInstance<Double> gamma = new OptionInstance<>(0.5D);
    private CameraType cameraType = CameraType.FIRST_PERSON;

    private static KeyMapping key(String name, InputConstants.Type type, int keyCode, String category) {
        KeyMapping mapping = new KeyMapping(name, type, keyCode, category);
        KeyMapping.register(mapping);
        return mapping;
    }

    public CameraType m_92176_() {
        return cameraType;
    }

    public void m_92157_(CameraType value) {
        cameraType = value;
    }

    public OptionInstance<Integer> m_231837_() {
        return fov;
    }

    public OptionInstance<Boolean> m_231830_() {
        return bobView;
    }

    public OptionInstance<Double> m_231927_() {
        return gamma;
    }
}
