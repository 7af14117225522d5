/*
 * Defines each decor block kind's geometry as one north-facing VoxelShape, built from one or more
 * boxes joined through DecorVoxelShapes. Each constant's constructor asks ShapeRotation for a
 * rotated copy per horizontal direction and stores the copies in a per-constant map, so rotation
 * happens once per constant and not on every lookup. Callers pass a facing to get, or take the
 * unrotated shape from north().
 */
package com.talnetro.sa_decor.common.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every shape is given as if the block faced north, on the 0 to 16 scale that FULL spans. Entries
 * with a negative minimum, or a top above 16 such as ROAD_SIGN at 17, TOILET at 20, KITCHEN_SINK
 * at 21 and IV_STAND at 32, reach outside their own cell.
 */
public enum DecorShapeType {
    FULL(DecorVoxelShapes.box(0, 0, 0, 16, 16, 16)),
    /**
     * A slab from height 5 to 16 stands on four 2 by 2 corner legs, so the space between the legs
     * under the slab stays open.
     */
    METAL_COUNTER(DecorVoxelShapes.or(
            DecorVoxelShapes.box(0, 5, 0, 16, 16, 16),
            DecorVoxelShapes.box(0, 0, 0, 2, 5, 2),
            DecorVoxelShapes.box(14, 0, 0, 16, 5, 2),
            DecorVoxelShapes.box(0, 0, 14, 2, 5, 16),
            DecorVoxelShapes.box(14, 0, 14, 16, 5, 16)
    )),
    /**
     * Two 3-wide posts along the z 13 to 16 edge are joined by a crossbar at heights 13 to 16, so
     * only that one edge is solid.
     */
    METAL_RACK_SIDE(DecorVoxelShapes.or(
            DecorVoxelShapes.box(0, 0, 13, 3, 16, 16),
            DecorVoxelShapes.box(13, 0, 13, 16, 16, 16),
            DecorVoxelShapes.box(3, 13, 13, 13, 16, 16)
    )),
    WALL_METAL_COUNTER_CABINET(DecorVoxelShapes.box(0, 5, 6, 16, 16, 16)),
    ROAD_SIGN(DecorVoxelShapes.box(0, 0, 6.95, 16, 17, 8.95)),
    TRAFFIC_CONE(DecorVoxelShapes.or(
            DecorVoxelShapes.box(6, 8, 6, 10, 13, 10),
            DecorVoxelShapes.box(5, 2, 5, 11, 8, 11),
            DecorVoxelShapes.box(3, 0, 3, 13, 2, 13)
    )),
    TRAFFIC_CONE_TALL(DecorVoxelShapes.or(
            DecorVoxelShapes.box(5.3, 2, 5.3, 10.7, 16, 10.7),
            DecorVoxelShapes.box(3, 0, 3, 13, 2, 13)
    )),
    AMMO_BOX(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2, 0, 5, 14, 6, 11),
            DecorVoxelShapes.box(1.7, 6, 4.7, 14.3, 8, 11.3)
    )),
    /**
     * Each ammo box is a body plus a lid 0.3 wider on every side at heights 6 to 8. The two-stack
     * sets boxes side by side at z 1 to 7 and z 9 to 15. The three-stack adds one centred box on
     * top at z 5 to 11, and the four-stack repeats both bottom boxes at heights 8 to 16.
     */
    AMMO_BOX_STACK_2(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2, 0, 9, 14, 6, 15),
            DecorVoxelShapes.box(1.7, 6, 8.7, 14.3, 8, 15.3),
            DecorVoxelShapes.box(2, 0, 1, 14, 6, 7),
            DecorVoxelShapes.box(1.7, 6, 0.7, 14.3, 8, 7.3)
    )),
    AMMO_BOX_STACK_3(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2, 0, 9, 14, 6, 15),
            DecorVoxelShapes.box(1.7, 6, 8.7, 14.3, 8, 15.3),
            DecorVoxelShapes.box(2, 0, 1, 14, 6, 7),
            DecorVoxelShapes.box(1.7, 6, 0.7, 14.3, 8, 7.3),
            DecorVoxelShapes.box(2, 8, 5, 14, 14, 11),
            DecorVoxelShapes.box(1.7, 14, 4.7, 14.3, 16, 11.3)
    )),
    AMMO_BOX_STACK_4(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2, 0, 9, 14, 6, 15),
            DecorVoxelShapes.box(1.7, 6, 8.7, 14.3, 8, 15.3),
            DecorVoxelShapes.box(2, 0, 1, 14, 6, 7),
            DecorVoxelShapes.box(1.7, 6, 0.7, 14.3, 8, 7.3),
            DecorVoxelShapes.box(2, 8, 1, 14, 14, 7),
            DecorVoxelShapes.box(1.7, 14, 0.7, 14.3, 16, 7.3),
            DecorVoxelShapes.box(2, 8, 9, 14, 14, 15),
            DecorVoxelShapes.box(1.7, 14, 8.7, 14.3, 16, 15.3)
    )),
    CARDBOARD_BOX(DecorVoxelShapes.box(0, 0, 0, 16, 16, 16)),
    MEDIUM_CARDBOARD_BOX(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2, 0, 1, 14, 10, 15),
            DecorVoxelShapes.box(1.7, 7.7, 0.7, 14.3, 10.3, 15.3)
    )),
    ATTACH_CASE(DecorVoxelShapes.box(1, 0, 2, 15, 4, 13)),
    HOSPITAL_CABINET(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2, 0, 2, 14, 15, 14),
            DecorVoxelShapes.box(1.3, 14, 1.3, 14.7, 16, 14.7)
    )),
    MEDICINAL_CABINET(DecorVoxelShapes.box(2, 0, 11, 14, 16, 16)),
    MEDICINAL_CRATE(DecorVoxelShapes.box(1, 0, 2, 15, 8, 14)),
    MILITARY_CRATE(DecorVoxelShapes.box(0, 0, 1, 16, 15, 15)),
    MILITARY_RADIO(DecorVoxelShapes.box(1, 0, 2, 15, 12, 15)),
    RADIO(DecorVoxelShapes.box(1, 0, 5, 15, 8, 11)),
    /**
     * A pole from height 3 to 32, twice FULL's height, stands on two crossing bars that each have
     * a foot at both ends.
     */
    IV_STAND(DecorVoxelShapes.or(
            DecorVoxelShapes.box(7, 3, 7, 9, 32, 9),
            DecorVoxelShapes.box(12, 0, 7, 14, 2, 9),
            DecorVoxelShapes.box(2, 0, 7, 4, 2, 9),
            DecorVoxelShapes.box(2, 2, 7, 14, 3, 9),
            DecorVoxelShapes.box(7, 0, 12, 9, 2, 14),
            DecorVoxelShapes.box(7, 0, 2, 9, 2, 4),
            DecorVoxelShapes.box(7, 2, 2, 9, 3, 14)
    )),
    /**
     * The minimum x of -0.8 pushes this box slightly past the x = 0 edge before any rotation.
     */
    AMMO_PROPS_0(DecorVoxelShapes.box(-0.8, 0, 2, 14.765, 4.3, 13.1)),
    AMMO_PROPS_1(DecorVoxelShapes.box(1.235, 0, 2, 14.765, 3.1, 15.1)),
    AMMO_PROPS_2(DecorVoxelShapes.box(1.852, 0, 1.235, 14.148, 7.619, 15)),
    AMMO_PROPS_3(DecorVoxelShapes.box(2.617, 0, 3, 13, 4.1, 11)),
    AMMO_PROPS_4(DecorVoxelShapes.box(1.235, 0, 1, 13.765, 4.1, 12.1)),
    AMMO_PROPS_5(DecorVoxelShapes.box(0.235, 0, 2, 16, 4.1, 13.383)),
    AMMO_PROPS_6(DecorVoxelShapes.box(3, 0, 2, 13, 7.619, 13.913)),
    AMMO_PROPS_7(DecorVoxelShapes.box(2, 0, 1, 13.1, 3.1, 11.765)),
    AMMO_PROPS_8(DecorVoxelShapes.box(2.617, 0, 1.646, 13, 4, 12)),
    AMMO_PROPS_9(DecorVoxelShapes.box(4.235, 0, 1, 10.765, 2.1, 14.1)),
    AMMO_PROPS_10(DecorVoxelShapes.box(2.517, 0, 3, 12.765, 2.1, 12.1)),
    TRASH_PROPS_0(DecorVoxelShapes.box(1, 0, 0, 16, 10, 15)),
    TRASH_PROPS_1(DecorVoxelShapes.box(0, 0, 1, 16, 8.325, 16)),
    TRASH_PROPS_2(DecorVoxelShapes.box(1, 0, 0, 16, 6.02145, 14.5)),
    TRASH_PROPS_3(DecorVoxelShapes.box(1, 0, 2, 15, 10, 16)),
    TRASH_PROPS_4(DecorVoxelShapes.box(0, 0, 0, 16, 8, 16)),
    TRASH_PROPS_5(DecorVoxelShapes.box(0, 0, 0, 15, 8, 16)),
    TRASH_PROPS_6(DecorVoxelShapes.box(1, 0, 0, 16, 3.25, 16)),
    PROPS(DecorVoxelShapes.box(1, 0, 1, 15, 6, 15)),
    WOOD_PLANK_PILE(DecorVoxelShapes.box(0, 0, 0, 16, 2, 16)),
    WIRES(DecorVoxelShapes.box(0, 11, 0, 16, 16, 16)),
    CEILING_TILE(DecorVoxelShapes.box(0, 0, 0, 16, 16, 16)),
    /**
     * A solid cabinet rises to height 12, then four rim walls reach 16 around an open basin
     * spanning x 2 to 14 and z 2 to 12, and a tap with handles reaches 21.
     */
    KITCHEN_SINK(DecorVoxelShapes.or(
            DecorVoxelShapes.box(0, 0, 0, 16, 12, 16),
            DecorVoxelShapes.box(0, 12, 0, 16, 16, 2),
            DecorVoxelShapes.box(0, 12, 2, 2, 16, 16),
            DecorVoxelShapes.box(14, 12, 2, 16, 16, 16),
            DecorVoxelShapes.box(2, 12, 12, 14, 16, 16),
            DecorVoxelShapes.box(7, 14, 13, 9, 21, 15),
            DecorVoxelShapes.box(7, 18, 8, 9, 21, 13),
            DecorVoxelShapes.box(3.5, 16, 13, 6.5, 18, 15),
            DecorVoxelShapes.box(9.6, 16, 13, 13.6, 18, 15)
    )),
    CASH_REGISTER(DecorVoxelShapes.box(2, 0, 2, 14, 4, 14)),
    BLOOD_PROPS(DecorVoxelShapes.box(0, 0, 0, 16, 1, 16)),
    DANGER_SIGN(DecorVoxelShapes.box(0, 3, 14.5, 16, 13, 16)),
    BATHROOM_SINK(DecorVoxelShapes.or(
            DecorVoxelShapes.box(1, 11, 3, 15, 16, 16),
            DecorVoxelShapes.box(4, 9, 6, 12, 11, 15),
            DecorVoxelShapes.box(6.5, 5, 8, 9.5, 8, 16),
            DecorVoxelShapes.box(6.5, 8, 8, 9.5, 10, 11)
    )),
    /**
     * The seat box starts at z -1, one unit outside the cell, and the tank box rises to 20.
     */
    TOILET(DecorVoxelShapes.or(
            DecorVoxelShapes.box(3, 0, 1, 13, 4, 12),
            DecorVoxelShapes.box(2, 3, 0, 14, 9, 13),
            DecorVoxelShapes.box(1, 8, -1, 15, 10, 12),
            DecorVoxelShapes.box(3, 6, 12, 13, 20, 16)
    )),
    TOILET_PAPER(DecorVoxelShapes.or(
            DecorVoxelShapes.box(4, 0, 11, 12, 6, 16),
            DecorVoxelShapes.box(1, 2, 13, 15, 4, 15),
            DecorVoxelShapes.box(13, 2, 15, 15, 4, 16),
            DecorVoxelShapes.box(1, 2, 15, 3, 4, 16)
    )),
    TOOL_STORAGE(DecorVoxelShapes.box(0, 2, 2, 16, 17, 14)),
    WALL_WOODEN_DRAWER(DecorVoxelShapes.or(
            DecorVoxelShapes.box(0, 0, 4, 16, 16, 16)
    )),
    SAFE(DecorVoxelShapes.box(2, 0, 2, 14, 16, 14)),
    GAS_BARREL(DecorVoxelShapes.box(2, 0, 2, 14, 16, 14)),
    GARBAGE_BIN(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2.35, 0.35, 2.35, 13.65, 16.35, 13.65),
            DecorVoxelShapes.box(1.9, 12.5, 1.9, 14.1, 16.5, 14.1)
    )),
    TRASH_CAN(DecorVoxelShapes.or(
            DecorVoxelShapes.box(1, 0, 1, 15, 14, 15),
            DecorVoxelShapes.box(0, 13, 0, 16, 16, 16)
    )),
    TRASH_BIN(DecorVoxelShapes.or(
            DecorVoxelShapes.box(2, 0, 2, 14, 14, 14),
            DecorVoxelShapes.box(1, 14, 1, 15, 16, 15)
    )),
    MODERN_TRASH_BIN(DecorVoxelShapes.box(4, 0, 4, 12, 12, 12)),
    BARRICADE(DecorVoxelShapes.box(0, 0, 14, 16, 16, 16));

    /**
     * The unrotated shape, returned by north() and used by get for any direction that has no
     * stored rotation.
     */
    private final VoxelShape northShape;
    /**
     * Written only in the constructor, with exactly the four horizontal directions.
     */
    private final Map<Direction, VoxelShape> rotatedShapes = new EnumMap<>(Direction.class);

    /**
     * Enum constructors run once per constant when the class is initialised, so each
     * ShapeRotation.forFacing result is computed a single time and the same shape object is handed
     * to every caller.
     */
    DecorShapeType(VoxelShape northShape) {
        this.northShape = northShape;
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            this.rotatedShapes.put(direction, ShapeRotation.forFacing(northShape, direction));
        }
    }

    public VoxelShape north() {
        return this.northShape;
    }

    /**
     * UP and DOWN are never stored, so they fall back to the north shape.
     */
    public VoxelShape get(Direction facing) {
        return this.rotatedShapes.getOrDefault(facing, this.northShape);
    }
}
