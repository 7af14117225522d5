/*
 * Lets shared code read rotations on either side: a ServerLevel reads its saved data directly,
 * while any other BlockGetter goes through functions the client installs. Before
 * installClientLookup is called, or when it is given null, the client side reports empty and finds
 * no rotation.
 */
package com.talnetro.sa_decor.common.visual;

import java.util.Objects;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;

public final class VisualRotationRuntimeLookup {
    private static final Function<BlockPos, VisualRotation> EMPTY_CLIENT_LOOKUP = pos -> null;
    private static final BooleanSupplier EMPTY_CLIENT_STATE = () -> true;

    /**
     * Volatile so a pair installed on one thread is visible to reader threads without locking.
     */
    private static volatile Function<BlockPos, VisualRotation> clientLookup = EMPTY_CLIENT_LOOKUP;
    private static volatile BooleanSupplier clientIsEmpty = EMPTY_CLIENT_STATE;

    private VisualRotationRuntimeLookup() {}

    public static void installClientLookup(
            Function<BlockPos, VisualRotation> lookup,
            BooleanSupplier isEmpty
    ) {
        // A null argument falls back to the empty default instead of being stored.
        clientLookup = Objects.requireNonNullElse(lookup, EMPTY_CLIENT_LOOKUP);
        clientIsEmpty = Objects.requireNonNullElse(isEmpty, EMPTY_CLIENT_STATE);
    }

    public static boolean isEmpty(BlockGetter level) {
        if (level instanceof ServerLevel serverLevel) {
            return VisualRotationSavedData.get(serverLevel).isEmpty();
        }
        return clientIsEmpty.getAsBoolean();
    }

    public static VisualRotation get(BlockGetter level, BlockPos controllerPos) {
        if (level instanceof ServerLevel serverLevel) {
            return VisualRotationSavedData.get(serverLevel).get(controllerPos);
        }

        VisualRotation rotation = clientLookup.apply(controllerPos);
        // A missing client entry is returned as ZERO.
        return rotation == null ? VisualRotation.ZERO : rotation;
    }
}
