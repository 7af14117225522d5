// Stand-in for GeckoLib's BakedGeoModel: the top-level bones of a model, searchable by name.
package software.bernie.geckolib.cache.object;

import java.util.List;
import java.util.Optional;

/**
 * In GeckoLib, this record also holds the model's properties, but this stub holds only the bones.
 */
public record BakedGeoModel(List<GeoBone> topLevelBones) {
    public Optional<GeoBone> getBone(String name) {
        for (GeoBone bone : this.topLevelBones) {
            GeoBone found = find(bone, name);
            if (found != null) {
                return Optional.of(found);
            }
        }
        return Optional.empty();
    }

    private static GeoBone find(GeoBone bone, String name) {
        if (bone.getName().equals(name)) {
            return bone;
        }
        for (GeoBone child : bone.getChildBones()) {
            GeoBone found = find(child, name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
