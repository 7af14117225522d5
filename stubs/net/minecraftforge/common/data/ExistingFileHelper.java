// Stand-in for Forge's ExistingFileHelper: records resources known to exist (no existence checks fail here).
package net.minecraftforge.common.data;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    private final Set<String> generated = new HashSet<>();

    public void trackGenerated(ResourceLocation location, String kind) {
        this.generated.add(kind + ":" + location);
    }

    public boolean isGenerated(ResourceLocation location, String kind) {
        return this.generated.contains(kind + ":" + location);
    }
}
