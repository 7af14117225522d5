/*
 * Links a reader block to a door through a shared access group stored in KeycardAccessSavedData,
 * grants timed access when a matching card is swiped, and drives the reader's animation state. The
 * server tick counts down the local animation and periodically revalidates the group and its door.
 * It then advances a queued grant after a short delay, copies the group's access deadline into
 * local access ticks, and relocks the door when those ticks run out. Each reader keeps a local
 * copy of group id, target and owner, and many methods call ensureGroupMigrated first so older
 * link data becomes a group before use. State changes are pushed to clients through sync.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.client.sound.KeycardReaderSoundHandler;
import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.block.ElectronicSecurityDoorBlock;
import com.talnetro.sa_decor.common.item.KeycardItem;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.lock.DecorDoorLockSavedData;
import com.talnetro.sa_decor.common.structure.StructureAccessTemplateData;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

import software.bernie.geckolib.animatable.GeoBlockEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

public class KeycardReaderBlockEntity extends BlockEntity implements GeoBlockEntity {
    private static final String ANIMATION_MODE_TAG = "AnimationMode";
    private static final String ANIMATION_TICKS_TAG = "AnimationTicks";
    private static final String ANIMATION_SERIAL_TAG = "AnimationSerial";
    private static final String ACCESS_TICKS_TAG = "AccessTicks";
    private static final String LINKED_TARGET_TAG = "LinkedTarget";
    private static final String LINK_X_TAG = "X";
    private static final String LINK_Y_TAG = "Y";
    private static final String LINK_Z_TAG = "Z";
    private static final String LINK_DIM_TAG = "Dimension";
    private static final String ACCESS_GROUP_ID_TAG = "AccessGroupId";
    private static final String OWNER_UUID_TAG = "OwnerUuid";
    private static final String OWNER_NAME_TAG = "OwnerName";
    private static final String STRUCTURE_ACCESS_TEMPLATE_TAG = "StructureAccessTemplate";
    /**
     * AccessId is read back into legacyAccessId on load and is also written with the current group
     * id on save, while CardEnrolled is only ever read here.
     */
    private static final String LEGACY_ACCESS_ID_TAG = "AccessId";
    private static final String LEGACY_CARD_ENROLLED_TAG = "CardEnrolled";

    /**
     * All four durations are in ticks. The swipe animation runs 30, the grant lands 4 ticks after
     * the swipe starts, a grant keeps access open for 100, and enrollment stays open for 300 from
     * the moment it is opened.
     */
    private static final int SWIPE_ANIMATION_TICKS = 30;
    private static final int PASS_SOUND_DELAY_TICKS = 4;
    private static final int ACCESS_WINDOW_TICKS = 100;
    private static final int ENROLLMENT_WINDOW_TICKS = 300;

    /**
     * IDLE loops while the other three play once; PASS_STAY is the animation held while a group's
     * access window is running.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation PASS = RawAnimation.begin().thenPlay("pass");
    private static final RawAnimation PASS_STAY = RawAnimation.begin().thenPlay("pass_stay");
    private static final RawAnimation DENIED = RawAnimation.begin().thenPlay("denied");

    private final AnimatableInstanceCache cache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Computed once in the constructor from the block position and returned unchanged by
     * getRenderBoundingBox.
     */
    private final AABB renderBoundingBox;

    /**
     * Ordinals are stored in the save tag, so reordering these constants changes what existing
     * saves load as.
     */
    private enum ReaderAnimation {
        IDLE,
        PASS,
        PASS_STAY,
        DENIED;

        /**
         * floorMod maps any stored int onto a constant instead of throwing: with four values, 5
         * gives index 1 (PASS) and -1 gives index 3 (DENIED).
         */
        public static ReaderAnimation byId(int id) {
            ReaderAnimation[] values = values();
            return values[Math.floorMod(id, values.length)];
        }
    }

    private ReaderAnimation animation = ReaderAnimation.IDLE;
    /**
     * Counts down in tick; zero means the current animation is held until something changes it.
     */
    private int animationTicks;
    /**
     * Bumped on every animation change so the controller restarts the animation even when the same
     * one is set twice in a row, such as two DENIED swipes.
     */
    private int animationSerial;
    /**
     * Starts at -1 so the controller's first poll always differs from the serial and forces a
     * reset.
     */
    private int lastControllerSerial = -1;
    /**
     * Local copy of the remaining group access time; tick relocks the door through
     * finishSharedAccess when it reaches zero.
     */
    private int accessTicks;
    /**
     * A non-zero value means a grant is queued; together with the next two fields it carries the
     * swiping player and whether the card was just enrolled. None of the three is saved.
     */
    private int pendingGrantTicks;
    @Nullable
    private UUID pendingGrantPlayerUuid;
    private boolean pendingGrantWasEnrollment;
    /**
     * An empty id means the reader is not in any group; most group lookups and checks test isBlank
     * on it first.
     */
    private String accessGroupId = "";
    /**
     * Only used by ensureGroupMigrated when accessGroupId is blank, to build a group from older
     * link data.
     */
    private String legacyAccessId = "";
    private boolean legacyCardEnrolled;
    @Nullable
    private UUID ownerUuid;
    private String ownerName = "";
    @Nullable
    private GlobalPos linkedTarget;
    @Nullable
    private StructureAccessTemplateData structureAccessTemplate;

    public KeycardReaderBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.KEYCARD_READER.get(), pos, state);
        this.renderBoundingBox = new AABB(pos).m_82400_(1);
    }

    /**
     * The animation countdown runs on any level; everything inside the ServerLevel branch runs
     * only on the server.
     */
    public static void tick(Level level, BlockPos pos, BlockState state, KeycardReaderBlockEntity reader) {
        if (reader.animationTicks > 0) {
            reader.animationTicks--;
            if (reader.animationTicks <= 0) {
                // When a timed animation ends, the reader holds PASS_STAY if access is still
                // running, otherwise it returns to IDLE. setAnimationLocal does not sync, so the
                // change is sent here explicitly.
                reader.setAnimationLocal(reader.accessTicks > 0 ? ReaderAnimation.PASS_STAY : ReaderAnimation.IDLE);
                if (!level.f_46443_) {
                    reader.sync();
                }
            }
        }

        // For example, a reader whose packed position gives floorMod 37 validates at game times
        // 37, 137, 237 and so on. A failed validation has already cleared this reader's link, so
        // the rest of the tick is skipped.
        if (level instanceof ServerLevel serverLevel) {
            // Periodic group validation, staggered across readers by position
            if (Math.floorMod(serverLevel.m_46467_(), 100L) == Math.floorMod(pos.m_121878_(), 100L)
                    && !reader.validateAccessGroup(serverLevel)) {
                return;
            }
            // The identity check makes sure the template is cleared only on the block entity that
            // is still at this position.
            if (reader.structureAccessTemplate != null && reader.structureAccessTemplate.tick(serverLevel, pos)
                    && serverLevel.m_7702_(pos) == reader) {
                reader.clearStructureAccessTemplate();
            }
            // The queued grant fires on the tick this reaches zero, four ticks after
            // queueAccessGrant, so the unlock follows the start of the swipe animation.
            if (reader.pendingGrantTicks > 0) {
                reader.pendingGrantTicks--;
                if (reader.pendingGrantTicks <= 0) {
                    reader.completeQueuedAccessGrant(serverLevel);
                }
            }
            // Refreshing before the countdown lets a reader that was unloaded or not reached
            // during a grant pick up the group deadline. Only the reader whose count hits zero
            // calls finishSharedAccess.
            reader.refreshAccessFromGroup(serverLevel);
            if (reader.accessTicks > 0) {
                reader.accessTicks--;
                if (reader.accessTicks <= 0) {
                    reader.finishSharedAccess(serverLevel);
                }
            }
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (!(this.f_58857_ instanceof ServerLevel serverLevel) || (this.linkedTarget == null && this.accessGroupId.isBlank() && this.legacyAccessId.isBlank())) {
            return;
        }

        this.ensureGroupMigrated(serverLevel);
        KeycardAccessSavedData.AccessGroup group = KeycardAccessSavedData.get(serverLevel).getGroup(this.accessGroupId);
        if (group == null) {
            this.clearLocalLinkState();
            return;
        }

        KeycardAccessSavedData.get(serverLevel).addReader(group.id(), this.f_58858_);
        this.linkedTarget = GlobalPos.m_122643_(serverLevel.m_46472_(), group.target());
        if (!this.validateAccessGroup(serverLevel)) {
            return;
        }
        // Example: a deadline of 1200 at game time 1150 leaves 50 ticks of PASS_STAY. The cast is
        // capped at Integer.MAX_VALUE so a far deadline cannot overflow.
        long remaining = group.accessUntilGameTime() - serverLevel.m_46467_();
        if (remaining > 0) {
            this.accessTicks = (int) Math.min(Integer.MAX_VALUE, remaining);
            this.setAnimationLocal(ReaderAnimation.PASS_STAY);
            this.sync();
        } else {
            this.accessTicks = 0;
            this.setAnimationLocal(ReaderAnimation.IDLE);
            // With no time left, the door is locked again on load, so a window that expired while
            // the reader was unloaded still ends with the door locked.
            DecorDoorLockManager.lock(serverLevel, group.target());
            DecorDoorLockManager.syncElectronicAccess(serverLevel, group.target(), true);
            this.sync();
        }
    }

    /**
     * Plays DENIED for 30 ticks, after which tick returns the reader to PASS_STAY or IDLE, and
     * syncs immediately.
     */
    public void triggerDeniedAnimation() {
        this.animation = ReaderAnimation.DENIED;
        this.animationTicks = SWIPE_ANIMATION_TICKS;
        this.animationSerial++;
        this.sync();
    }

    /**
     * The owner check runs first and can claim ownership as a side effect, even when linking then
     * fails for another reason.
     */
    public boolean linkTarget(ServerLevel level, BlockPos clickedPos, ServerPlayer player) {
        if (!this.claimOrVerifyOwner(player)) {
            return false;
        }

        BlockPos targetPos = DecorDoorLockManager.normalizeDoorPos(level, clickedPos);
        BlockState targetState = level.m_8055_(targetPos);
        if (!DecorDoorLockManager.isLockableDoor(targetState)) {
            return false;
        }

        this.ensureGroupMigrated(level);
        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        KeycardAccessSavedData.AccessGroup current = data.getGroup(this.accessGroupId);
        KeycardAccessSavedData.AccessGroup targetGroup = data.findGroupByTarget(targetPos);
        // A door already owned by a different group is refused, so one door belongs to at most one
        // group.
        if (targetGroup != null && (current == null || !targetGroup.id().equals(current.id()))) {
            return false;
        }

        // With no group, a new one is created around this reader. Otherwise the existing group is
        // retargeted, which requires manage rights and unlocks the old door if the target changes.
        if (current == null) {
            current = data.createGroup(this.f_58858_, targetPos, this.ownerUuid, this.ownerName);
            this.accessGroupId = current.id();
        } else {
            if (!canManageGroup(current, player)) {
                return false;
            }
            if (current.ownerUuid() == null && this.ownerUuid != null) {
                data.setOwner(this.accessGroupId, this.ownerUuid, this.ownerName);
            }
            BlockPos oldTarget = current.target();
            if (!oldTarget.equals(targetPos)) {
                DecorDoorLockManager.unlock(level, oldTarget);
            }
            data.setTarget(this.accessGroupId, targetPos);
            data.addReader(this.accessGroupId, this.f_58858_);
        }
        // The recorded block id is what validateAccessGroup later compares against, so a replaced
        // door block invalidates the group.
        data.setTargetBlockId(this.accessGroupId, blockId(targetState));
        this.linkedTarget = GlobalPos.m_122643_(level.m_46472_(), targetPos.m_7949_());
        this.accessTicks = 0;
        this.setAnimationLocal(ReaderAnimation.IDLE);
        DecorDoorLockSavedData.get(level).markStructureLockEvaluated(level, targetPos);
        DecorDoorLockManager.lock(level, targetPos);
        DecorDoorLockManager.syncElectronicAccess(level, targetPos, true);
        // Pushes the new target and owner into every loaded member reader; unloaded members pick
        // them up from saved data when migrated or validated.
        this.propagateTargetToLoadedReaders(level);
        this.sync();
        return true;
    }

    /**
     * Moves another reader into this reader's group. Both readers must pass the owner check, and
     * this reader must already have a linked target and manage rights.
     */
    public boolean pairReader(ServerLevel level, KeycardReaderBlockEntity other, ServerPlayer player) {
        if (other == this || !this.claimOrVerifyOwner(player)) {
            return false;
        }

        this.ensureGroupMigrated(level);
        KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
        if (group == null || !this.hasLinkedTarget() || !canManageGroup(group, player)) {
            return false;
        }
        if (!other.claimOrVerifyOwner(player)) {
            return false;
        }

        // Detaching first removes the other reader from its old group, so it is never registered
        // in two groups at once.
        other.detachFromCurrentGroup(level);
        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        if (group.ownerUuid() == null && this.ownerUuid != null) {
            data.setOwner(this.accessGroupId, this.ownerUuid, this.ownerName);
        }
        data.addReader(this.accessGroupId, other.f_58858_);
        other.accessGroupId = this.accessGroupId;
        other.linkedTarget = GlobalPos.m_122643_(level.m_46472_(), group.target());
        other.legacyAccessId = "";
        other.legacyCardEnrolled = false;
        // The group owner is copied when one is stored; otherwise this reader's local owner is
        // used.
        other.ownerUuid = group.ownerUuid() != null ? group.ownerUuid() : this.ownerUuid;
        other.ownerName = !group.ownerName().isBlank() ? group.ownerName() : this.ownerName;
        // Access state is copied from the group deadline, so a reader paired mid-window shows
        // PASS_STAY for the time that is left.
        long remaining = group.accessUntilGameTime() - level.m_46467_();
        if (remaining > 0) {
            other.accessTicks = (int) Math.min(Integer.MAX_VALUE, remaining);
            other.setAnimation(ReaderAnimation.PASS_STAY, 0);
        } else {
            other.accessTicks = 0;
            other.setAnimation(ReaderAnimation.IDLE, 0);
            DecorDoorLockManager.lock(level, group.target());
            DecorDoorLockManager.syncElectronicAccess(level, group.target(), true);
        }
        this.sync();
        other.sync();
        return true;
    }

    /**
     * Saved data is only touched on a server level; the local reset and sync happen on either
     * side.
     */
    public void clearLinkedTarget() {
        if (this.f_58857_ instanceof ServerLevel serverLevel) {
            this.detachFromCurrentGroup(serverLevel);
        }
        this.accessGroupId = "";
        this.linkedTarget = null;
        this.accessTicks = 0;
        this.pendingGrantTicks = 0;
        this.pendingGrantPlayerUuid = null;
        this.pendingGrantWasEnrollment = false;
        this.setAnimationLocal(ReaderAnimation.IDLE);
        this.sync();
    }

    /**
     * True only when both the target and the group id are set, which most grant and enrollment
     * paths require.
     */
    public boolean hasLinkedTarget() {
        return this.linkedTarget != null && !this.accessGroupId.isBlank();
    }

    /**
     * Always false on the client; on the server the saved data decides from the group id and
     * current game time.
     */
    public boolean canEnrollBlankCard() {
        return this.f_58857_ instanceof ServerLevel level
                && !this.accessGroupId.isBlank()
                && KeycardAccessSavedData.get(level).canEnrollBlankCard(this.accessGroupId, level.m_46467_());
    }

    /**
     * Requires a linked target, a passed owner check and manage rights; the saved data then opens
     * a 300-tick enrollment window starting now.
     */
    public boolean openEnrollmentMode(ServerPlayer player) {
        if (!(this.f_58857_ instanceof ServerLevel level) || !this.hasLinkedTarget() || !this.claimOrVerifyOwner(player)) {
            return false;
        }
        KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
        if (group == null || !canManageGroup(group, player)) {
            return false;
        }
        if (group.ownerUuid() == null && this.ownerUuid != null) {
            KeycardAccessSavedData.get(level).setOwner(this.accessGroupId, this.ownerUuid, this.ownerName);
        }
        KeycardAccessSavedData.get(level).openEnrollment(this.accessGroupId, level.m_46467_(), ENROLLMENT_WINDOW_TICKS);
        return true;
    }

    public boolean isEnrollmentModeOpen() {
        return this.f_58857_ instanceof ServerLevel level
                && !this.accessGroupId.isBlank()
                && KeycardAccessSavedData.get(level).isEnrollmentOpen(this.accessGroupId, level.m_46467_());
    }

    /**
     * False on the client; on the server, getGroup may migrate legacy data before the
     * card-enrolled flag is read.
     */
    public boolean isAwaitingInitialCard() {
        if (this.f_58857_ instanceof ServerLevel level) {
            KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
            return group != null && !group.cardEnrolled();
        }
        return false;
    }

    /**
     * A card that already has an id is accepted only if it matches this group, and it is not
     * reprogrammed. A blank card is programmed only while the saved data allows blank enrollment.
     * Both paths mark the group as having an enrolled card.
     */
    public boolean enrollKeycard(ItemStack keycard) {
        if (!(this.f_58857_ instanceof ServerLevel level) || keycard.m_41619_() || !this.hasLinkedTarget()) {
            return false;
        }

        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        KeycardAccessSavedData.AccessGroup group = data.getGroup(this.accessGroupId);
        if (group == null) {
            return false;
        }

        if (KeycardItem.hasAccessId(keycard)) {
            if (!this.accessGroupId.equals(KeycardItem.getAccessId(keycard))) {
                return false;
            }
        } else {
            if (!data.canEnrollBlankCard(this.accessGroupId, level.m_46467_())) {
                return false;
            }
            String dimensionId = level.m_46472_().m_135782_().toString();
            KeycardItem.program(keycard, this.accessGroupId, this.f_58858_, group.target(), dimensionId, group.ownerName());
        }
        data.markCardEnrolled(this.accessGroupId);
        return true;
    }

    /**
     * A local comparison with no saved-data lookup; a reader without a group id never accepts a
     * card.
     */
    public boolean acceptsKeycard(ItemStack keycard) {
        return KeycardItem.hasAccessId(keycard)
                && !this.accessGroupId.isBlank()
                && this.accessGroupId.equals(KeycardItem.getAccessId(keycard));
    }

    /**
     * Only one grant can be queued at a time. The player is stored by UUID and looked up again
     * when the grant completes, since they may have left by then.
     */
    public boolean queueAccessGrant(ServerPlayer player, boolean enrolledNow) {
        if (!(this.f_58857_ instanceof ServerLevel level) || player == null || this.pendingGrantTicks > 0) {
            return false;
        }
        KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
        if (group == null || !DecorDoorLockManager.isLockableDoor(level.m_8055_(group.target()))) {
            return false;
        }

        this.pendingGrantTicks = PASS_SOUND_DELAY_TICKS;
        this.pendingGrantPlayerUuid = player.m_20148_();
        this.pendingGrantWasEnrollment = enrolledNow;
        this.setAnimation(ReaderAnimation.PASS, SWIPE_ANIMATION_TICKS);
        return true;
    }

    /**
     * Also true while PASS or DENIED is still playing, not only while a grant is queued.
     */
    public boolean isSwipeInProgress() {
        return this.pendingGrantTicks > 0
                || this.animation == ReaderAnimation.PASS
                || this.animation == ReaderAnimation.DENIED;
    }

    /**
     * The group and door are checked again because either may have changed during the four-tick
     * delay; on failure the pending data is dropped and DENIED plays instead.
     */
    private void completeQueuedAccessGrant(ServerLevel level) {
        KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
        if (group == null || !DecorDoorLockManager.isLockableDoor(level.m_8055_(group.target()))) {
            this.pendingGrantPlayerUuid = null;
            this.pendingGrantWasEnrollment = false;
            this.triggerDeniedAnimation();
            return;
        }

        DecorDoorLockManager.unlock(level, group.target());
        BlockState targetState = level.m_8055_(group.target());
        // Only electronic security doors are opened and given a sound; other doors are just
        // unlocked.
        if (targetState.m_60734_() instanceof ElectronicSecurityDoorBlock) {
            DecorDoorLockManager.openDoorGroup(level, group.target());
            level.m_5594_(null, group.target(), SoundEvents.f_12056_, SoundSource.BLOCKS, 0.85f, 0.95f);
        }

        // Example: at game time 2000 the group deadline becomes 2100. Every loaded member reader
        // gets 100 access ticks.
        long until = level.m_46467_() + ACCESS_WINDOW_TICKS;
        KeycardAccessSavedData.get(level).setAccessUntil(this.accessGroupId, until);
        for (BlockPos readerPos : group.readers()) {
            if (!level.m_46805_(readerPos)) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(readerPos);
            if (blockEntity instanceof KeycardReaderBlockEntity reader) {
                reader.accessTicks = ACCESS_WINDOW_TICKS;
                // Other readers switch to PASS_STAY right away. This reader keeps its PASS
                // animation and only syncs; when PASS ends, tick moves it to PASS_STAY because
                // accessTicks is above zero.
                if (!readerPos.equals(this.f_58858_)) {
                    reader.setAnimation(ReaderAnimation.PASS_STAY, 0);
                } else {
                    reader.sync();
                }
            }
        }

        ServerPlayer player = this.pendingGrantPlayerUuid == null ? null
                : level.m_7654_().m_6846_().m_11259_(this.pendingGrantPlayerUuid);
        if (player != null) {
            // Players who pass either of the two player checks also used for owner overrides see
            // the variant message that includes the group's display id.
            boolean detailed = player.m_7500_() || player.m_20310_(2);
            Component message = detailed
                    ? Component.m_237110_(this.pendingGrantWasEnrollment
                            ? "message.sa_decor.keycard.enrolled_access_granted_id"
                            : "message.sa_decor.keycard.access_granted_id", this.getDisplayAccessId())
                    : Component.m_237115_(this.pendingGrantWasEnrollment
                            ? "message.sa_decor.keycard.enrolled_access_granted"
                            : "message.sa_decor.keycard.access_granted");
            SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 25));
        }
        this.pendingGrantPlayerUuid = null;
        this.pendingGrantWasEnrollment = false;
    }

    /**
     * Wipes all link, owner, legacy, template and grant state. The reader detaches from its group
     * first so the saved data no longer lists this position.
     */
    public void prepareForStructureTemplate(ServerLevel level) {
        if (level == null) {
            return;
        }
        if (!this.accessGroupId.isBlank() || this.linkedTarget != null) {
            this.detachFromCurrentGroup(level);
        }
        this.accessGroupId = "";
        this.linkedTarget = null;
        this.legacyAccessId = "";
        this.legacyCardEnrolled = false;
        this.ownerUuid = null;
        this.ownerName = "";
        this.structureAccessTemplate = null;
        this.accessTicks = 0;
        this.pendingGrantTicks = 0;
        this.pendingGrantPlayerUuid = null;
        this.pendingGrantWasEnrollment = false;
        this.setAnimationLocal(ReaderAnimation.IDLE);
        this.sync();
    }

    public void setStructureAccessTemplate(@Nullable StructureAccessTemplateData template) {
        this.structureAccessTemplate = template;
        this.sync();
    }

    public void clearStructureAccessTemplate() {
        if (this.structureAccessTemplate == null) {
            return;
        }
        this.structureAccessTemplate = null;
        this.sync();
    }

    public boolean hasStructureAccessTemplate() {
        return this.structureAccessTemplate != null;
    }

    /**
     * Sets the local fields directly without touching saved data; null inputs become an empty id,
     * a null target or an empty name. The position is added to the group's reader list when
     * validateAccessGroup or ensureGroupMigrated next finds the group.
     */
    public void applyStructureAccessGroup(ServerLevel level, String groupId, BlockPos targetPos,
            @Nullable UUID ownerUuid, String ownerName) {
        this.accessGroupId = groupId == null ? "" : groupId;
        this.linkedTarget = targetPos == null ? null : GlobalPos.m_122643_(level.m_46472_(), targetPos.m_7949_());
        this.legacyAccessId = "";
        this.legacyCardEnrolled = false;
        this.ownerUuid = ownerUuid;
        this.ownerName = ownerName == null ? "" : ownerName;
        this.accessTicks = 0;
        this.pendingGrantTicks = 0;
        this.pendingGrantPlayerUuid = null;
        this.pendingGrantWasEnrollment = false;
        this.setAnimationLocal(ReaderAnimation.IDLE);
        this.sync();
    }

    public void setOwner(ServerPlayer player) {
        if (player == null) {
            return;
        }
        this.ownerUuid = player.m_20148_();
        this.ownerName = player.m_36316_().getName();
        this.sync();
    }

    /**
     * If there is no effective owner, the player claims this reader and the call succeeds. Unlike
     * isOwnedBy, this has the side effect of storing an owner.
     */
    public boolean claimOrVerifyOwner(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        UUID effectiveOwner = this.getEffectiveOwnerUuid();
        if (effectiveOwner != null) {
            return effectiveOwner.equals(player.m_20148_())
                    || player.m_7500_()
                    || player.m_20310_(2);
        }
        this.setOwner(player);
        return true;
    }

    /**
     * Reports an unowned reader as owned by anyone, without claiming it.
     */
    public boolean isOwnedBy(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        UUID effective = this.getEffectiveOwnerUuid();
        return effective == null || effective.equals(player.m_20148_()) || player.m_7500_() || player.m_20310_(2);
    }

    /**
     * On the server, a stored group owner takes precedence over the local field; on the client
     * only the local field is consulted.
     */
    @Nullable
    public UUID getEffectiveOwnerUuid() {
        if (this.f_58857_ instanceof ServerLevel serverLevel && !this.accessGroupId.isBlank()) {
            KeycardAccessSavedData.AccessGroup group = KeycardAccessSavedData.get(serverLevel).getGroup(this.accessGroupId);
            if (group != null && group.ownerUuid() != null) {
                return group.ownerUuid();
            }
        }
        return this.ownerUuid;
    }

    public String getEffectiveOwnerName() {
        if (this.f_58857_ instanceof ServerLevel serverLevel && !this.accessGroupId.isBlank()) {
            KeycardAccessSavedData.AccessGroup group = KeycardAccessSavedData.get(serverLevel).getGroup(this.accessGroupId);
            if (group != null && !group.ownerName().isBlank()) {
                return group.ownerName();
            }
        }
        return this.ownerName == null ? "" : this.ownerName;
    }

    /**
     * Only acts when the given id matches this reader's group, and it does not touch saved data.
     */
    public void clearGroupReference(String groupId) {
        if (groupId == null || !groupId.equals(this.accessGroupId)) {
            return;
        }
        this.accessGroupId = "";
        this.linkedTarget = null;
        this.accessTicks = 0;
        this.pendingGrantTicks = 0;
        this.pendingGrantPlayerUuid = null;
        this.pendingGrantWasEnrollment = false;
        this.setAnimationLocal(ReaderAnimation.IDLE);
        this.sync();
    }

    /**
     * A group with no stored owner can be managed by any player.
     */
    private static boolean canManageGroup(KeycardAccessSavedData.AccessGroup group, ServerPlayer player) {
        return group.ownerUuid() == null
                || group.isOwnedBy(player.m_20148_())
                || player.m_7500_()
                || player.m_20310_(2);
    }

    @Nullable
    public GlobalPos getLinkedTarget() {
        return this.linkedTarget;
    }

    public int getAccessTicks() {
        return this.accessTicks;
    }

    public boolean isAccessGranted() {
        return this.accessTicks > 0;
    }

    public String getAccessGroupId() {
        return this.accessGroupId;
    }

    public String getDisplayAccessId() {
        return KeycardAccessSavedData.displayId(this.accessGroupId);
    }

    /**
     * On the client there is no saved data, so the count falls back to 1 when linked and 0
     * otherwise.
     */
    public int getReaderCount() {
        if (this.f_58857_ instanceof ServerLevel level) {
            KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
            return group == null ? 0 : group.readerCount();
        }
        return this.hasLinkedTarget() ? 1 : 0;
    }

    @Nullable
    public BlockPos getTargetPos() {
        return this.linkedTarget == null ? null : this.linkedTarget.m_122646_();
    }

    /**
     * Does nothing without a linked target. An existing group is re-registered, and its owner is
     * reconciled in whichever direction has one stored. A group id with no group behind it clears
     * the link. A blank id builds a new group from the legacy id and card-enrolled flag.
     */
    private void ensureGroupMigrated(ServerLevel level) {
        if (this.linkedTarget == null) {
            return;
        }

        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        KeycardAccessSavedData.AccessGroup group = data.getGroup(this.accessGroupId);
        if (group != null) {
            data.addReader(this.accessGroupId, this.f_58858_);
            if (group.ownerUuid() == null && this.ownerUuid != null) {
                data.setOwner(this.accessGroupId, this.ownerUuid, this.ownerName);
            } else if (group.ownerUuid() != null) {
                this.ownerUuid = group.ownerUuid();
                this.ownerName = group.ownerName();
            }
            this.linkedTarget = GlobalPos.m_122643_(level.m_46472_(), group.target());
            return;
        }
        if (!this.accessGroupId.isBlank()) {
            this.clearLocalLinkState();
            return;
        }

        String migrationId = this.legacyAccessId;
        // Legacy links are migrated only if the normalized target still holds a lockable door;
        // otherwise the stale link is dropped.
        BlockPos target = DecorDoorLockManager.normalizeDoorPos(level, this.linkedTarget.m_122646_());
        BlockState targetState = level.m_8055_(target);
        if (!DecorDoorLockManager.isLockableDoor(targetState)) {
            this.clearLocalLinkState();
            return;
        }
        group = data.createGroupWithId(migrationId, this.f_58858_, target, this.legacyCardEnrolled, this.ownerUuid, this.ownerName);
        this.accessGroupId = group.id();
        data.setTargetBlockId(group.id(), blockId(targetState));
        this.linkedTarget = GlobalPos.m_122643_(level.m_46472_(), group.target());
        this.legacyAccessId = "";
        this.legacyCardEnrolled = false;
        this.sync();
    }

    /**
     * Returns true when the reader is unlinked or the target chunk is not loaded. Returns false
     * only after this reader's link has been cleared or the whole group removed.
     */
    private boolean validateAccessGroup(ServerLevel level) {
        if (this.accessGroupId.isBlank()) {
            return true;
        }
        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        KeycardAccessSavedData.AccessGroup group = data.getGroup(this.accessGroupId);
        if (group == null) {
            this.clearLocalLinkState();
            return false;
        }
        data.addReader(group.id(), this.f_58858_);
        this.linkedTarget = GlobalPos.m_122643_(level.m_46472_(), group.target());

        // Iterates a copy because removeReader changes the group's reader list. A loaded member is
        // dropped if it is no longer a reader or now points at another group.
        for (BlockPos readerPos : List.copyOf(group.readers())) {
            if (!level.m_46805_(readerPos)) {
                continue;
            }
            BlockEntity be = level.m_7702_(readerPos);
            if (!(be instanceof KeycardReaderBlockEntity other) || !group.id().equals(other.accessGroupId)) {
                data.removeReader(group.id(), readerPos);
            }
        }

        // The group is fetched again because removing readers may have removed the group itself.
        group = data.getGroup(this.accessGroupId);
        if (group == null) {
            this.clearLocalLinkState();
            return false;
        }

        BlockPos target = group.target();
        if (!level.m_46805_(target)) {
            return true;
        }

        BlockState targetState = level.m_8055_(target);
        String currentBlockId = blockId(targetState);
        // A blank stored block id adopts the current one. A different block id or a block that is
        // no longer a lockable door invalidates the whole group.
        if (DecorDoorLockManager.isLockableDoor(targetState)
                && (group.targetBlockId().isBlank() || group.targetBlockId().equals(currentBlockId))) {
            if (group.targetBlockId().isBlank()) {
                data.setTargetBlockId(group.id(), currentBlockId);
            }
            return true;
        }

        this.invalidateGroup(level, group);
        return false;
    }

    /**
     * The reader list is copied before removeGroup so loaded members can still be found and
     * cleared afterwards; unloaded members clear themselves when they next fail to find the group.
     */
    private void invalidateGroup(ServerLevel level, KeycardAccessSavedData.AccessGroup group) {
        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        List<BlockPos> readers = List.copyOf(group.readers());
        data.removeGroup(group.id());
        DecorDoorLockManager.clearRemovedDoor(level, group.target());

        for (BlockPos readerPos : readers) {
            if (!level.m_46805_(readerPos)) {
                continue;
            }
            BlockEntity be = level.m_7702_(readerPos);
            if (be instanceof KeycardReaderBlockEntity reader && group.id().equals(reader.accessGroupId)) {
                reader.clearLocalLinkState();
            }
        }

        // Covers this reader even when its own block entity is not reached through the member
        // list.
        if (group.id().equals(this.accessGroupId)) {
            this.clearLocalLinkState();
        }
    }

    /**
     * Resets link, legacy and grant state but keeps the owner and any structure template.
     */
    private void clearLocalLinkState() {
        this.accessGroupId = "";
        this.linkedTarget = null;
        this.legacyAccessId = "";
        this.legacyCardEnrolled = false;
        this.accessTicks = 0;
        this.pendingGrantTicks = 0;
        this.pendingGrantPlayerUuid = null;
        this.pendingGrantWasEnrollment = false;
        this.setAnimationLocal(ReaderAnimation.IDLE);
        this.sync();
    }

    /**
     * Returns the block's registry key as a string, or an empty string when none is found.
     */
    private static String blockId(BlockState state) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return id == null ? "" : id.toString();
    }

    /**
     * Calling this can migrate legacy data, clear a stale link or re-register this position as a
     * side effect.
     */
    @Nullable
    private KeycardAccessSavedData.AccessGroup getGroup(ServerLevel level) {
        this.ensureGroupMigrated(level);
        return KeycardAccessSavedData.get(level).getGroup(this.accessGroupId);
    }

    /**
     * The door is unlocked only when removeReader returns true for this removal. This method does
     * not sync, so callers sync afterwards.
     */
    private void detachFromCurrentGroup(ServerLevel level) {
        this.ensureGroupMigrated(level);
        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        KeycardAccessSavedData.AccessGroup group = data.getGroup(this.accessGroupId);
        if (group == null) {
            this.accessGroupId = "";
            this.linkedTarget = null;
            return;
        }
        BlockPos target = group.target();
        boolean removedLastReader = data.removeReader(this.accessGroupId, this.f_58858_);
        if (removedLastReader) {
            DecorDoorLockManager.unlock(level, target);
        }
        this.accessGroupId = "";
        this.linkedTarget = null;
        this.accessTicks = 0;
        this.pendingGrantTicks = 0;
        this.pendingGrantPlayerUuid = null;
        this.pendingGrantWasEnrollment = false;
        this.setAnimationLocal(ReaderAnimation.IDLE);
    }

    /**
     * Overwrites group id, target and owner on every loaded member, including this reader, with
     * the values from saved data.
     */
    private void propagateTargetToLoadedReaders(ServerLevel level) {
        KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
        if (group == null) {
            return;
        }
        for (BlockPos readerPos : group.readers()) {
            if (!level.m_46805_(readerPos)) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(readerPos);
            if (blockEntity instanceof KeycardReaderBlockEntity reader) {
                reader.accessGroupId = this.accessGroupId;
                reader.linkedTarget = GlobalPos.m_122643_(level.m_46472_(), group.target());
                reader.ownerUuid = group.ownerUuid();
                reader.ownerName = group.ownerName();
                reader.sync();
            }
        }
    }

    /**
     * Acts only once local ticks have run out. Example: deadline 500, game time 460 and
     * accessTicks 0 give 40 ticks of PASS_STAY.
     */
    private void refreshAccessFromGroup(ServerLevel level) {
        if (this.accessGroupId.isBlank()) {
            return;
        }
        KeycardAccessSavedData.AccessGroup group = KeycardAccessSavedData.get(level).getGroup(this.accessGroupId);
        if (group == null) {
            return;
        }
        long remaining = group.accessUntilGameTime() - level.m_46467_();
        if (remaining > 0 && this.accessTicks <= 0) {
            this.accessTicks = (int) Math.min(Integer.MAX_VALUE, remaining);
            this.setAnimation(ReaderAnimation.PASS_STAY, 0);
        }
    }

    /**
     * Whichever member's count reaches zero first ends the window for the whole group. The door
     * type is read before the door group is closed, so the closing sound matches the block that
     * was there.
     */
    private void finishSharedAccess(ServerLevel level) {
        KeycardAccessSavedData.AccessGroup group = this.getGroup(level);
        if (group == null) {
            this.setAnimation(ReaderAnimation.IDLE, 0);
            return;
        }
        KeycardAccessSavedData.get(level).clearAccess(this.accessGroupId);
        BlockState targetState = level.m_8055_(group.target());
        boolean electronicDoor = targetState.m_60734_() instanceof ElectronicSecurityDoorBlock;
        DecorDoorLockManager.closeDoorGroup(level, group.target());
        DecorDoorLockManager.lock(level, group.target());
        DecorDoorLockManager.syncElectronicAccess(level, group.target(), true);
        if (electronicDoor) {
            level.m_5594_(null, group.target(), SoundEvents.f_12055_, SoundSource.BLOCKS, 0.85f, 0.9f);
        }
        for (BlockPos readerPos : group.readers()) {
            if (!level.m_46805_(readerPos)) {
                continue;
            }
            BlockEntity blockEntity = level.m_7702_(readerPos);
            if (blockEntity instanceof KeycardReaderBlockEntity reader) {
                // Zeroing every loaded member here keeps the other readers from calling this
                // method again when their own counts run out.
                reader.accessTicks = 0;
                reader.setAnimation(ReaderAnimation.IDLE, 0);
            }
        }
    }

    /**
     * A tick count of zero means no countdown, so the animation is held. setAnimationLocal also
     * resets the count but skips sync, so callers can change more fields and sync once.
     */
    private void setAnimation(ReaderAnimation next, int ticks) {
        this.animation = next;
        this.animationTicks = ticks;
        this.animationSerial++;
        this.sync();
    }

    private void setAnimationLocal(ReaderAnimation next) {
        this.animation = next;
        this.animationTicks = 0;
        this.animationSerial++;
    }

    /**
     * A new serial forces a reset, so the same animation replays on each swipe. The sound keyframe
     * handler is attached only on the client dist.
     */
    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        AnimationController<KeycardReaderBlockEntity> controller = new AnimationController<>(this, "keycard_reader_controller", 0, state -> {
            if (this.lastControllerSerial != this.animationSerial) {
                this.lastControllerSerial = this.animationSerial;
                state.getController().forceAnimationReset();
            }
            return switch (this.animation) {
                case PASS -> state.setAndContinue(PASS);
                case PASS_STAY -> state.setAndContinue(PASS_STAY);
                case DENIED -> state.setAndContinue(DENIED);
                case IDLE -> state.setAndContinue(IDLE);
            };
        });
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                controller.setSoundKeyframeHandler(KeycardReaderSoundHandler::handle));
        controllers.add(controller);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.cache;
    }

    @Override
    public AABB getRenderBoundingBox() {
        return this.renderBoundingBox;
    }

    /**
     * Animation mode, ticks and serial are saved so a reloaded or newly tracked reader resumes the
     * same animation. The group id is also written under the legacy key.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_(ANIMATION_MODE_TAG, this.animation.ordinal());
        tag.m_128405_(ANIMATION_TICKS_TAG, this.animationTicks);
        tag.m_128405_(ANIMATION_SERIAL_TAG, this.animationSerial);
        tag.m_128405_(ACCESS_TICKS_TAG, this.accessTicks);
        if (this.ownerUuid != null) {
            tag.m_128362_(OWNER_UUID_TAG, this.ownerUuid);
        }
        if (!this.ownerName.isBlank()) {
            tag.m_128359_(OWNER_NAME_TAG, this.ownerName);
        }
        if (this.structureAccessTemplate != null) {
            tag.m_128365_(STRUCTURE_ACCESS_TEMPLATE_TAG, this.structureAccessTemplate.save());
        }
        if (!this.accessGroupId.isBlank()) {
            tag.m_128359_(ACCESS_GROUP_ID_TAG, this.accessGroupId);
            tag.m_128359_(LEGACY_ACCESS_ID_TAG, this.accessGroupId);
        }
        // The target is split into X, Y and Z integers plus the dimension id string, matching what
        // load reads back.
        if (this.linkedTarget != null) {
            CompoundTag linkTag = new CompoundTag();
            linkTag.m_128405_(LINK_X_TAG, this.linkedTarget.m_122646_().m_123341_());
            linkTag.m_128405_(LINK_Y_TAG, this.linkedTarget.m_122646_().m_123342_());
            linkTag.m_128405_(LINK_Z_TAG, this.linkedTarget.m_122646_().m_123343_());
            linkTag.m_128359_(LINK_DIM_TAG, this.linkedTarget.m_122640_().m_135782_().toString());
            tag.m_128365_(LINKED_TARGET_TAG, linkTag);
        }
    }

    /**
     * Pending grant fields are not read here, so a grant queued before unloading does not complete
     * after reload.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        this.animation = ReaderAnimation.byId(tag.m_128451_(ANIMATION_MODE_TAG));
        this.animationTicks = tag.m_128451_(ANIMATION_TICKS_TAG);
        this.animationSerial = tag.m_128451_(ANIMATION_SERIAL_TAG);
        this.accessTicks = tag.m_128451_(ACCESS_TICKS_TAG);
        this.accessGroupId = tag.m_128461_(ACCESS_GROUP_ID_TAG);
        this.legacyAccessId = tag.m_128461_(LEGACY_ACCESS_ID_TAG);
        this.legacyCardEnrolled = tag.m_128471_(LEGACY_CARD_ENROLLED_TAG);
        this.ownerUuid = tag.m_128403_(OWNER_UUID_TAG) ? tag.m_128342_(OWNER_UUID_TAG) : null;
        this.ownerName = tag.m_128461_(OWNER_NAME_TAG);
        this.structureAccessTemplate = tag.m_128425_(STRUCTURE_ACCESS_TEMPLATE_TAG, 10)
                ? StructureAccessTemplateData.load(tag.m_128469_(STRUCTURE_ACCESS_TEMPLATE_TAG)) : null;
        if (tag.m_128425_(LINKED_TARGET_TAG, 10)) {
            CompoundTag linkTag = tag.m_128469_(LINKED_TARGET_TAG);
            // The linked target is rebuilt only when the dimension string parses as a resource
            // location.
            ResourceLocation dimensionId = ResourceLocation.m_135820_(linkTag.m_128461_(LINK_DIM_TAG));
            if (dimensionId != null) {
                ResourceKey<Level> dimension = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
                BlockPos pos = new BlockPos(linkTag.m_128451_(LINK_X_TAG), linkTag.m_128451_(LINK_Y_TAG), linkTag.m_128451_(LINK_Z_TAG));
                this.linkedTarget = GlobalPos.m_122643_(dimension, pos);
            }
        } else {
            this.linkedTarget = null;
        }
    }

    /**
     * Marks the entity changed, then sends the unchanged block state as an update so clients fetch
     * the new data. Without a level, only the changed mark is applied.
     */
    private void sync() {
        this.m_6596_();
        if (this.f_58857_ == null) {
            return;
        }
        BlockState state = this.m_58900_();
        this.f_58857_.m_7260_(this.f_58858_, state, state, 2);
    }

    /**
     * The full saved data is used as the update tag, so clients receive the group id, owner,
     * target and animation serial.
     */
    @Override
    public CompoundTag m_5995_() {
        return this.m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /**
     * Delegates to getUpdatePacket, which builds the packet from this entity.
     */
    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return this.getUpdatePacket();
    }
}
