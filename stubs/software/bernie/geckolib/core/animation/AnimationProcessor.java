// Stand-in for GeckoLib's AnimationProcessor: the bones registered for a model, looked up by name.
package software.bernie.geckolib.core.animation;

import java.util.LinkedHashMap;
import java.util.Map;
import software.bernie.geckolib.core.animatable.model.CoreGeoBone;

public class AnimationProcessor {
    private final Map<String, CoreGeoBone> bones = new LinkedHashMap<>();

    public void registerGeoBone(CoreGeoBone bone) {
        this.bones.put(bone.getName(), bone);
    }

    public CoreGeoBone getBone(String boneName) {
        return this.bones.get(boneName);
    }

    public Map<String, CoreGeoBone> getRegisteredBones() {
        return this.bones;
    }
}
