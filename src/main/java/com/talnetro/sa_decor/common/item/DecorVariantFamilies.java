/*
 * Keeps a runtime list of block variant families and steps forward or backward through the family
 * that contains a block, wrapping at either end. registerFamily appends an immutable list. Lookups
 * scan families in registration order, so a block registered twice only resolves within its first
 * family.
 */
package com.talnetro.sa_decor.common.item;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.level.block.Block;

public final class DecorVariantFamilies {
    private DecorVariantFamilies() {
    }

    private static final List<List<Block>> FAMILIES = new ArrayList<>();

    /**
     * List.of makes an unmodifiable list and throws on a null block.
     */
    public static void registerFamily(Block... blocks) {
        FAMILIES.add(List.of(blocks));
    }

    public static boolean hasFamily(Block block) {
        return getFamily(block).isPresent();
    }

    public static Optional<List<Block>> getFamily(Block block) {
        for (List<Block> family : FAMILIES) {
            if (family.contains(block)) {
                return Optional.of(family);
            }
        }
        return Optional.empty();
    }

    public static Optional<Block> getNext(Block currentBlock) {
        return getRelative(currentBlock, 1);
    }

    public static Optional<Block> getPrevious(Block currentBlock) {
        return getRelative(currentBlock, -1);
    }

    private static Optional<Block> getRelative(Block currentBlock, int offset) {
        Optional<List<Block>> optionalFamily = getFamily(currentBlock);
        if (optionalFamily.isEmpty()) {
            return Optional.empty();
        }

        List<Block> family = optionalFamily.get();
        int index = family.indexOf(currentBlock);
        if (index < 0) {
            return Optional.empty();
        }

        // In a three-block family, getPrevious from index 0 gives floorMod(-1, 3) = 2, the last
        // block.
        int nextIndex = Math.floorMod(index + offset, family.size());
        return Optional.of(family.get(nextIndex));
    }
}
