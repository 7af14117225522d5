// Stand-in for Minecraft's Options: client options and the key bindings the game reads.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92095_ = new KeyMapping("key.use", InputConstants.Type.MOUSE, 1, "key.categories.gameplay");
    public final KeyMapping f_92096_ = new KeyMapping("key.attack", InputConstants.Type.MOUSE, 0, "key.categories.gameplay");
    public final KeyMapping f_92093_ = new KeyMapping("key.swapOffhand", InputConstants.Type.KEYSYM, 70, "key.categories.inventory");
    public KeyMapping[] f_92059_ = {f_92096_, f_92095_, f_92093_};
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    /**
     * Fixed at first person, while in Minecraft the camera type can be changed.
     */
    private final CameraType cameraType = CameraType.FIRST_PERSON;

    public OptionInstance<Integer> m_231984_() {
        return renderDistance;
    }

    public CameraType m_92176_() {
        return cameraType;
    }
}
