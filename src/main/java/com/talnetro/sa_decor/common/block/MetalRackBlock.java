/*
 * Implements a 36-slot rack container that joins with matching racks beside it in a row and
 * displays up to four stored items. Three boolean properties record whether the racks to the left
 * and right, relative to FACING, match, and whether a fully connected middle rack gets support
 * posts. Placement and neighbor updates both recompute these flags. A change on the left also
 * walks right along the row to re-evaluate each connected rack, because the support-post choice
 * depends on distance from the row's left end. Shapes come from tables built once per connection
 * pattern and facing.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class MetalRackBlock extends VisibleInventoryContainerBlock implements DecorTooltipProvider {
    /**
     * True when the neighbor in facing.m_122428_(), used as the left direction, is a rack of this
     * same block instance with the same FACING.
     */
    public static final BooleanProperty LEFT_CONNECTED = BooleanProperty.m_61465_("left_connected");
    public static final BooleanProperty RIGHT_CONNECTED = BooleanProperty.m_61465_("right_connected");
    /**
     * Only set while both connection flags are true; see shouldUseSupportPosts.
     */
    public static final BooleanProperty SUPPORT_POSTS = BooleanProperty.m_61465_("support_posts");

    private static final VoxelShape SHELVES_SHAPE = Block.m_49796_(1.0D, 11.0D, 1.0D, 15.0D, 14.0D, 15.0D).m_83296_();
    private static final VoxelShape LEFT_POSTS_SHAPE = Shapes.m_83110_(
                    Block.m_49796_(0.0D, 0.0D, 0.0D, 3.0D, 16.0D, 3.0D),
                    Block.m_49796_(0.0D, 0.0D, 13.0D, 3.0D, 16.0D, 16.0D)
            )
            .m_83296_();
    private static final VoxelShape RIGHT_POSTS_SHAPE = Shapes.m_83110_(
                    Block.m_49796_(13.0D, 0.0D, 0.0D, 16.0D, 16.0D, 3.0D),
                    Block.m_49796_(13.0D, 0.0D, 13.0D, 16.0D, 16.0D, 16.0D)
            )
            .m_83296_();
    /**
     * Used instead of plain shelves for a supported middle rack. The shelf box stretches from x -1
     * to 16, past the block edge, and two posts stand at x 6.5 to 9.5, front and back.
     */
    private static final VoxelShape SUPPORT_POSTS_SHAPE = Shapes.m_83124_(
                    Block.m_49796_(-1.0D, 11.0D, 1.0D, 16.0D, 14.0D, 15.0D),
                    Block.m_49796_(6.5D, 0.0D, 0.0D, 9.5D, 16.0D, 3.0D),
                    Block.m_49796_(6.5D, 0.0D, 13.0D, 9.5D, 16.0D, 16.0D)
            )
            .m_83296_();
    /**
     * Posts drop on connected sides. An unconnected rack keeps both pairs, an end rack keeps only
     * the posts on its open side, and a middle rack keeps only the shelves.
     */
    private static final VoxelShape FULL_SHAPE = Shapes.m_83124_(SHELVES_SHAPE, LEFT_POSTS_SHAPE, RIGHT_POSTS_SHAPE).m_83296_();
    private static final VoxelShape LEFT_END_SHAPE = Shapes.m_83110_(SHELVES_SHAPE, LEFT_POSTS_SHAPE).m_83296_();
    private static final VoxelShape RIGHT_END_SHAPE = Shapes.m_83110_(SHELVES_SHAPE, RIGHT_POSTS_SHAPE).m_83296_();
    // Indexed by connectionIndex: 0 none, 1 left only, 2 right only, 3 both
    private static final VoxelShape[][] SHAPES_BY_CONNECTION_AND_FACING = {
            createFacingCache(FULL_SHAPE),
            createFacingCache(RIGHT_END_SHAPE),
            createFacingCache(LEFT_END_SHAPE),
            createFacingCache(SHELVES_SHAPE)
    };
    private static final VoxelShape[] SUPPORT_POSTS_SHAPES_BY_FACING = createFacingCache(SUPPORT_POSTS_SHAPE);

    private static final DecorOpenCloseSounds OPEN_CLOSE_SOUNDS = new DecorOpenCloseSounds(
            SoundEvents.f_11745_,
            SoundEvents.f_11794_,
            0.55F,
            1.15F,
            0.95F
    );
    /**
     * Four positions in a 2 by 2 grid at x and z 0.30 and 0.70, all at height 1.10; the count
     * matches getMaxVisibleItems.
     */
    private static final List<VisibleInventoryItemTransform> ITEM_TRANSFORMS = List.of(
            new VisibleInventoryItemTransform(0.30D, 1.10D, 0.30D, 0.55F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.70D, 1.10D, 0.30D, 0.55F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.30D, 1.10D, 0.70D, 0.55F, 0.0F, 0.0F, 0.0F),
            new VisibleInventoryItemTransform(0.70D, 1.10D, 0.70D, 0.55F, 0.0F, 0.0F, 0.0F)
    );

    public MetalRackBlock(BlockBehaviour.Properties properties) {
        // FULL_SHAPE is the unconnected outline, which matches the default state below where all
        // three flags are false.
        super(properties, FULL_SHAPE);
        m_49959_(m_49966_()
                .m_61124_(LEFT_CONNECTED, false)
                .m_61124_(RIGHT_CONNECTED, false)
                .m_61124_(SUPPORT_POSTS, false));
    }

    @Override
    public int getContainerSize() {
        // 36 slots, far more than the four positions ITEM_TRANSFORMS displays.
        return 36;
    }

    @Override
    public String getContainerTitleKey() {
        return "container.sa_decor.metal_rack";
    }

    @Override
    public DecorOpenCloseSounds getOpenCloseSounds() {
        return OPEN_CLOSE_SOUNDS;
    }

    @Override
    public boolean generatesLootWhenMarked() {
        return true;
    }

    @Override
    public List<VisibleInventoryItemTransform> getVisibleItemTransforms() {
        return ITEM_TRANSFORMS;
    }

    @Override
    public int getMaxVisibleItems() {
        return 4;
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // FACING must be set first because updateConnections derives the left and right directions
        // from it before reading the neighbors.
        BlockState state = m_49966_().m_61124_(FACING, context.m_8125_().m_122424_());
        return updateConnections(state, context.m_43725_(), context.m_8083_());
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos currentPos, BlockPos neighborPos) {
        Direction facing = state.m_61143_(FACING);
        Direction leftDirection = facing.m_122428_();
        Direction rightDirection = facing.m_122427_();
        // Updates from any direction other than left or right cannot change a flag, so the state
        // is returned untouched.
        if (direction != leftDirection && direction != rightDirection) {
            return state;
        }

        // Only the changed side is re-read, from neighborState; the other flag keeps its stored
        // value, and support posts are recomputed from the level.
        BooleanProperty property = direction == leftDirection ? LEFT_CONNECTED : RIGHT_CONNECTED;
        boolean connected = connectsToState(neighborState, facing);
        boolean leftConnected = property == LEFT_CONNECTED ? connected : state.m_61143_(LEFT_CONNECTED);
        boolean rightConnected = property == RIGHT_CONNECTED ? connected : state.m_61143_(RIGHT_CONNECTED);
        boolean supportPosts = shouldUseSupportPosts(level, currentPos, facing, leftConnected, rightConnected);
        // Example: in a row A B C D, placing a rack left of A shifts each rack's index from the
        // left end by one. B, C and D may then gain or lose posts although their own neighbors did
        // not change, and the walk to the right handles that.
        if (direction == leftDirection) {
            refreshRacksToRight(level, currentPos, facing);
        }
        if (state.m_61143_(LEFT_CONNECTED) == leftConnected
                && state.m_61143_(RIGHT_CONNECTED) == rightConnected
                && state.m_61143_(SUPPORT_POSTS) == supportPosts) {
            return state;
        }
        return state
                .m_61124_(LEFT_CONNECTED, leftConnected)
                .m_61124_(RIGHT_CONNECTED, rightConnected)
                .m_61124_(SUPPORT_POSTS, supportPosts);
    }

    /**
     * Walks at most 64 positions to the right and stops at the first position that is not a
     * matching rack. It writes only the racks whose recomputed state differs.
     */
    private void refreshRacksToRight(LevelAccessor level, BlockPos pos, Direction facing) {
        Direction rightDirection = facing.m_122427_();
        BlockPos cursor = pos;
        for (int i = 0; i < 64; i++) {
            cursor = cursor.m_121945_(rightDirection);
            BlockState rackState = level.m_8055_(cursor);
            if (!connectsToState(rackState, facing)) {
                return;
            }
            BlockState updated = updateConnections(rackState, level, cursor);
            // updateConnections returns the very same object when no flag differs, so this
            // reference check skips writes that would change nothing.
            if (updated != rackState) {
                level.m_7731_(cursor, updated, 18);
            }
        }
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getCachedShape(state);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return getCachedShape(state);
    }

    private static VoxelShape getCachedShape(BlockState state) {
        // Example: left connected and right not gives index 1, which selects RIGHT_END_SHAPE, the
        // shelves plus the right-hand posts.
        int connectionIndex = connectionIndex(state.m_61143_(LEFT_CONNECTED), state.m_61143_(RIGHT_CONNECTED));
        int facingIndex = horizontalIndex(state.m_61143_(FACING));
        // SUPPORT_POSTS counts only when both sides are connected; in every other case the
        // connection table alone decides.
        if (connectionIndex == 3 && state.m_61143_(SUPPORT_POSTS)) {
            return SUPPORT_POSTS_SHAPES_BY_FACING[facingIndex];
        }
        return SHAPES_BY_CONNECTION_AND_FACING[connectionIndex][facingIndex];
    }

    private static int connectionIndex(boolean leftConnected, boolean rightConnected) {
        int index = 0;
        if (leftConnected) {
            index |= 1;
        }
        if (rightConnected) {
            index |= 2;
        }
        return index;
    }

    /**
     * Entries follow horizontalIndex order: NORTH, EAST, SOUTH, WEST. The north shape is stored as
     * passed in, while the other three are rotated copies.
     */
    private static VoxelShape[] createFacingCache(VoxelShape northShape) {
        return new VoxelShape[]{
                northShape,
                ShapeRotation.forFacing(northShape, Direction.EAST).m_83296_(),
                ShapeRotation.forFacing(northShape, Direction.SOUTH).m_83296_(),
                ShapeRotation.forFacing(northShape, Direction.WEST).m_83296_()
        };
    }

    private static int horizontalIndex(Direction facing) {
        return switch (facing) {
            case EAST -> 1;
            case SOUTH -> 2;
            case WEST -> 3;
            // Any non-horizontal direction also maps to 0, the north slot.
            default -> 0;
        };
    }

    /**
     * Unlike m_7417_, this reads both neighbors from the level, so it serves placement and the
     * racks revisited by refreshRacksToRight.
     */
    private BlockState updateConnections(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        Direction leftDirection = facing.m_122428_();
        Direction rightDirection = facing.m_122427_();
        boolean leftConnected = connectsTo(level, pos.m_121945_(leftDirection), facing);
        boolean rightConnected = connectsTo(level, pos.m_121945_(rightDirection), facing);
        boolean supportPosts = shouldUseSupportPosts(level, pos, facing, leftConnected, rightConnected);
        if (state.m_61143_(LEFT_CONNECTED) == leftConnected
                && state.m_61143_(RIGHT_CONNECTED) == rightConnected
                && state.m_61143_(SUPPORT_POSTS) == supportPosts) {
            return state;
        }
        return state
                .m_61124_(LEFT_CONNECTED, leftConnected)
                .m_61124_(RIGHT_CONNECTED, rightConnected)
                .m_61124_(SUPPORT_POSTS, supportPosts);
    }

    // Middle racks of a row get support posts on every third position counted from the left end
    private boolean shouldUseSupportPosts(BlockGetter level, BlockPos pos, Direction facing, boolean leftConnected, boolean rightConnected) {
        // Row ends and lone racks never get support posts.
        if (!leftConnected || !rightConnected) {
            return false;
        }

        Direction leftDirection = facing.m_122428_();
        BlockPos cursor = pos;
        int indexFromLeftEnd = 0;
        // Example: a rack with two matching racks to its left steps twice, then breaks; 2 mod 3 is
        // 2, so it gets posts, while one or three to the left gives none. The count stops at 64,
        // so any rack with 64 or more racks to its left counts 64, gives 1, and gets no posts.
        for (int i = 0; i < 64; i++) {
            BlockPos next = cursor.m_121945_(leftDirection);
            if (!connectsTo(level, next, facing)) {
                break;
            }
            cursor = next;
            indexFromLeftEnd++;
        }
        return Math.floorMod(indexFromLeftEnd, 3) == 2;
    }

    private boolean connectsTo(BlockGetter level, BlockPos pos, Direction facing) {
        return connectsToState(level.m_8055_(pos), facing);
    }

    private boolean connectsToState(BlockState neighborState, Direction facing) {
        // Because the block is compared with this, racks of a different instance of this class
        // never join. Racks facing another way are also treated as unrelated, even when adjacent.
        return neighborState.m_60734_() == this
                && neighborState.m_61138_(FACING)
                && neighborState.m_61143_(FACING) == facing;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // FACING comes from the superclass; all four properties are registered here so the state
        // writes above have properties to set.
        builder.m_61104_(FACING, LEFT_CONNECTED, RIGHT_CONNECTED, SUPPORT_POSTS);
    }

    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        // Only CONTAINER is listed, so racks show no HAS_VARIANTS tooltip.
        return List.of(DecorTooltipType.CONTAINER);
    }
}
