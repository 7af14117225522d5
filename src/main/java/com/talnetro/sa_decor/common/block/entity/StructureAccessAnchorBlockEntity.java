/*
 * A marker block entity that installs a lock when the structure holding it is placed somewhere
 * new. At its authored template position and dimension it stays idle. The configuration setters
 * record a target, keycard readers and loose credential blocks as offsets from the anchor, and the
 * NBT methods save and load them. Elsewhere, serverTick waits, then picks whichever of eight
 * horizontal rotations and mirrors best fits those offsets to the surrounding blocks. It then
 * installs a mechanical lock and key or an electronic keycard group and card, and removes the
 * anchor block once that succeeds.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.item.KeycardItem;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.lock.DecorDoorLockSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.common.structure.StructureAccessMode;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class StructureAccessAnchorBlockEntity extends BlockEntity {
    /**
     * Fixed owner id recorded on the keycard group and on each reader that applyElectronic
     * configures, so every structure-installed electronic access shares one owner.
     */
    public static final UUID STRUCTURE_OWNER_UUID = UUID.fromString("00000000-0000-0000-0000-00000000a11c");

    private static final String TEMPLATE_POS_TAG = "TemplatePos";
    private static final String TEMPLATE_DIMENSION_TAG = "TemplateDimension";
    private static final String MODE_TAG = "Mode";

    private static final String TARGET_TAG = "TargetOffset";
    private static final String HAS_TARGET_TAG = "HasTarget";
    private static final String TARGET_FACE_TAG = "TargetFace";
    private static final String HIT_X_TAG = "HitX";
    private static final String HIT_Y_TAG = "HitY";
    private static final String HIT_Z_TAG = "HitZ";

    private static final String READERS_TAG = "Readers";
    private static final String CREDENTIALS_TAG = "Credentials";
    private static final String OFFSET_TAG = "Offset";
    private static final String CREDENTIAL_NAME_TAG = "CredentialName";
    /**
     * Tick schedule for serverTick, counting from zero: the first attempt is at tick 20, then one
     * every 10 ticks (30, 40, ...). The marker is deleted on the first attempt at or after tick
     * 600 that finds no match.
     */
    private static final int INITIAL_DELAY_TICKS = 20;
    private static final int RETRY_INTERVAL_TICKS = 10;
    private static final int MAX_WAIT_TICKS = 600;

    /**
     * Where the anchor was authored; serverTick compares it with the current position to tell the
     * template from a placed copy.
     */
    private BlockPos templatePosition;
    /**
     * Empty means any dimension counts as the template dimension in serverTick.
     */
    private String templateDimension = "";
    private StructureAccessMode mode = StructureAccessMode.NONE;

    /**
     * Target offset from the anchor in authored orientation; null means unconfigured, and
     * serverTick then does nothing.
     */
    @Nullable private BlockPos targetOffset;
    private Direction targetFace = Direction.NORTH;
    /**
     * Hit point relative to the target block's minimum corner, clamped to [-2, 3] by setTarget;
     * the default 0.5 is the block centre.
     */
    private float hitX = 0.5F;
    private float hitY = 0.5F;
    private float hitZ = 0.5F;

    private final List<BlockPos> readerOffsets = new ArrayList<>();
    private final List<BlockPos> credentialOffsets = new ArrayList<>();
    private String credentialName = "";

    /**
     * Not saved: it is reset on load and while at the template position, so a reload restarts both
     * the initial delay and the 600-tick timeout.
     */
    private int runtimeTicks;

    public StructureAccessAnchorBlockEntity(BlockPos pos, BlockState state) {
        super(SADecorBlockEntities.STRUCTURE_ACCESS_ANCHOR.get(), pos, state);
        // Defaults the template position to the anchor's own position, so an anchor never told
        // otherwise counts as the template and stays idle.
        this.templatePosition = pos.m_7949_();
    }

    /**
     * Runs only for server levels; client levels return at once.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, StructureAccessAnchorBlockEntity anchor) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }

        // Still sitting where it was authored: this is the template itself, not a placed copy.
        boolean sameTemplateDimension = anchor.templateDimension.isBlank()
                || anchor.templateDimension.equals(serverLevel.m_46472_().m_135782_().toString());
        // Keeping runtimeTicks at zero here means the template never reaches the timeout and never
        // removes itself.
        if (sameTemplateDimension && anchor.templatePosition.equals(anchor.f_58858_)) {
            anchor.runtimeTicks = 0;
            return;
        }

        // Unconfigured copies return before counting ticks, so they never time out and remain in
        // the world.
        if (anchor.mode == StructureAccessMode.NONE || anchor.targetOffset == null) {
            return;
        }

        anchor.runtimeTicks++;
        // Example: at runtimeTicks 25 the remainder 5 skips; at 30 it attempts.
        if (anchor.runtimeTicks < INITIAL_DELAY_TICKS
                || anchor.runtimeTicks % RETRY_INTERVAL_TICKS != 0) {
            return;
        }

        TransformMatch match = anchor.findBestTransform(serverLevel);
        if (match == null) {
            // Only a failed search counts toward the timeout; removal passes false as the second
            // argument.
            if (anchor.runtimeTicks >= MAX_WAIT_TICKS) {
                SADecor.LOGGER.warn("Structure Access Anchor at {} could not resolve its configured {} access setup; removing marker",
                        anchor.f_58858_,
                        anchor.mode);
                serverLevel.m_7471_(anchor.f_58858_, false);
            }
            return;
        }

        boolean success = switch (anchor.mode) {
            case MECHANICAL -> anchor.applyMechanical(serverLevel, match);
            case ELECTRONIC -> anchor.applyElectronic(serverLevel, match);
            case NONE -> false;
        };

        // A failed apply leaves the anchor in place, so the attempt repeats at the next 10-tick
        // step.
        if (success) {
            serverLevel.m_7471_(anchor.f_58858_, false);
        }
    }

    /**
     * A null dimension is stored as empty, which serverTick treats as matching any dimension.
     */
    public void rememberTemplatePosition(BlockPos pos, String dimensionId) {
        this.templatePosition = pos.m_7949_();
        this.templateDimension = dimensionId == null ? "" : dimensionId;
        m_6596_();
    }

    public StructureAccessMode getMode() {
        return mode;
    }

    /**
     * Null and NONE are rejected, and once a mode is set only the same mode is accepted until
     * clearConfiguration. Returns whether the mode is now stored.
     */
    public boolean setMode(StructureAccessMode newMode) {
        if (newMode == null || newMode == StructureAccessMode.NONE) {
            return false;
        }
        if (this.mode != StructureAccessMode.NONE && this.mode != newMode) {
            return false;
        }

        this.mode = newMode;
        m_6596_();
        return true;
    }

    public boolean hasTarget() {
        return targetOffset != null;
    }

    /**
     * Adds the authored offset to the current position with no rotation applied, so on a rotated
     * copy this may differ from the resolved target.
     */
    @Nullable
    public BlockPos getConfiguredTargetWorldPos() {
        return targetOffset == null ? null : f_58858_.m_121955_(targetOffset);
    }

    public int getReaderCount() {
        return readerOffsets.size();
    }

    public int getCredentialCandidateCount() {
        return credentialOffsets.size();
    }

    public String getCredentialName() {
        return credentialName;
    }

    /**
     * Trimmed here; a blank name leaves programmed items with their default name (see
     * applyCredentialName).
     */
    public void setCredentialName(String name) {
        this.credentialName = name == null ? "" : name.trim();
        m_6596_();
    }

    /**
     * Stores the target as an anchor offset and the hit as block-local coordinates. Example: a hit
     * at x = 10.25 on a block at x = 10 gives hitX 0.25.
     */
    public void setTarget(BlockPos targetPos, Direction face, Vec3 hitLocation) {
        this.targetOffset = relativeToAnchor(targetPos);
        this.targetFace = face == null ? Direction.NORTH : face;
        this.hitX = (float) Mth.m_14008_(hitLocation.f_82479_ - targetPos.m_123341_(), -2.0D, 3.0D);
        this.hitY = (float) Mth.m_14008_(hitLocation.f_82480_ - targetPos.m_123342_(), -2.0D, 3.0D);
        this.hitZ = (float) Mth.m_14008_(hitLocation.f_82481_ - targetPos.m_123343_(), -2.0D, 3.0D);
        m_6596_();
    }

    /**
     * Toggles membership, relying on BlockPos equality by coordinates so an offset is never listed
     * twice. Returns true when the offset was added and false when it was removed.
     */
    public boolean toggleReader(BlockPos readerPos) {
        BlockPos offset = relativeToAnchor(readerPos);
        boolean removed = readerOffsets.remove(offset);
        if (!removed) {
            readerOffsets.add(offset);
        }
        m_6596_();
        return !removed;
    }

    public boolean toggleCredentialCandidate(BlockPos candidatePos) {
        BlockPos offset = relativeToAnchor(candidatePos);
        boolean removed = credentialOffsets.remove(offset);
        if (!removed) {
            credentialOffsets.add(offset);
        }
        m_6596_();
        return !removed;
    }

    /**
     * Leaves credentialName and the template position unchanged.
     */
    public void clearConfiguration() {
        this.mode = StructureAccessMode.NONE;
        this.targetOffset = null;
        this.targetFace = Direction.NORTH;
        this.hitX = 0.5F;
        this.hitY = 0.5F;
        this.hitZ = 0.5F;
        this.readerOffsets.clear();
        this.credentialOffsets.clear();
        m_6596_();
    }

    /**
     * Example: an anchor at (100, 64, 200) and a reader at (103, 65, 198) give the offset (3, 1,
     * -2).
     */
    private BlockPos relativeToAnchor(BlockPos pos) {
        return new BlockPos(pos.m_123341_() - f_58858_.m_123341_(),
                pos.m_123342_() - f_58858_.m_123342_(),
                pos.m_123343_() - f_58858_.m_123343_());
    }

    // Tries every rotation/mirror of the authored offsets and keeps the one that matches the placed blocks best.
    @Nullable
    private TransformMatch findBestTransform(ServerLevel level) {
        // The candidate with the highest score wins; null means no transform passed the chunk,
        // target and reader checks.
        TransformMatch best = null;

        for (HorizontalTransform transform : HorizontalTransform.ALL) {
            // Offsets are rotated about the anchor, then added to its position to get world
            // coordinates.
            BlockPos targetPos = f_58858_.m_121955_(transform.apply(targetOffset));
            List<BlockPos> readers = transformOffsets(transform, readerOffsets);
            List<BlockPos> credentials = transformOffsets(transform, credentialOffsets);

            // A transform touching an unloaded chunk is skipped; if every transform is skipped,
            // serverTick retries later.
            if (!allConfiguredChunksLoaded(level, targetPos, readers, credentials)) {
                continue;
            }

            // Electronic targets are checked at the normalized door position, the same position
            // applyElectronic will use.
            boolean targetValid = switch (mode) {
                case MECHANICAL -> isMechanicalStructureTarget(level, targetPos);
                case ELECTRONIC -> DecorDoorLockManager.isLockableDoor(
                        level.m_8055_(DecorDoorLockManager.normalizeDoorPos(level, targetPos)));
                case NONE -> false;
            };
            if (!targetValid) {
                continue;
            }

            int matchingReaders = 0;
            for (BlockPos readerPos : readers) {
                if (level.m_7702_(readerPos) instanceof KeycardReaderBlockEntity) {
                    matchingReaders++;
                }
            }
            // Electronic mode needs at least one reader present; mechanical mode accepts
            // transforms with none.
            if (mode == StructureAccessMode.ELECTRONIC && matchingReaders <= 0) {
                continue;
            }

            // Credential candidates count only when they hold the loose block matching the mode:
            // loose key for mechanical, loose keycard for electronic.
            int matchingCredentials = 0;
            for (BlockPos candidate : credentials) {
                BlockState candidateState = level.m_8055_(candidate);
                if (mode == StructureAccessMode.MECHANICAL
                        ? candidateState.m_60713_(SADecorBlocks.LOOSE_KEY.get())
                        : candidateState.m_60713_(SADecorBlocks.LOOSE_KEYCARD.get())) {
                    matchingCredentials++;
                }
            }

            // Example: with 2 of 2 readers and 1 of 3 credentials present, the score is 1000 + 200
            // + 10 - 0 - 4 = 1206. A present reader outweighs any difference in credentials.
            int score = 1000 + matchingReaders * 100 + matchingCredentials * 10;
            score -= (readers.size() - matchingReaders) * 25;
            score -= (credentials.size() - matchingCredentials) * 2;
            // The strict comparison keeps the earliest transform in ALL on ties, so the unrotated,
            // unmirrored one wins when scores are equal.
            if (best == null || score > best.score()) {
                best = new TransformMatch(transform, targetPos, readers, credentials, score);
            }
        }

        return best;
    }

    /**
     * Rechecks the target because the world may have changed since the search; false makes
     * serverTick retry.
     */
    private boolean applyMechanical(ServerLevel level, TransformMatch match) {
        if (!isMechanicalStructureTarget(level, match.targetPos())) {
            return false;
        }

        // A fresh random id links the installed lock to the key programmed below.
        String accessId = UUID.randomUUID().toString();
        // The authored face and hit point are rotated by the same transform as the offsets, so the
        // lock sits on the matching side of the copy.
        Direction transformedFace = match.transform().apply(targetFace);
        HitPoint transformedHit = match.transform().applyHit(hitX, hitY, hitZ);
        MechanicalLockSavedData.Entry installed = MechanicalLockManager.installStructure(level,
                match.targetPos(),
                transformedFace,
                transformedHit.x(),
                transformedHit.y(),
                transformedHit.z(),
                accessId);
        // A null entry means nothing was installed, so no key is programmed and the anchor
        // retries.
        if (installed == null) {
            return false;
        }

        // The lock already counts as installed here; if no loose key is found, the call just
        // returns.
        programOneMechanicalCredential(level, match.credentialPositions(), accessId);
        return true;
    }

    private boolean applyElectronic(ServerLevel level, TransformMatch match) {
        // Normalizing keeps the group, lock and card all keyed to the same door position.
        BlockPos targetPos = DecorDoorLockManager.normalizeDoorPos(level, match.targetPos());
        if (!DecorDoorLockManager.isLockableDoor(level.m_8055_(targetPos))) {
            return false;
        }

        // Readers are collected again because the search only counted them; both lists stay
        // index-aligned.
        List<KeycardReaderBlockEntity> readers = new ArrayList<>();
        List<BlockPos> readerPositions = new ArrayList<>();
        for (BlockPos readerPos : match.readerPositions()) {
            if (level.m_7702_(readerPos) instanceof KeycardReaderBlockEntity reader) {
                readers.add(reader);
                readerPositions.add(readerPos.m_7949_());
            }
        }
        if (readers.isEmpty()) {
            return false;
        }

        KeycardAccessSavedData data = KeycardAccessSavedData.get(level);
        // An existing group on this door returns false, so no second group is created, and the
        // anchor stays for another attempt.
        if (data.findGroupByTarget(targetPos) != null) {
            return false;
        }

        String accessId = UUID.randomUUID().toString();
        // The first reader found becomes the group's primary reader; the rest are added to the
        // same group.
        BlockPos primaryReaderPos = readerPositions.get(0);
        data.createGroupWithId(accessId, primaryReaderPos, targetPos, true, STRUCTURE_OWNER_UUID, "");
        for (int index = 1; index < readerPositions.size(); index++) {
            data.addReader(accessId, readerPositions.get(index));
        }
        // Records the block state at the target when the group is created.
        data.setTargetBlockId(accessId, level.m_8055_(targetPos));

        // After the group exists, the door is marked as evaluated, locked, and synced for
        // electronic access, and each reader is then given the group.
        DecorDoorLockSavedData.get(level).markStructureLockEvaluated(level, targetPos);
        DecorDoorLockManager.lock(level, targetPos);
        DecorDoorLockManager.syncElectronicAccess(level, targetPos, true);
        for (KeycardReaderBlockEntity reader : readers) {
            reader.applyStructureAccessGroup(level, accessId, targetPos, STRUCTURE_OWNER_UUID, "");
        }
        programOneElectronicCredential(level, match.credentialPositions(), accessId, primaryReaderPos, targetPos);
        return true;
    }

    /**
     * Considers only candidates still holding a loose key. With none left, no key is made and the
     * installed lock stays.
     */
    private void programOneMechanicalCredential(ServerLevel level, List<BlockPos> authoredCandidates, String accessId) {
        List<BlockPos> available = new ArrayList<>();
        for (BlockPos pos : authoredCandidates) {
            if (level.m_8055_(pos).m_60713_(SADecorBlocks.LOOSE_KEY.get())) {
                available.add(pos);
            }
        }
        if (available.isEmpty()) {
            return;
        }

        // Keep a single random candidate and remove the rest.
        BlockPos chosen = available.get(level.f_46441_.m_188503_(available.size()));
        for (BlockPos pos : available) {
            if (!pos.equals(chosen)) {
                level.m_7471_(pos, false);
            }
        }

        // Other candidates have already been removed; if the chosen block has no
        // LoosePickupBlockEntity, no key is stored anywhere.
        if (level.m_7702_(chosen) instanceof LoosePickupBlockEntity loose) {
            ItemStack key = new ItemStack(SADecorItems.KEY.get());
            KeyItem.program(key, accessId, "");
            applyCredentialName(key);
            loose.setStoredStack(key);
        }
    }

    /**
     * Mirrors the mechanical version, but also programs the card with the primary reader, target
     * and current dimension id.
     */
    private void programOneElectronicCredential(ServerLevel level,
                                                List<BlockPos> authoredCandidates,
                                                String accessId,
                                                BlockPos readerPos,
                                                BlockPos targetPos) {
        List<BlockPos> available = new ArrayList<>();
        for (BlockPos pos : authoredCandidates) {
            if (level.m_8055_(pos).m_60713_(SADecorBlocks.LOOSE_KEYCARD.get())) {
                available.add(pos);
            }
        }
        if (available.isEmpty()) {
            return;
        }

        BlockPos chosen = available.get(level.f_46441_.m_188503_(available.size()));
        for (BlockPos pos : available) {
            if (!pos.equals(chosen)) {
                level.m_7471_(pos, false);
            }
        }

        if (level.m_7702_(chosen) instanceof LoosePickupBlockEntity loose) {
            ItemStack card = new ItemStack(SADecorItems.KEYCARD.get());
            KeycardItem.program(card, accessId, readerPos, targetPos,
                    level.m_46472_().m_135782_().toString(), "");
            applyCredentialName(card);
            loose.setStoredStack(card);
        }
    }

    /**
     * A blank name leaves the item's default name.
     */
    private void applyCredentialName(ItemStack stack) {
        if (!credentialName.isBlank()) {
            stack.m_41714_(Component.m_237113_(credentialName));
        }
    }

    /**
     * Accepts supported targets that are not loot containers marked as loot crates; targets with
     * no loot container pass via orElse(true).
     */
    private boolean isMechanicalStructureTarget(ServerLevel level, BlockPos pos) {
        if (!MechanicalLockManager.isSupportedTarget(level, pos)) {
            return false;
        }

        return DecorLootTargeting.findLootContainer(level, pos)
                .map(target -> !target.data().isMarkedAsLootCrate())
                .orElse(true);
    }

        /**
         * Checks the target and every transformed reader and credential position; any failure
         * rejects the whole transform.
         */
        private boolean allConfiguredChunksLoaded(ServerLevel level,
                                              BlockPos target,
                                              List<BlockPos> readers,
                                              List<BlockPos> credentials) {
        if (!level.m_46805_(target)) {
            return false;
        }
        for (BlockPos pos : readers) {
            if (!level.m_46805_(pos)) {
                return false;
            }
        }
        for (BlockPos pos : credentials) {
            if (!level.m_46805_(pos)) {
                return false;
            }
        }
        return true;
    }

    private List<BlockPos> transformOffsets(HorizontalTransform transform, List<BlockPos> offsets) {
        // Returns a shared empty list when there is nothing to transform.
        if (offsets.isEmpty()) {
            return Collections.emptyList();
        }
        List<BlockPos> result = new ArrayList<>(offsets.size());
        for (BlockPos offset : offsets) {
            result.add(f_58858_.m_121955_(transform.apply(offset)));
        }
        return result;
    }

    /**
     * Positions and offsets are saved as packed longs. Dimension, target details and credential
     * name are written only when present, and load falls back to defaults otherwise.
     */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128356_(TEMPLATE_POS_TAG, templatePosition.m_121878_());
        if (!templateDimension.isBlank()) {
            tag.m_128359_(TEMPLATE_DIMENSION_TAG, templateDimension);
        }
        // Stored as the enum ordinal and read back through byId, so the two must agree on
        // numbering.
        tag.m_128405_(MODE_TAG, mode.ordinal());
        tag.m_128379_(HAS_TARGET_TAG, targetOffset != null);
        if (targetOffset != null) {
            tag.m_128356_(TARGET_TAG, targetOffset.m_121878_());
            tag.m_128359_(TARGET_FACE_TAG, targetFace.m_122433_());
            tag.m_128350_(HIT_X_TAG, hitX);
            tag.m_128350_(HIT_Y_TAG, hitY);
            tag.m_128350_(HIT_Z_TAG, hitZ);
        }
        tag.m_128365_(READERS_TAG, saveOffsets(readerOffsets));
        tag.m_128365_(CREDENTIALS_TAG, saveOffsets(credentialOffsets));
        if (!credentialName.isBlank()) {
            tag.m_128359_(CREDENTIAL_NAME_TAG, credentialName);
        }
    }

    /**
     * A missing template position falls back to the current position, so such an anchor is treated
     * as the template.
     */
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // NBT type ids: 4 = long, 5 = float
        this.templatePosition = tag.m_128425_(TEMPLATE_POS_TAG, 4)
                ? BlockPos.m_122022_(tag.m_128454_(TEMPLATE_POS_TAG))
                : f_58858_.m_7949_();
        // A missing key yields an empty string, which means any dimension.
        this.templateDimension = tag.m_128461_(TEMPLATE_DIMENSION_TAG);
        this.mode = StructureAccessMode.byId(tag.m_128451_(MODE_TAG));
        // The target loads only if both the flag is true and the long is present; otherwise the
        // anchor is unconfigured.
        this.targetOffset = tag.m_128471_(HAS_TARGET_TAG) && tag.m_128425_(TARGET_TAG, 4)
                ? BlockPos.m_122022_(tag.m_128454_(TARGET_TAG))
                : null;
        // Direction.byName returns null for an absent or unknown name, which becomes NORTH.
        Direction loadedFace = Direction.m_122402_(tag.m_128461_(TARGET_FACE_TAG));
        this.targetFace = loadedFace == null ? Direction.NORTH : loadedFace;
        this.hitX = tag.m_128425_(HIT_X_TAG, 5) ? tag.m_128457_(HIT_X_TAG) : 0.5F;
        this.hitY = tag.m_128425_(HIT_Y_TAG, 5) ? tag.m_128457_(HIT_Y_TAG) : 0.5F;
        this.hitZ = tag.m_128425_(HIT_Z_TAG, 5) ? tag.m_128457_(HIT_Z_TAG) : 0.5F;
        // Lists are cleared first so reloading does not duplicate offsets.
        this.readerOffsets.clear();
        loadOffsets(tag, READERS_TAG, readerOffsets);
        this.credentialOffsets.clear();
        loadOffsets(tag, CREDENTIALS_TAG, credentialOffsets);
        this.credentialName = tag.m_128461_(CREDENTIAL_NAME_TAG);
        // Restarts the delay and timeout after every load.
        this.runtimeTicks = 0;
    }

    private static ListTag saveOffsets(List<BlockPos> offsets) {
        ListTag list = new ListTag();
        for (BlockPos offset : offsets) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_(OFFSET_TAG, offset.m_121878_());
            list.add(entry);
        }
        return list;
    }

    /**
     * Returns without change when the key is missing or is not a list.
     */
    private static void loadOffsets(CompoundTag tag, String key, List<BlockPos> output) {
        // NBT type ids: 9 = list, 10 = compound, 4 = long
        if (!tag.m_128425_(key, 9)) {
            return;
        }
        ListTag list = tag.m_128437_(key, 10);
        for (int index = 0; index < list.size(); index++) {
            CompoundTag entry = list.m_128728_(index);
            // Entries without a long offset are skipped rather than failing the load.
            if (entry.m_128425_(OFFSET_TAG, 4)) {
                output.add(BlockPos.m_122022_(entry.m_128454_(OFFSET_TAG)));
            }
        }
    }

    /**
     * Client sync carries the entity's saved data, including the configuration, so clients see the
     * same settings.
     */
    @Override
    public CompoundTag m_5995_() {
        return m_187482_();
    }

    @Nullable
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    @Nullable
    public Packet m_58483_() {
        return getUpdatePacket();
    }

    private record HitPoint(float x, float y, float z) {
    }

    /**
     * Holds world positions after transformation and the score computed in findBestTransform.
     */
    private record TransformMatch(HorizontalTransform transform,
                                  BlockPos targetPos,
                                  List<BlockPos> readerPositions,
                                  List<BlockPos> credentialPositions,
                                  int score) {
    }

    /**
     * A horizontal transform: an optional X mirror applied first, then 0 to 3 quarter turns; Y is
     * never changed.
     */
    private record HorizontalTransform(int turns, boolean mirrored) {
        /**
         * All eight combinations, identity first; findBestTransform tries them in this order.
         */
        private static final List<HorizontalTransform> ALL = List.of(
                new HorizontalTransform(0, false),
                new HorizontalTransform(1, false),
                new HorizontalTransform(2, false),
                new HorizontalTransform(3, false),
                new HorizontalTransform(0, true),
                new HorizontalTransform(1, true),
                new HorizontalTransform(2, true),
                new HorizontalTransform(3, true));

        /**
         * Example: (2, 0, 1) with one turn becomes (-1, 0, 2), and mirrored with one turn becomes
         * (-1, 0, -2).
         */
        private BlockPos apply(BlockPos input) {
            int x = mirrored ? -input.m_123341_() : input.m_123341_();
            int z = input.m_123343_();
            // Masking with 0b11 keeps the case in 0 to 3 for any int.
            return switch (turns & 0b11) {
                case 1 -> new BlockPos(-z, input.m_123342_(), x);
                case 2 -> new BlockPos(-x, input.m_123342_(), -z);
                case 3 -> new BlockPos(z, input.m_123342_(), -x);
                default -> new BlockPos(x, input.m_123342_(), z);
            };
        }

        /**
         * Uses the same mirror and rotation as the position apply, so a face turns with its block.
         * Example: NORTH (0, -1) with one turn gives (1, 0), which is EAST.
         */
        private Direction apply(Direction input) {
            // Vertical faces are unchanged, and null becomes NORTH.
            if (input == null || input.m_122434_() == Direction.Axis.Y) {
                return input == null ? Direction.NORTH : input;
            }
            int x = input.m_122429_();
            int z = input.m_122431_();
            if (mirrored) {
                x = -x;
            }
            int transformedX;
            int transformedZ;
            switch (turns & 0b11) {
                case 1 -> {
                    transformedX = -z;
                    transformedZ = x;
                }
                case 2 -> {
                    transformedX = -x;
                    transformedZ = -z;
                }
                case 3 -> {
                    transformedX = z;
                    transformedZ = -x;
                }
                default -> {
                    transformedX = x;
                    transformedZ = z;
                }
            }
            // A horizontal unit vector has exactly one nonzero component, so its sign picks the
            // direction.
            if (transformedX > 0) {
                return Direction.EAST;
            }
            if (transformedX < 0) {
                return Direction.WEST;
            }
            if (transformedZ > 0) {
                return Direction.SOUTH;
            }
            return Direction.NORTH;
        }

        /**
         * Same rotation as the position apply, but about the block centre: within a unit block,
         * negation becomes 1 - v. Example: (0.25, y, 0.75) with one turn gives (0.25, y, 0.25).
         */
        private HitPoint applyHit(float inputX, float inputY, float inputZ) {
            float x = mirrored ? 1.0F - inputX : inputX;
            float z = inputZ;
            float transformedX;
            float transformedZ;
            switch (turns & 0b11) {
                case 1 -> {
                    transformedX = 1.0F - z;
                    transformedZ = x;
                }
                case 2 -> {
                    transformedX = 1.0F - x;
                    transformedZ = 1.0F - z;
                }
                case 3 -> {
                    transformedX = z;
                    transformedZ = 1.0F - x;
                }
                default -> {
                    transformedX = x;
                    transformedZ = z;
                }
            }
            return new HitPoint(transformedX, inputY, transformedZ);
        }
    }
}
