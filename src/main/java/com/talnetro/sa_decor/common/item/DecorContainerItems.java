/*
 * Reads, writes and removes a loot seed on an item stack, and decides which container items may
 * carry one. The seed sits in a nested compound, BlockEntityTag then sa_decor_loot_seed, which
 * holds a trimmed config_id string and a locked flag. The two getters read it back, defaulting to
 * an empty string and false when any layer is missing. applySeed builds a fresh seed compound and
 * puts it into any existing BlockEntityTag. A blank id goes to clearSeed instead, which drops
 * parent compounds that are left empty.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.DecorContainerBlock;
import com.talnetro.sa_decor.common.block.SedanStyle;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.block.VisibleInventoryContainerBlock;
import com.talnetro.sa_decor.common.block.VisibleMultiblockInventoryContainer;
import com.talnetro.sa_decor.common.block.multiblock.DecorMultiblockContainerBlock;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shared helpers for SA-Decor items that can carry/store data like loot container seeds.
 */
public final class DecorContainerItems {
    /**
     * Only the LOOT_SEED_TAG entry inside this compound is added or removed here; other entries
     * under BlockEntityTag are kept.
     */
    private static final String BLOCK_ENTITY_TAG = "BlockEntityTag";
    private static final String LOOT_SEED_TAG = "sa_decor_loot_seed";
    private static final String SEED_CONFIG_ID_TAG = "config_id";
    private static final String SEED_LOCKED_TAG = "locked";

    private DecorContainerItems() {}

    /**
     * Determines whether an item can be marked with a loot container seed.
     * <p>
     * This restricts marking to:
     * - Our custom containers/multiblocks/visible containers
     * - Vanilla chests and barrels
     * - Does not allow lootr's own containers
     */
    public static boolean isMarkableContainerItem(ItemStack stack) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        if (!(stack.m_41720_() instanceof BlockItem blockItem)) {
            return false;
        }

        Block block = blockItem.m_40614_();
        // A block with no registry key is rejected, as is anything in the lootr namespace, before
        // the namespace decides which rule applies.
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
        if (key == null) return false;
        if ("lootr".equals(key.m_135827_())) return false;
        // Any namespace other than lootr and sa_decor reaches the chest/barrel test below, so
        // subclasses of those blocks from other mods also pass.
        if ("sa_decor".equals(key.m_135827_())) {
            return (block instanceof DecorContainerBlock)
                || (block instanceof VisibleInventoryContainerBlock)
                || (block instanceof VisibleMultiblockInventoryContainer)
                || (block instanceof DecorMultiblockContainerBlock)
                || (block instanceof SedanWhiteBlock
                    && SedanStyle.from(block).hasUsableTrunk());
        }

        // Vanilla chests/barrels
        return (block instanceof ChestBlock)
            || (block instanceof BarrelBlock);
    }

    /**
     * Each missing layer (no tag, no BlockEntityTag, no seed compound) returns an empty string,
     * which the write path uses to mean no seed.
     */
    public static String getSeedConfigId(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) {
            return "";
        }

        CompoundTag root = stack.m_41783_();
        if (root == null || !root.m_128441_(BLOCK_ENTITY_TAG)) {
            return "";
        }

        CompoundTag blockEntityTag = root.m_128469_(BLOCK_ENTITY_TAG);
        if (!blockEntityTag.m_128441_(LOOT_SEED_TAG)) {
            return "";
        }

        CompoundTag seedTag = blockEntityTag.m_128469_(LOOT_SEED_TAG);
        return seedTag.m_128461_(SEED_CONFIG_ID_TAG).trim();
    }

    /**
     * Same lookup path as getSeedConfigId, with false for every missing layer.
     */
    public static boolean getSeedLocked(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) {
            return false;
        }

        CompoundTag root = stack.m_41783_();
        if (root == null || !root.m_128441_(BLOCK_ENTITY_TAG)) {
            return false;
        }

        CompoundTag blockEntityTag = root.m_128469_(BLOCK_ENTITY_TAG);
        if (!blockEntityTag.m_128441_(LOOT_SEED_TAG)) {
            return false;
        }

        CompoundTag seedTag = blockEntityTag.m_128469_(LOOT_SEED_TAG);
        return seedTag.m_128471_(SEED_LOCKED_TAG);
    }

    /**
     * Keeps the stack's current locked flag, so changing the id does not unlock a locked seed; an
     * unseeded stack reads as false.
     */
    public static void applySeed(ItemStack stack, String configId) {
        applySeed(stack, configId, getSeedLocked(stack));
    }

    /**
     * A null or blank id clears the seed instead of storing one, so applySeed(stack, " ") acts
     * like clearSeed.
     */
    public static void applySeed(ItemStack stack, String configId, boolean locked) {
        if (stack == null || stack.m_41619_()) {
            return;
        }

        if (configId == null || configId.isBlank()) {
            clearSeed(stack);
            return;
        }

        // The seed compound is rebuilt rather than edited, so extra keys from a previous seed are
        // dropped.
        CompoundTag seedTag = new CompoundTag();
        seedTag.m_128359_(SEED_CONFIG_ID_TAG, configId.trim());
        seedTag.m_128379_(SEED_LOCKED_TAG, locked);

        CompoundTag root = stack.m_41784_();
        // An existing BlockEntityTag is reused so entries stored beside the seed survive the
        // write.
        CompoundTag blockEntityTag = root.m_128441_(BLOCK_ENTITY_TAG)
            ? root.m_128469_(BLOCK_ENTITY_TAG)
            : new CompoundTag();

        blockEntityTag.m_128365_(LOOT_SEED_TAG, seedTag);
        root.m_128365_(BLOCK_ENTITY_TAG, blockEntityTag);
    }

    public static void clearSeed(ItemStack stack) {
        if (stack == null || !stack.m_41782_()) {
            return;
        }

        CompoundTag root = stack.m_41783_();
        if (root == null || !root.m_128441_(BLOCK_ENTITY_TAG)) {
            return;
        }

        CompoundTag blockEntityTag = root.m_128469_(BLOCK_ENTITY_TAG);
        blockEntityTag.m_128473_(LOOT_SEED_TAG);

        // Once the seed was its only entry, BlockEntityTag is removed rather than left as an empty
        // compound.
        if (blockEntityTag.m_128456_()) {
            root.m_128473_(BLOCK_ENTITY_TAG);
        } else {
            root.m_128365_(BLOCK_ENTITY_TAG, blockEntityTag);
        }

        // When the root has nothing else left, null is passed to the stack in place of the empty
        // root.
        if (root.m_128456_()) {
            stack.m_41751_(null);
        }
    }
}
