/*
 * Backs a vehicle block whose storage size, container title and menu rows all come from the
 * SedanStyle read from its block state. Its trunk and hood open and close through GeckoLib
 * animation controllers. The first counted open of the container opens the trunk, and the close
 * that brings the count back to zero closes it, first saving and releasing a per-player loot
 * container for server players. Flag changes go through applyTrunkOpenState and
 * applyHoodOpenState, which arm a close animation; the public setters then mark the entity
 * changed, push a block update and play a door sound. The saved tag holds the items, loot data,
 * both open flags and the rotation, while the update tag adds only the two flags to the base tag.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.SedanStyle;
import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.loot.DecorLootContainer;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.menu.SADecorChestMenu;
import com.talnetro.sa_decor.common.visual.VisualRotationBlockEntityPersistence;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorSounds;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

public class SedanWhiteBlockEntity extends RandomizableContainerBlockEntity implements GeoBlockEntity, DecorLootContainer {
    public static final int TRUNK_ROWS = 3;
    public static final int TRUNK_SLOTS = TRUNK_ROWS * 9;

    private static final String TRUNK_OPEN_TAG = "TrunkOpen";
    private static final String HOOD_OPEN_TAG = "HoodOpen";
    /**
     * Each controller call made while a part is closed uses up one unit of this count, so the
     * close clip is requested for ten calls before the controller stops.
     */
    private static final int CLOSE_ANIMATION_TICKS = 10;

    private static final RawAnimation HOOD_OPEN_ANIMATION = RawAnimation.begin().thenPlayAndHold("hood");
    private static final RawAnimation HOOD_CLOSE_ANIMATION = RawAnimation.begin().thenPlayAndHold("hood_close");
    private static final RawAnimation TRUNK_OPEN_ANIMATION = RawAnimation.begin().thenPlayAndHold("trunk");
    private static final RawAnimation TRUNK_CLOSE_ANIMATION = RawAnimation.begin().thenPlayAndHold("trunk_close");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    private final DecorLootContainerData lootData = new DecorLootContainerData();
    /**
     * The block's own cell grown by 4 on every side, a 9×9×9 box centred on the position, returned
     * by getRenderBoundingBox.
     */
    private final AABB renderBoundingBox;
    /**
     * Sized as style rows × 9 and rebuilt on load, so the slot count follows the current block
     * state.
     */
    private NonNullList<ItemStack> items;
    /**
     * Number of counted viewers; the trunk moves only on the changes from 0 to 1 and from 1 to 0.
     */
    private int openCount;
    private boolean trunkOpen;
    private boolean hoodOpen;
    private int trunkCloseAnimationTicks;
    private int hoodCloseAnimationTicks;

    public SedanWhiteBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.SEDAN_WHITE.get(), pos, state);
        this.items = NonNullList.m_122780_(getContainerSlots(state), ItemStack.f_41583_);
        this.renderBoundingBox = new AABB(pos).m_82377_(4.0D, 4.0D, 4.0D);
    }

    @Override
    public DecorLootContainerData getDecorLootData() {
        return lootData;
    }

    /**
     * Styles with a static open trunk always report open, whatever trunkOpen holds.
     */
    public boolean isTrunkOpen() {
        return getSedanStyle().hasStaticOpenTrunk() || trunkOpen;
    }

    public void setTrunkOpen(boolean open) {
        setTrunkOpen(open, true);
    }

    public boolean isHoodOpen() {
        return hoodOpen;
    }

    public void toggleHoodOpen() {
        setHoodOpen(!hoodOpen, true);
    }

    public void setHoodOpen(boolean open) {
        setHoodOpen(open, true);
    }

    /**
     * Takes the same path as setTrunkOpen, including the sound and the style check.
     */
    public void forceTrunkOpenState(boolean open) {
        setTrunkOpen(open, true);
    }

    /**
     * Does nothing for styles without a trunk animation, or when the flag is already at the
     * requested value, so repeated calls do not replay the sound or resend the state.
     */
    private void setTrunkOpen(boolean open, boolean playSound) {
        if (!getSedanStyle().usesTrunkAnimation()) {
            return;
        }
        if (!applyTrunkOpenState(open)) {
            return;
        }

        m_6596_();
        syncVisualState();
        if (playSound) {
            playVehicleDoorSound(open);
        }
    }

    /**
     * Works like the trunk path but is guarded by usesHoodAnimation.
     */
    private void setHoodOpen(boolean open, boolean playSound) {
        if (!getSedanStyle().usesHoodAnimation()) {
            return;
        }
        if (!applyHoodOpenState(open)) {
            return;
        }

        m_6596_();
        syncVisualState();
        if (playSound) {
            playVehicleDoorSound(open);
        }
    }

    /**
     * Returns whether the flag changed, and arms the close counter only on an open-to-closed
     * change. It does not mark the entity, sync or play a sound, which lets load and
     * handleUpdateTag apply a state quietly.
     */
    private boolean applyTrunkOpenState(boolean open) {
        if (trunkOpen == open) {
            return false;
        }
        if (!open) {
            trunkCloseAnimationTicks = CLOSE_ANIMATION_TICKS;
        }
        trunkOpen = open;
        return true;
    }

    private boolean applyHoodOpenState(boolean open) {
        if (hoodOpen == open) {
            return false;
        }
        if (!open) {
            hoodCloseAnimationTicks = CLOSE_ANIMATION_TICKS;
        }
        hoodOpen = open;
        return true;
    }

    /**
     * Open plays at pitch 1.0 and close at 0.95, both at volume 0.75; nothing plays where
     * f_58857_.f_46443_ is set.
     */
    private void playVehicleDoorSound(boolean open) {
        if (f_58857_ == null || f_58857_.f_46443_) {
            return;
        }
        SoundEvent sound = open ? SADecorSounds.VEHICLE_DOOR_OPEN.get() : SADecorSounds.VEHICLE_DOOR_CLOSE.get();
        f_58857_.m_5594_(
            null,
            f_58858_,
            sound,
            SoundSource.BLOCKS,
            0.75F,
            open ? 1.0F : 0.95F
        );
    }

    /**
     * Unlike the microwave's sync, this runs whenever a level exists and passes flag 2 to m_7260_,
     * using the current state as both old and new.
     */
    private void syncVisualState() {
        if (f_58857_ == null) {
            return;
        }

        BlockState state = m_58900_();
        f_58857_.m_7260_(f_58858_, state, state, 2);
    }

    public AABB getRenderBoundingBox() {
        return renderBoundingBox;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A controller is added only for the parts this style animates, with the style read from
        // the block state when registration runs.
        SedanStyle style = getSedanStyle();
        if (style.usesHoodAnimation()) {
            controllers.add(new AnimationController<>(this, "hood_controller", 0, state -> {
                // An open part holds its open clip. A closed part plays its close clip while the
                // counter lasts, taking one off per call, and then returns STOP.
                if (hoodOpen) {
                    return state.setAndContinue(HOOD_OPEN_ANIMATION);
                }
                if (hoodCloseAnimationTicks > 0) {
                    hoodCloseAnimationTicks--;
                    return state.setAndContinue(HOOD_CLOSE_ANIMATION);
                }
                return PlayState.STOP;
            }));
        }
        if (style.usesTrunkAnimation()) {
            controllers.add(new AnimationController<>(this, "trunk_controller", 0, state -> {
                if (trunkOpen) {
                    return state.setAndContinue(TRUNK_OPEN_ANIMATION);
                }
                if (trunkCloseAnimationTicks > 0) {
                    trunkCloseAnimationTicks--;
                    return state.setAndContinue(TRUNK_CLOSE_ANIMATION);
                }
                return PlayState.STOP;
            }));
        }
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return cache;
    }

    /**
     * Returns 0 for a state that has no VARIANT property.
     */
    public int getVariant() {
        BlockState state = m_58900_();
        if (state.m_61138_(SedanWhiteBlock.VARIANT)) {
            return state.m_61143_(SedanWhiteBlock.VARIANT);
        }

        return 0;
    }

    public SedanStyle getSedanStyle() {
        return SedanStyle.from(m_58900_());
    }

    @Override
    protected Component m_6820_() {
        // The style checks run in the order pickup, police, ambulance, van, and the first match
        // picks the translation key; any other style gets the sedan trunk title.
        SedanStyle style = getSedanStyle();
        if (style.isPickup()) {
            return Component.m_237115_("container.sa_decor.pickup_bed");
        }
        if (style.isPolice()) {
            return Component.m_237115_("container.sa_decor.police_car_trunk");
        }
        if (style.isAmbulance()) {
            return Component.m_237115_("container.sa_decor.ambulance_trunk");
        }
        if (style.isVan()) {
            return Component.m_237115_("container.sa_decor.van_trunk");
        }
        return Component.m_237115_("container.sa_decor.sedan_white_trunk");
    }

    @Override
    protected AbstractContainerMenu m_6555_(int containerId, Inventory playerInventory) {
        // The menu rows come from the style, matching the size of the items list built by
        // getContainerSlots.
        return SADecorChestMenu.byRows(containerId, playerInventory, this, getSedanStyle().containerRows());
    }

    @Override
    protected NonNullList<ItemStack> m_7086_() {
        return items;
    }

    @Override
    protected void m_6520_(NonNullList<ItemStack> items) {
        this.items = items;
    }

    @Override
    public int m_6643_() {
        return items.size();
    }

    @Override
    public void m_5856_(Player player) {
        // Returns early when f_58859_ is set or player.m_5833_() is true; such opens neither count
        // nor move the trunk.
        if (f_58859_ || player.m_5833_()) {
            return;
        }
        openCount++;
        if (openCount == 1) {
            setTrunkOpen(true);
        }
    }

    @Override
    public void m_5785_(Player player) {
        if (f_58859_ || player.m_5833_()) {
            return;
        }
        // Clamped at 0, so an extra close cannot make the count negative. On reaching zero, a
        // server player's active per-player loot container is saved and released before the trunk
        // closes.
        openCount = Math.max(0, openCount - 1);
        if (openCount == 0) {
            if (player instanceof ServerPlayer serverPlayer) {
                DecorLootInteraction.saveAndReleaseActivePerPlayerContainer(serverPlayer, true, null);
            }
            setTrunkOpen(false);
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Items are written only when m_59634_(tag) returns false; the loot data, both flags and
        // the rotation are always written.
        if (!m_59634_(tag)) {
            ContainerHelper.m_18973_(tag, items);
        }
        lootData.save(tag);
        tag.m_128379_(TRUNK_OPEN_TAG, trunkOpen);
        tag.m_128379_(HOOD_OPEN_TAG, hoodOpen);
        VisualRotationBlockEntityPersistence.save(this, tag);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // A fresh empty list sized for the current state replaces the old one before reading, so
        // stale slots cannot carry over.
        items = NonNullList.m_122780_(getContainerSlots(m_58900_()), ItemStack.f_41583_);
        if (!m_59631_(tag)) {
            ContainerHelper.m_18980_(tag, items);
        }
        lootData.load(tag);
        // Flags are applied without a sound or sync; loading closed over an open state still arms
        // the close animation.
        applyTrunkOpenState(tag.m_128471_(TRUNK_OPEN_TAG));
        applyHoodOpenState(tag.m_128471_(HOOD_OPEN_TAG));
        VisualRotationBlockEntityPersistence.load(this, tag);
    }

    @Override
    public CompoundTag m_5995_() {
        // Only the two flags are added to the base update tag; the items are not written here.
        CompoundTag tag = super.m_5995_();
        tag.m_128379_(TRUNK_OPEN_TAG, trunkOpen);
        tag.m_128379_(HOOD_OPEN_TAG, hoodOpen);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // Applying the flags after the base handling lets a client that was told "closed" after
        // "open" play the close clip.
        super.handleUpdateTag(tag);
        applyTrunkOpenState(tag.m_128471_(TRUNK_OPEN_TAG));
        applyHoodOpenState(tag.m_128471_(HOOD_OPEN_TAG));
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @Nullable
    public Packet<net.minecraft.network.protocol.game.ClientGamePacketListener> m_58483_() {
        return getUpdatePacket();
    }

    private static int getContainerSlots(BlockState state) {
        // Three rows give 27 slots; the result also sets the list size at construction and at
        // load.
        return SedanStyle.from(state).containerRows() * 9;
    }
}
