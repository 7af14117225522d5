/*
 * Stores the variant choices for a lying corpse model and keeps them stable per position. The
 * constructor seeds a random source from the block position and rolls a pose plus base, clothes
 * and optional hair, blood and backpack overlays; load then overwrites any saved values. randomize
 * and cycleVariant reroll at runtime and sync. The visual fields can also be copied to and from an
 * item's BlockEntityTag compound, while rotation data is saved and loaded alongside through
 * VisualRotationBlockEntityPersistence.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.util.GeckoLibUtil;

public class LyingCorpseBlockEntity extends BlockEntity implements GeoBlockEntity {

    private static final String POSE_TAG = "Pose";
    private static final String BASE_TAG = "Base";
    private static final String CLOTHES_TAG = "Clothes";
    private static final String HAIR_TAG = "Hair";
    private static final String BLOOD_TAG = "Blood";
    private static final String BACKPACK_TAG = "Backpack";

    private static final int POSE_COUNT = 3;
    private static final int BASE_COUNT = 3;
    private static final int CLOTHES_COUNT = 7;
    private static final int HAIR_COUNT = 4;
    private static final int BLOOD_COUNT = 4;
    private static final int BACKPACK_COUNT = 3;

    private static final float HAIR_CHANCE = 0.40F;
    private static final float BLOOD_CHANCE = 0.10F;
    private static final float BACKPACK_CHANCE = 0.10F;

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Fixed at construction: the block's box grown by 1 on each horizontal side and by 0.5
     * vertically.
     */
    private final AABB renderBoundingBox;

    // Hair, blood and backpack: 0 = none, 1+ = variant.
    private int poseVariant;
    private int baseVariant;
    private int clothesVariant;
    private int hairVariant;
    private int bloodVariant;
    private int backpackVariant;

    public LyingCorpseBlockEntity(BlockPos pos, BlockState blockState) {
        super(SADecorBlockEntities.LYING_CORPSE.get(), pos, blockState);
        this.renderBoundingBox = new AABB(pos).m_82377_(1.0D, 0.5D, 1.0D);
        // The same position always gives the same rolls, so a freshly built entity starts from a
        // repeatable look; keys found on load then replace these values.
        randomizeValues(RandomSource.m_216335_(getPlacementSeed(pos)));
    }

    public int getPoseVariant() {
        return this.poseVariant;
    }

    public int getBaseVariant() {
        return this.baseVariant;
    }

    public int getClothesVariant() {
        return this.clothesVariant;
    }

    public int getHairVariant() {
        return this.hairVariant;
    }

    public int getBloodVariant() {
        return this.bloodVariant;
    }

    public int getBackpackVariant() {
        return this.backpackVariant;
    }

    public void randomize(RandomSource random) {
        randomizeValues(random);
        sync();
    }

    /**
     * Steps only the pose, with wraparound, and rerolls everything else; going backwards from pose
     * 0 gives floorMod(-1, 3) = 2.
     */
    public void cycleVariant(boolean backwards, RandomSource random) {
        int step = backwards ? -1 : 1;

        this.poseVariant = Math.floorMod(this.poseVariant + step, POSE_COUNT);
        randomizeOverlays(random);
        sync();
    }

    private void randomizeValues(RandomSource random) {
        this.poseVariant = random.m_188503_(POSE_COUNT);
        randomizeOverlays(random);
    }

    /**
     * Draw order matters: for the same seed, reordering these calls changes the look of any corpse
     * that has no saved values. Overlays use 0 for none, so hair is 1..4 with a 40% chance, blood
     * 1..4 with 10% and backpack 1..3 with 10%.
     */
    private void randomizeOverlays(RandomSource random) {
        this.baseVariant = random.m_188503_(BASE_COUNT);
        this.clothesVariant = random.m_188503_(CLOTHES_COUNT);

        this.hairVariant = random.m_188501_() < HAIR_CHANCE
                ? 1 + random.m_188503_(HAIR_COUNT)
                : 0;

        this.bloodVariant = random.m_188501_() < BLOOD_CHANCE
                ? 1 + random.m_188503_(BLOOD_COUNT)
                : 0;

        this.backpackVariant = random.m_188501_() < BACKPACK_CHANCE
                ? 1 + random.m_188503_(BACKPACK_COUNT)
                : 0;
    }

    /**
     * Mixes the packed position with a fixed constant and three xorshift steps, so nearby
     * positions get spread-out seeds.
     */
    private static long getPlacementSeed(BlockPos pos) {
        long seed = pos.m_121878_();
        seed ^= 0x9E3779B97F4A7C15L;
        seed ^= (seed << 13);
        seed ^= (seed >>> 7);
        seed ^= (seed << 17);
        return seed;
    }

    /**
     * Always marks the entity changed; the block update is only sent once a level is set.
     */
    private void sync() {
        m_6596_();

        if (this.f_58857_ == null) {
            return;
        }

        BlockState state = m_58900_();
        this.f_58857_.m_7260_(this.f_58858_, state, state, 2);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        loadVisualData(tag);
        VisualRotationBlockEntityPersistence.load(this, tag);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);

        saveVisualData(tag);
        VisualRotationBlockEntityPersistence.save(this, tag);
    }

    /**
     * Holds only the six variant keys, without rotation data.
     */
    public CompoundTag saveVisualDataForItem() {
        CompoundTag tag = new CompoundTag();
        saveVisualData(tag);
        return tag;
    }

    /**
     * Returns false without changing anything for a null or empty stack, a stack with no
     * BlockEntityTag, or a tag with none of the variant keys. With sync false, the entity is only
     * marked changed and no block update is sent.
     */
    public boolean applyVisualDataFromItem(ItemStack stack, boolean sync) {
        if (stack == null || stack.m_41619_()) {
            return false;
        }

        CompoundTag tag = stack.m_41737_("BlockEntityTag");
        if (tag == null || !hasVisualData(tag)) {
            return false;
        }

        loadVisualData(tag);

        if (sync) {
            sync();
        } else {
            m_6596_();
        }

        return true;
    }

    public void syncToClient() {
        sync();
    }

    private void saveVisualData(CompoundTag tag) {
        tag.m_128405_(POSE_TAG, this.poseVariant);
        tag.m_128405_(BASE_TAG, this.baseVariant);
        tag.m_128405_(CLOTHES_TAG, this.clothesVariant);
        tag.m_128405_(HAIR_TAG, this.hairVariant);
        tag.m_128405_(BLOOD_TAG, this.bloodVariant);
        tag.m_128405_(BACKPACK_TAG, this.backpackVariant);
    }

    /**
     * Only keys that are present are applied, so a partial tag keeps the other values. Pose, base
     * and clothes clamp to 0..count-1, while hair, blood and backpack clamp to 0..count because 0
     * means none. A hair value of 9 becomes 4, and a pose of -1 becomes 0.
     */
    private void loadVisualData(CompoundTag tag) {
        if (tag.m_128441_(POSE_TAG)) {
            this.poseVariant = clamp(tag.m_128451_(POSE_TAG), 0, POSE_COUNT - 1);
        }

        if (tag.m_128441_(BASE_TAG)) {
            this.baseVariant = clamp(tag.m_128451_(BASE_TAG), 0, BASE_COUNT - 1);
        }

        if (tag.m_128441_(CLOTHES_TAG)) {
            this.clothesVariant = clamp(tag.m_128451_(CLOTHES_TAG), 0, CLOTHES_COUNT - 1);
        }

        if (tag.m_128441_(HAIR_TAG)) {
            this.hairVariant = clamp(tag.m_128451_(HAIR_TAG), 0, HAIR_COUNT);
        }

        if (tag.m_128441_(BLOOD_TAG)) {
            this.bloodVariant = clamp(tag.m_128451_(BLOOD_TAG), 0, BLOOD_COUNT);
        }

        if (tag.m_128441_(BACKPACK_TAG)) {
            this.backpackVariant = clamp(tag.m_128451_(BACKPACK_TAG), 0, BACKPACK_COUNT);
        }
    }

    /**
     * True if any single key is present, which is enough for applyVisualDataFromItem to go ahead.
     */
    private static boolean hasVisualData(CompoundTag tag) {
        return tag.m_128441_(POSE_TAG)
                || tag.m_128441_(BASE_TAG)
                || tag.m_128441_(CLOTHES_TAG)
                || tag.m_128441_(HAIR_TAG)
                || tag.m_128441_(BLOOD_TAG)
                || tag.m_128441_(BACKPACK_TAG);
    }

    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public AABB getRenderBoundingBox() {
        return this.renderBoundingBox;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Static placed block. No animation controller needed.
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    private static int clamp(int value, int min, int max) {
        return Mth.m_14045_(value, min, max);
    }

    @Override
    @Nullable
    public Packet m_58483_() {
        return getUpdatePacket();
    }
}
