// Stand-in for Minecraft's Shapes: building and combining box-list shapes.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0.0D, 0.0D, 0.0D, 1.0D, 1.0D, 1.0D)));

    private Shapes() {
    }

    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }

    public static VoxelShape m_83040_() {
        return EMPTY;
    }

    public static VoxelShape m_83144_() {
        return BLOCK;
    }

    public static VoxelShape m_83048_(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        if (minX > maxX || minY > maxY || minZ > maxZ) {
            throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        }
        // Exact equality empties the shape here; Minecraft treats any side thinner than 1.0E-7 as
        // empty.
        if (minX == maxX || minY == maxY || minZ == maxZ) {
            return EMPTY;
        }
        return new VoxelShape(List.of(new AABB(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    public static VoxelShape m_83064_(AABB box) {
        return m_83048_(box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_);
    }

    public static VoxelShape m_83110_(VoxelShape first, VoxelShape second) {
        // The box lists are only concatenated, so overlapping boxes stay separate; Minecraft's
        // union merges them into one voxel shape.
        List<AABB> boxes = new ArrayList<>(first.m_83299_());
        boxes.addAll(second.m_83299_());
        return new VoxelShape(boxes);
    }

    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... others) {
        VoxelShape result = first;
        for (VoxelShape other : others) {
            result = m_83110_(result, other);
        }
        return result;
    }

    public static VoxelShape m_83148_(VoxelShape first, VoxelShape second, BooleanOp op) {
        return new VoxelShape(combine(first, second, op));
    }

    public static boolean m_83157_(VoxelShape first, VoxelShape second, BooleanOp op) {
        return !combine(first, second, op).isEmpty();
    }

    static double min(AABB box, Direction.Axis axis) {
        return axis == Direction.Axis.X ? box.f_82288_ : axis == Direction.Axis.Y ? box.f_82289_ : box.f_82290_;
    }

    static double max(AABB box, Direction.Axis axis) {
        return axis == Direction.Axis.X ? box.f_82291_ : axis == Direction.Axis.Y ? box.f_82292_ : box.f_82293_;
    }

    // Splits space along every box edge of both shapes, keeps the cells the operation accepts and merges them back into boxes.
    private static List<AABB> combine(VoxelShape first, VoxelShape second, BooleanOp op) {
        if (op.m_82701_(false, false)) {
            throw new IllegalArgumentException("Operation on infinite space");
        }
        Direction.Axis[] axes = {Direction.Axis.X, Direction.Axis.Y, Direction.Axis.Z};
        double[][] grid = new double[3][];
        for (int a = 0; a < 3; a++) {
            TreeSet<Double> coords = new TreeSet<>();
            for (AABB box : first.m_83299_()) {
                coords.add(min(box, axes[a]));
                coords.add(max(box, axes[a]));
            }
            for (AABB box : second.m_83299_()) {
                coords.add(min(box, axes[a]));
                coords.add(max(box, axes[a]));
            }
            grid[a] = coords.stream().mapToDouble(Double::doubleValue).toArray();
        }
        int nx = Math.max(0, grid[0].length - 1);
        int ny = Math.max(0, grid[1].length - 1);
        int nz = Math.max(0, grid[2].length - 1);
        boolean[][][] filled = new boolean[nx][ny][nz];
        for (int x = 0; x < nx; x++) {
            for (int y = 0; y < ny; y++) {
                for (int z = 0; z < nz; z++) {
                    double cx = (grid[0][x] + grid[0][x + 1]) / 2.0D;
                    double cy = (grid[1][y] + grid[1][y + 1]) / 2.0D;
                    double cz = (grid[2][z] + grid[2][z + 1]) / 2.0D;
                    filled[x][y][z] = op.m_82701_(contains(first, cx, cy, cz), contains(second, cx, cy, cz));
                }
            }
        }
        List<AABB> result = new ArrayList<>();
        for (int x = 0; x < nx; x++) {
            for (int y = 0; y < ny; y++) {
                for (int z = 0; z < nz; z++) {
                    if (!filled[x][y][z]) {
                        continue;
                    }
                    int z2 = z;
                    while (z2 + 1 < nz && filled[x][y][z2 + 1]) {
                        z2++;
                    }
                    int y2 = y;
                    while (y2 + 1 < ny && rowFilled(filled, x, y2 + 1, z, z2)) {
                        y2++;
                    }
                    int x2 = x;
                    while (x2 + 1 < nx && slabFilled(filled, x2 + 1, y, y2, z, z2)) {
                        x2++;
                    }
                    for (int i = x; i <= x2; i++) {
                        for (int j = y; j <= y2; j++) {
                            Arrays.fill(filled[i][j], z, z2 + 1, false);
                        }
                    }
                    result.add(new AABB(grid[0][x], grid[1][y], grid[2][z], grid[0][x2 + 1], grid[1][y2 + 1], grid[2][z2 + 1]));
                }
            }
        }
        return result;
    }

    private static boolean rowFilled(boolean[][][] filled, int x, int y, int z1, int z2) {
        for (int z = z1; z <= z2; z++) {
            if (!filled[x][y][z]) {
                return false;
            }
        }
        return true;
    }

    private static boolean slabFilled(boolean[][][] filled, int x, int y1, int y2, int z1, int z2) {
        for (int y = y1; y <= y2; y++) {
            if (!rowFilled(filled, x, y, z1, z2)) {
                return false;
            }
        }
        return true;
    }

    private static boolean contains(VoxelShape shape, double x, double y, double z) {
        for (AABB box : shape.m_83299_()) {
            if (x > box.f_82288_ && x < box.f_82291_ && y > box.f_82289_ && y < box.f_82292_ && z > box.f_82290_ && z < box.f_82293_) {
                return true;
            }
        }
        return false;
    }
}
