// Stand-in for Minecraft's Direction: the six block faces with their axes.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

/**
 * AxisDirection at 202 carries neither a step nor a name here.
 */
public enum Direction implements StringRepresentable {
    DOWN("down", -1, 0, -1, 0),
    UP("up", -1, 0, 1, 0),
    NORTH("north", 2, 0, 0, -1),
    SOUTH("south", 0, 0, 0, 1),
    WEST("west", 1, -1, 0, 0),
    EAST("east", 3, 1, 0, 0);

    private final String name;
    private final int data2d;
    private final int stepX;
    private final int stepY;
    private final int stepZ;

    Direction(String name, int data2d, int stepX, int stepY, int stepZ) {
        this.name = name;
        this.data2d = data2d;
        this.stepX = stepX;
        this.stepY = stepY;
        this.stepZ = stepZ;
    }

    public static Direction m_122402_(String name) {
        for (Direction d : values()) {
            if (d.name.equals(name)) {
                return d;
            }
        }
        return null;
    }

    public static Direction m_122407_(int data2d) {
        // Negative values wrap by floorMod, so -1 gives EAST, where Minecraft takes the absolute
        // remainder and gives WEST.
        int i = Math.floorMod(data2d, 4);
        for (Direction d : values()) {
            if (d.data2d == i) {
                return d;
            }
        }
        return NORTH;
    }

    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        // The search starts below every dot product, so the zero vector gives DOWN, where
        // Minecraft's positive threshold leaves it at NORTH.
        double bestDot = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.stepX + y * d.stepY + z * d.stepZ;
            if (dot > bestDot) {
                bestDot = dot;
                best = d;
            }
        }
        return best;
    }

    public static Direction m_122372_(int dx, int dy, int dz) {
        for (Direction d : values()) {
            if (d.stepX == dx && d.stepY == dy && d.stepZ == dz) {
                return d;
            }
        }
        return null;
    }

    public String m_122433_() {
        return name;
    }

    @Override
    public String m_7912_() {
        return name;
    }

    public int m_122416_() {
        return data2d;
    }

    public int m_122429_() {
        return stepX;
    }

    public int m_122430_() {
        return stepY;
    }

    public int m_122431_() {
        return stepZ;
    }

    public Vec3i m_122436_() {
        return new Vec3i(stepX, stepY, stepZ);
    }

    public float m_122435_() {
        return (data2d & 3) * 90.0F;
    }

    public Axis m_122434_() {
        return stepX != 0 ? Axis.X : stepY != 0 ? Axis.Y : Axis.Z;
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    public Direction m_122428_() {
        return switch (this) {
            case NORTH -> WEST;
            case WEST -> SOUTH;
            case SOUTH -> EAST;
            case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
        };
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"),
        Y("y"),
        Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        public boolean m_122479_() {
            return this != Y;
        }

        public boolean m_122478_() {
            return this == Y;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        @Override
        public boolean test(Direction d) {
            return d != null && d.m_122434_() == this;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final Direction[] faces;

        Plane(Direction... faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return Arrays.asList(faces).iterator();
        }

        @Override
        public boolean test(Direction d) {
            return d != null && Arrays.asList(faces).contains(d);
        }
    }

    /**
     * Only the two constants exist here, where Minecraft's version also holds a step of 1 or -1
     * and a name.
     */
    public enum AxisDirection {
        POSITIVE,
        NEGATIVE;
    }
}
