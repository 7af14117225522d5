/*
 * Converts box bounds given on a 0–16 pixel scale into VoxelShape objects and merges shapes,
 * calling static Shapes methods that are found by signature rather than by name. Both lookups run
 * once during static initialization and are cached in the two Method fields that box and or share.
 * If either lookup finds nothing, the exception is thrown while the class initializes, so the
 * first use of the class fails rather than a later call.
 */
package com.talnetro.sa_decor.common.block;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Builds decorative block shapes from the project's 16-pixel modeling scale, looking up the
 * matching {@link Shapes} factory methods reflectively.
 */
public final class DecorVoxelShapes {
    private static final Method SHAPES_BOX_METHOD = findShapesBoxMethod();
    private static final Method SHAPES_OR_METHOD = findShapesOrMethod();

    private DecorVoxelShapes() {
    }

    /**
     * Each bound is divided by 16 before the reflective call, so box(0, 0, 0, 16, 8, 16) passes 0,
     * 0, 0, 1, 0.5, 1; values are not range-checked.
     */
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        try {
            return (VoxelShape) SHAPES_BOX_METHOD.invoke(
                    null,
                    minX / 16.0D,
                    minY / 16.0D,
                    minZ / 16.0D,
                    maxX / 16.0D,
                    maxY / 16.0D,
                    maxZ / 16.0D
            );
        } catch (IllegalAccessException | InvocationTargetException exception) {
            throw new IllegalStateException("Could not create SA Decor voxel box", exception);
        }
    }

    public static VoxelShape or(VoxelShape first, VoxelShape... others) {
        // With no extra shapes the reflective call is skipped and first comes back unchanged, even
        // if it is null.
        if (others == null || others.length == 0) {
            return first;
        }

        try {
            // Casting the array to Object makes Method.invoke treat it as the single second
            // argument instead of spreading it into separate arguments.
            return (VoxelShape) SHAPES_OR_METHOD.invoke(null, first, (Object) others);
        } catch (IllegalAccessException | InvocationTargetException exception) {
            throw new IllegalStateException("Could not merge SA Decor voxel shapes", exception);
        }
    }

    /**
     * Takes the first static method declared on Shapes that returns VoxelShape and has exactly six
     * double parameters; getDeclaredMethods has no defined order, so if several match, any one of
     * them may be chosen.
     */
    private static Method findShapesBoxMethod() {
        for (Method method : Shapes.class.getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || method.getReturnType() != VoxelShape.class) {
                continue;
            }

            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length == 6 && Arrays.stream(parameters).allMatch(parameter -> parameter == double.class)) {
                method.setAccessible(true);
                return method;
            }
        }

        throw new IllegalStateException("Could not find Shapes box method");
    }

    /**
     * Matches a static method returning VoxelShape whose two parameters are a VoxelShape and a
     * VoxelShape array, the form the call in or needs.
     */
    private static Method findShapesOrMethod() {
        for (Method method : Shapes.class.getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers()) || method.getReturnType() != VoxelShape.class) {
                continue;
            }

            Class<?>[] parameters = method.getParameterTypes();
            if (parameters.length == 2
                    && parameters[0] == VoxelShape.class
                    && parameters[1].isArray()
                    && parameters[1].getComponentType() == VoxelShape.class) {
                method.setAccessible(true);
                return method;
            }
        }

        throw new IllegalStateException("Could not find Shapes or method");
    }
}
