// Stand-in for Forge's ChunkRenderTypeSet: an immutable set of render types.
package net.minecraftforge.client;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.client.renderer.RenderType;

public final class ChunkRenderTypeSet implements Iterable<RenderType> {
    private static final ChunkRenderTypeSet NONE = new ChunkRenderTypeSet(Set.of());

    private final Set<RenderType> types;

    private ChunkRenderTypeSet(Set<RenderType> types) {
        this.types = types;
    }

    public static ChunkRenderTypeSet none() {
        return NONE;
    }

    public static ChunkRenderTypeSet of(RenderType... types) {
        return of(java.util.Arrays.asList(types));
    }

    public static ChunkRenderTypeSet of(Collection<RenderType> types) {
        // This stub keeps the given types in insertion order, unlike Forge, whose set is a bit set
        // over the chunk render layers and iterates in layer order.
        return types.isEmpty() ? NONE : new ChunkRenderTypeSet(java.util.Collections.unmodifiableSet(new LinkedHashSet<>(types)));
    }

    public static ChunkRenderTypeSet union(ChunkRenderTypeSet... sets) {
        Set<RenderType> all = new LinkedHashSet<>();
        for (ChunkRenderTypeSet set : sets) {
            all.addAll(set.types);
        }
        return of(all);
    }

    public boolean isEmpty() {
        return types.isEmpty();
    }

    public boolean contains(RenderType type) {
        return types.contains(type);
    }

    @Override
    public Iterator<RenderType> iterator() {
        return types.iterator();
    }
}
