/*
 * Draws the stacks held by a visible-inventory block entity as item models placed at transforms
 * supplied by its block. Drawing stops early when the player is more than 24 blocks away, the
 * block is not a VisibleInventoryContainerBlock or declines for its state, or there are no
 * transforms, no item allowance or no selected entries. VisibleInventoryRenderHelper.select
 * decides which stacks go to which transform. Each entry is drawn in its own pushed pose: centred,
 * turned to the facing, moved to the transform position with one axis mirrored, rotated, then
 * scaled by type. A static cache shared by all instances stores each item's render type.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.talnetro.sa_decor.common.block.VisibleInventoryContainerBlock;
import com.talnetro.sa_decor.common.block.VisibleInventoryItemTransform;
import com.talnetro.sa_decor.common.block.entity.VisibleInventoryBlockEntity;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Client renderer that displays containers' items at configured positions. */
public class VisibleInventoryBlockEntityRenderer implements BlockEntityRenderer<VisibleInventoryBlockEntity> {

    /**
     * Per-type adjustments applied on top of each transform. Example: a block item with transform
     * scale 0.5 is drawn at 0.465 and lowered by 0.08.
     */
    private static final float BLOCK_ITEM_SCALE_MULTIPLIER = 0.93F;
    private static final float GUI_3D_ITEM_SCALE_MULTIPLIER = 0.92F;
    private static final float GENERATED_ITEM_SCALE_MULTIPLIER = 0.92F;
    private static final double BLOCK_ITEM_Y_OFFSET = -0.08D;
    private static final double GUI_3D_ITEM_Y_OFFSET = -0.10D;
    private static final double GENERATED_ITEM_Y_OFFSET = 0.00D;
    /**
     * Kept squared so it compares directly with the squared player distance; 24 blocks, the same
     * as the view distance returned below.
     */
    private static final double MAX_VISIBLE_ITEM_RENDER_DISTANCE_SQR = 24.0D * 24.0D;
    /**
     * Visiting orders for 3, 4, 6, 9 and 12 transforms, each array's length being the count it
     * serves; each lists every index exactly once.
     */
    private static final int[] SPREAD_ORDER_3 = { 1, 0, 2 };
    private static final int[] SPREAD_ORDER_4 = { 0, 3, 1, 2 };
    private static final int[] SPREAD_ORDER_6 = { 1, 4, 0, 5, 2, 3 };
    private static final int[] SPREAD_ORDER_9 = { 4, 0, 8, 2, 6, 1, 7, 3, 5 };
    private static final int[] SPREAD_ORDER_12 = { 5, 0, 11, 2, 9, 4, 7, 1, 10, 3, 8, 6 };
    /**
     * Keyed by item identity and filled only for untagged non-block stacks; entries are never
     * removed.
     */
    private static final Map<Item, VisibleItemRenderType> RENDER_TYPE_CACHE = new IdentityHashMap<>();

    public VisibleInventoryBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public int m_142163_() {
        return 24;
    }

