/*
 * Gives the height in pixels of a framed roof surface at a point (x, z) in the block's 0–16 pixel
 * grid. The point is first turned into forward and side coordinates for the facing. A
 * piece-specific profile is then applied, scaled to a quarter for low slopes and lifted by four
 * pixels per level. Everything sits on a fixed 7-pixel base. FramedRoofShapes samples these
 * heights to build collision steps.
 */
package com.talnetro.sa_decor.common.block;

import net.minecraft.core.Direction;

public final class FramedRoofGeometryMath {
    public static final double MAIN_LAYER_PIXELS = 4.0D;
    public static final double TRIM_LAYER_PIXELS = 3.0D;
    /**
     * Equals MAIN_LAYER_PIXELS plus TRIM_LAYER_PIXELS, but it is a separate constant, so changing
     * either layer does not update it.
     */
    public static final double TOTAL_LAYER_PIXELS = 7.0D;

    private FramedRoofGeometryMath() {
    }

    /**
     * Example: STRAIGHT facing east at x = 8 gives profile 8. Full slope gives 7 + 8 = 15. Low
     * slope at level 2 gives 7 + 2×4 + 8×0.25 = 17.
     */
    public static double surfacePixels(FramedRoofPiece piece, Direction facing, boolean lowSlope, int level, double x, double z) {
        LocalCoordinates local = toLocalCoordinates(facing, x, z);
        double profile = profilePixels(piece, local.forward(), local.side());
        double riseScale = lowSlope ? 0.25D : 1.0D;
        double levelOffset = lowSlope ? clampLevel(level) * MAIN_LAYER_PIXELS : 0.0D;
        return TOTAL_LAYER_PIXELS + levelOffset + profile * riseScale;
    }

    public static double camouflageTopPixels(FramedRoofPiece piece, Direction facing, boolean lowSlope, int level, double x, double z) {
        // The height above the 7-pixel base, never below 0. The full-slope example above gives 15
        // − 7 = 8.
        return Math.max(0.0D, surfacePixels(piece, facing, lowSlope, level, x, z) - TOTAL_LAYER_PIXELS);
    }

    /**
     * forward runs from 0 at the low edge to 16 at the high edge. The max forms are inner corners,
     * the min forms are outer corners, and TOP is a tent peaking at 8 when forward is 8.
     */
    private static double profilePixels(FramedRoofPiece piece, double x, double z) {
        return switch (piece) {
            case STRAIGHT -> x;
            case INNER_LEFT -> Math.max(x, 16.0D - z);
            case INNER_RIGHT -> Math.max(x, z);
            case OUTER_LEFT -> Math.min(x, 16.0D - z);
            case OUTER_RIGHT -> Math.min(x, z);
            case TOP -> Math.min(x, 16.0D - x);
            case TOP_SLAB -> 0.0D;
            case TOP_OUTER -> Math.max(Math.min(Math.min(x, 16.0D - x), 16.0D - z), Math.min(Math.min(z, 16.0D - z), x));
            // The first term is a ridge along the side axis. The second adds a ridge across it
            // that exists only where it is lower than forward.
            case THREE_WAY -> Math.max(Math.min(x, 16.0D - x), Math.min(Math.min(z, 16.0D - z), x));
            case FOUR_WAY -> Math.max(Math.min(x, 16.0D - x), Math.min(z, 16.0D - z));
        };
    }

    /**
     * Rotates world x and z so that each profile, written for the east-facing case, works for
     * every facing. Example: WEST with x = 4 gives forward 12. Any facing without its own case,
     * including UP and DOWN, is used unrotated.
     */
    public static LocalCoordinates toLocalCoordinates(Direction facing, double x, double z) {
        return switch (facing) {
            case WEST -> new LocalCoordinates(16.0D - x, 16.0D - z);
            case SOUTH -> new LocalCoordinates(z, 16.0D - x);
            case NORTH -> new LocalCoordinates(16.0D - z, x);
            default -> new LocalCoordinates(x, z);
        };
    }

    /**
     * Keeps bad levels in range: 5 becomes 3, −1 becomes 0.
     */
    private static int clampLevel(int level) {
        return Math.max(0, Math.min(3, level));
    }

    public record LocalCoordinates(double forward, double side) {
    }
}
