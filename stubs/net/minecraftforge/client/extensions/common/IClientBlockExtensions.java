// Stand-in for Forge's IClientBlockExtensions: client-only block hooks, registered from Block.initializeClient.
package net.minecraftforge.client.extensions.common;

import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface IClientBlockExtensions {
    IClientBlockExtensions DEFAULT = new IClientBlockExtensions() {
    };

    static IClientBlockExtensions of(BlockState state) {
        return of(state.m_60734_());
    }

    /**
     * Resolved lazily and cached per block here, whereas Forge calls initializeClient once while
     * constructing the block on the client.
     */
    static IClientBlockExtensions of(Block block) {
        return Registry.BY_BLOCK.computeIfAbsent(block, key -> {
            IClientBlockExtensions[] found = {DEFAULT};
            key.initializeClient(extensions -> found[0] = extensions);
            return found[0];
        });
    }

    default boolean addDestroyEffects(BlockState state, Level level, BlockPos pos, ParticleEngine manager) {
        return false;
    }

    final class Registry {
        private static final Map<Block, IClientBlockExtensions> BY_BLOCK = new WeakHashMap<>();

        private Registry() {
        }
    }
}