    @Override
    public void m_6922_(VisibleInventoryBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffer, int packedLight, int packedOverlay) {
        // Checked first, so distant blocks cost only one distance query.
        if (isTooFar(blockEntity)) {
            return;
        }

        BlockState state = blockEntity.m_58900_();
        if (!(state.m_60734_() instanceof VisibleInventoryContainerBlock visibleBlock)) {
            return;
        }

        if (!visibleBlock.shouldRenderVisibleInventory(state)) {
            return;
        }

        List<VisibleInventoryItemTransform> transforms = visibleBlock.getVisibleItemTransforms();
        if (transforms.isEmpty()) {
            return;
        }

        // Negative limits are clamped to zero, so zero and negative counts both end drawing here.
        int maxRenderedItems = Math.max(0, visibleBlock.getMaxVisibleItems());
        if (maxRenderedItems <= 0) {
            return;
        }

        var selection = VisibleInventoryRenderHelper.select(
                blockEntity,
                blockEntity.m_58899_(),
                visibleBlock.getVisibleInventoryRenderMode(),
                visibleBlock.getVisibleInventoryRowSize(),
                transforms.size(),
                maxRenderedItems,
                blockEntity.getRenderVersion());
        List<VisibleInventoryRenderHelper.Entry> renderEntries = selection.entries();
        if (renderEntries.isEmpty()) {
            return;
        }

        // Without a level the packed light passed in is used; otherwise light is read from the
        // level at the position returned by m_7494_ on the block's position.
        int light = blockEntity.m_58904_() == null
                ? packedLight
                : LevelRenderer.m_109541_(blockEntity.m_58904_(), blockEntity.m_58899_().m_7494_());
        Direction facing = state.m_61143_(VisibleInventoryContainerBlock.FACING);
        float blockRotation = yRotation(facing);

        for (int visualIndex = 0; visualIndex < renderEntries.size(); visualIndex++) {
            var entry = renderEntries.get(visualIndex);
            int slot = entry.slot();
            ItemStack stack = entry.stack();
            // Empty stacks are skipped before the pose push, so no push goes without its matching
            // pop.
            if (stack.m_41619_()) {
                continue;
            }

            VisibleItemRenderType renderType = getRenderType(stack, blockEntity, slot);
            VisibleInventoryItemTransform transform = transforms.get(entry.transformIndex());
            poseStack.m_85836_();
            // Rotation happens about the block's centre; the transform position is then applied
            // relative to that centre by subtracting 0.5. Example for a north-facing block: x 0.25
            // stays 0.25 and moves −0.25, while z 0.25 is mirrored to 0.75 and moves +0.25.
            poseStack.m_85837_(0.5D, 0.0D, 0.5D);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(blockRotation));

            double localX = getAdjustedLocalX(facing, transform.x());
            double localZ = getAdjustedLocalZ(facing, transform.z());
            double yOffset = getItemYOffset(renderType);
            float scaleMultiplier = getItemScaleMultiplier(renderType);
            poseStack.m_85837_(localX - 0.5D, transform.y() + yOffset, localZ - 0.5D);
            poseStack.m_252781_(Axis.f_252529_.m_252977_(transform.xRot()));
            // The yaw adds the transform's yaw, an optional stable tilt from −16 to 16, and the
            // block's offset before facing and type adjustments; the transform index is what
            // stableItemYaw receives as its visualIndex.
            poseStack.m_252781_(Axis.f_252436_.m_252977_(getAdjustedItemYaw(
                    facing,
                    transform.yRot()
                            + (visibleBlock.randomizeVisibleItemYaw()
                                    ? stableItemYaw(blockEntity, slot, entry.transformIndex())
                                    : 0.0F)
                            + visibleBlock.getVisibleItemYawOffset(),
                    renderType,
                    visibleBlock)));
            poseStack.m_252781_(Axis.f_252403_.m_252977_(transform.zRot()));

            float finalScale = transform.scale() * scaleMultiplier;
            poseStack.m_85841_(finalScale, finalScale, finalScale);
            // The slot number is passed as the final argument alongside the FIXED display context
            // and the plain overlay.
            Minecraft.m_91087_().m_91291_().m_269128_(
                    stack,
                    ItemDisplayContext.FIXED,
                    light,
                    OverlayTexture.f_118083_,
                    poseStack,
                    buffer,
                    blockEntity.m_58904_(),
                    slot);

            poseStack.m_85849_();
        }
    }

    /**
     * With no local player nothing is culled; distance is measured from the block's centre.
     */
    private static boolean isTooFar(VisibleInventoryBlockEntity blockEntity) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return false;
        }

        return minecraft.f_91074_.m_20275_(
                blockEntity.m_58899_().m_123341_() + 0.5D,
                blockEntity.m_58899_().m_123342_() + 0.5D,
                blockEntity.m_58899_().m_123343_() + 0.5D) > MAX_VISIBLE_ITEM_RENDER_DISTANCE_SQR;
    }

    /**
     * Works with yRotation and getAdjustedLocalZ: east and west mirror x across the block (0.2
     * becomes 0.8), north and south mirror z, and up and down keep both.
     */
    private static double getAdjustedLocalX(Direction facing, double x) {
        return switch (facing) {
            case EAST, WEST -> 1.0D - x;
            default -> x;
        };
    }

    private static double getAdjustedLocalZ(Direction facing, double z) {
        return switch (facing) {
            case NORTH, SOUTH -> 1.0D - z;
            default -> z;
        };
    }
    /**
     * Every facing other than east and west adds 180. One more 180 is then added for GUI_3D items,
     * and for the other types only when the block asks to flip flat items. Example for north: a
     * GUI_3D item with yaw 10 ends at 370, which faces the same as 10, while a generated item on a
     * non-flipping block ends at 190.
     */
    private static float getAdjustedItemYaw(Direction facing, float yaw, VisibleItemRenderType renderType,
            VisibleInventoryContainerBlock visibleBlock) {
        float adjustedYaw = switch (facing) {
            case EAST, WEST -> yaw;
            default -> yaw + 180.0F;
        };

        if (visibleBlock.shouldFlipFlatVisibleItems() && renderType != VisibleItemRenderType.GUI_3D_ITEM) {
            adjustedYaw += 180.0F;
        }

        if (renderType == VisibleItemRenderType.GUI_3D_ITEM) {
            adjustedYaw += 180.0F;
        }

        return adjustedYaw;
    }

    private static double getItemYOffset(VisibleItemRenderType renderType) {
        return switch (renderType) {
            case BLOCK_ITEM -> BLOCK_ITEM_Y_OFFSET;
            case GUI_3D_ITEM -> GUI_3D_ITEM_Y_OFFSET;
            case GENERATED_ITEM -> GENERATED_ITEM_Y_OFFSET;
        };
    }

    private static float getItemScaleMultiplier(VisibleItemRenderType renderType) {
        return switch (renderType) {
            case BLOCK_ITEM -> BLOCK_ITEM_SCALE_MULTIPLIER;
            case GUI_3D_ITEM -> GUI_3D_ITEM_SCALE_MULTIPLIER;
            case GENERATED_ITEM -> GENERATED_ITEM_SCALE_MULTIPLIER;
        };
    }

    /**
     * Order matters: block items are found by class and never cached, then tagged stacks bypass
     * the cache. The first untagged stack seen for an item fixes the type reused for every later
     * untagged stack of that item.
     */
    private static VisibleItemRenderType getRenderType(ItemStack stack, VisibleInventoryBlockEntity blockEntity, int slot) {
        if (stack.m_41720_() instanceof BlockItem) {
            return VisibleItemRenderType.BLOCK_ITEM;
        }

        // Stacks carrying a tag are resolved every time and never stored in the per-item cache.
        if (stack.m_41782_()) {
            return resolveRenderType(stack, blockEntity, slot);
        }

        VisibleItemRenderType cached = RENDER_TYPE_CACHE.get(stack.m_41720_());
        if (cached != null) {
            return cached;
        }

        VisibleItemRenderType computed = resolveRenderType(stack, blockEntity, slot);
        RENDER_TYPE_CACHE.put(stack.m_41720_(), computed);
        return computed;
    }

    private static VisibleItemRenderType resolveRenderType(ItemStack stack, VisibleInventoryBlockEntity blockEntity,
            int slot) {
        // The model is looked up with the stack, the level, no entity and the slot; a true m_7539_
        // flag gives GUI_3D_ITEM, anything else GENERATED_ITEM.
        BakedModel model = Minecraft.m_91087_().m_91291_().m_174264_(stack, blockEntity.m_58904_(), null, slot);
        return model.m_7539_() ? VisibleItemRenderType.GUI_3D_ITEM : VisibleItemRenderType.GENERATED_ITEM;
    }

    /**
     * Gathers non-empty slots and sorts them by a hash of each slot index under a seed built from
     * the block position and an inventory signature, so the same contents at the same spot keep
     * the same order every frame. The signature is a wrapping sum of per-stack hashes of item text
     * and count, so it ignores which slot holds a stack. Example: 7 filled slots, 4 transforms and
     * a maximum of 6 keep 4 slots.
     */
    private static VisibleSlotSelection getStableRandomVisibleSlots(
            VisibleInventoryBlockEntity blockEntity,
            int maxTransformCount,
            int maxRenderedItems) {
        List<Integer> slots = new ArrayList<>();
        long inventorySignature = 0L;
        for (int slot = 0; slot < blockEntity.m_6643_(); slot++) {
            ItemStack stack = blockEntity.m_8020_(slot);
            if (!stack.m_41619_()) {
                slots.add(slot);
                inventorySignature += mixSeed(stack.m_41720_().toString().hashCode(), stack.m_41613_());
            }
        }

        if (slots.isEmpty()) {
            return new VisibleSlotSelection(List.of(), inventorySignature);
        }

        long seed = blockEntity.m_58899_().m_121878_() ^ inventorySignature;
        slots.sort(Comparator.comparingLong(slot -> mixSeed(seed, slot)));
        int limit = Math.min(maxRenderedItems, Math.min(slots.size(), maxTransformCount));
        // Copied so the result holds no view onto the sorted working list.
        return new VisibleSlotSelection(new ArrayList<>(slots.subList(0, limit)), inventorySignature);
    }

    /**
     * The offset shifts where the spread starts, so different contents begin at different
     * transforms; floorMod keeps it within 0 to count−1 even for negative hashes.
     */
    private static int getStableSpreadTransformIndex(int visualIndex, int transformCount, long inventorySignature) {
        if (transformCount <= 1) {
            return 0;
        }

        int offset = Math.floorMod(mixSeed(inventorySignature, transformCount), transformCount);
        return getSpreadTransformIndex(visualIndex + offset, transformCount);
    }

    /**
     * Counts matching a table cycle through it; other counts step by a stride coprime with the
     * count, so indices 0 to count−1 reach every transform once. Example with 5: stride 3 gives 0,
     * 3, 1, 4, 2.
     */
    private static int getSpreadTransformIndex(int renderedIndex, int transformCount) {
        if (transformCount <= 1) {
            return 0;
        }

        if (transformCount == SPREAD_ORDER_3.length) {
            return SPREAD_ORDER_3[renderedIndex % SPREAD_ORDER_3.length];
        }

        if (transformCount == SPREAD_ORDER_4.length) {
            return SPREAD_ORDER_4[renderedIndex % SPREAD_ORDER_4.length];
        }

        if (transformCount == SPREAD_ORDER_6.length) {
            return SPREAD_ORDER_6[renderedIndex % SPREAD_ORDER_6.length];
        }

        if (transformCount == SPREAD_ORDER_9.length) {
            return SPREAD_ORDER_9[renderedIndex % SPREAD_ORDER_9.length];
        }

        if (transformCount == SPREAD_ORDER_12.length) {
            return SPREAD_ORDER_12[renderedIndex % SPREAD_ORDER_12.length];
        }

        int step = getSpreadStep(transformCount);
        return Math.floorMod(renderedIndex * step, transformCount);
    }

    /**
     * Starts just past half and climbs until coprime. Example: 8 gives 5 directly; 10 tries 6
     * (shares 2) and settles on 7.
     */
    private static int getSpreadStep(int transformCount) {
        int step = Math.max(1, (transformCount / 2) + 1);
        while (gcd(step, transformCount) != 1) {
            step++;
        }

        return step;
    }

    /**
     * Euclid's method on absolute values; the result is at least 1, so gcd(0, 0) gives 1.
     */
    private static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int remainder = a % b;
            a = b;
            b = remainder;
        }

        return Math.max(1, a);
    }

    /**
     * One of nine fixed tilts chosen from the block position mixed with the slot and index, so an
     * item keeps the same tilt across frames.
     */
    private static float stableItemYaw(VisibleInventoryBlockEntity blockEntity, int slot, int visualIndex) {
        long mixed = mixSeed(blockEntity.m_58899_().m_121878_(), slot * 31L + visualIndex);
        return switch ((int) Math.floorMod(mixed, 9L)) {
            case 0 -> -16.0F;
            case 1 -> -12.0F;
            case 2 -> -8.0F;
            case 3 -> -4.0F;
            case 4 -> 0.0F;
            case 5 -> 4.0F;
            case 6 -> 8.0F;
            case 7 -> 12.0F;
            default -> 16.0F;
        };
    }

    /**
     * Uses the splitmix64 finishing steps, so nearby inputs such as consecutive slot numbers give
     * widely different outputs. The mix is deterministic, which keeps orders and tilts stable
     * between frames.
     */
    private static long mixSeed(long seed, long value) {
        long x = seed ^ (value + 0x9E3779B97F4A7C15L);
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return x ^ (x >>> 31);
    }

    /**
     * Degrees about the vertical axis; up and down fall to 0, like north.
     */
    private static float yRotation(Direction direction) {
        return switch (direction) {
            case EAST -> 90.0F;
            case SOUTH -> 180.0F;
            case WEST -> 270.0F;
            default -> 0.0F;
        };
    }

    private enum VisibleItemRenderType {
        BLOCK_ITEM,
        GUI_3D_ITEM,
        GENERATED_ITEM
    }

    /**
     * Keeps the signature with the slots so the transform spread can be offset by the same value.
     */
    private record VisibleSlotSelection(List<Integer> slots, long signature) {
    }
}
