/*
 * Holds a saved access setup, either a mechanical lock or an electronic keycard door, recorded as
 * offsets from a controller position. It rebuilds that setup when the controller is found at a
 * different position or dimension. tick runs attempts on a timer. findBestTransform tries eight
 * horizontal rotations and mirrorings and scores how many expected blocks are present.
 * applyMechanical or applyElectronic then installs the lock, links any readers and programs one
 * leftover credential with a fresh random access id. save and load carry every field except the
 * tick counter through NBT compound tags.
 */
package com.talnetro.sa_decor.common.structure;

import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.common.block.entity.LoosePickupBlockEntity;
import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.item.KeycardItem;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.lock.DecorDoorLockSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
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
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public final class StructureAccessTemplateData {
    /**
     * Fixed owner id given to every electronic access group and reader set up here, instead of a
     * player's id.
     */
    public static final UUID STRUCTURE_ELECTRONIC_OWNER_UUID = UUID.fromString("00000000-0000-0000-0000-00000000a11c");

    /**
     * NBT key names; renaming any of them stops load from finding data written under the old name.
     */
    private static final String TEMPLATE_POS = "TemplatePos";
    private static final String TEMPLATE_DIMENSION = "TemplateDimension";
    private static final String MODE = "Mode";
    private static final String TARGET_OFFSET = "TargetOffset";
    private static final String TARGET_FACE = "TargetFace";
    private static final String HIT_X = "HitX";
    private static final String HIT_Y = "HitY";
    private static final String HIT_Z = "HitZ";
    private static final String READERS = "Readers";
    private static final String CREDENTIALS = "Credentials";
    private static final String OFFSET = "Offset";

    /**
     * Timing counted in calls to tick: the first attempt comes at 20, retries every 10 after that,
     * and the search gives up at 600.
     */
    private static final int INITIAL_DELAY_TICKS = 20;
    private static final int RETRY_INTERVAL_TICKS = 10;
    private static final int MAX_WAIT_TICKS = 600;

    private final BlockPos templatePosition;
    private final String templateDimension;
    private final StructureAccessMode mode;
    private final BlockPos targetOffset;
    private final Direction targetFace;
    private final float hitX;
    private final float hitY;
    private final float hitZ;
    /**
     * Offsets relative to templatePosition, held as unmodifiable lists built by List.copyOf in the
     * constructor.
     */
    private final List<BlockPos> readerOffsets;
    private final List<BlockPos> credentialOffsets;
    /**
     * The only mutable field. It counts calls since the controller was seen away from its saved
     * spot and returns to 0 when the controller is back. save does not write it, so it starts at 0
     * after load.
     */
    private int runtimeTicks;

    private StructureAccessTemplateData(BlockPos templatePosition, String templateDimension, StructureAccessMode mode,
                                        BlockPos targetOffset, Direction targetFace, float hitX, float hitY, float hitZ,
                                        List<BlockPos> readerOffsets, List<BlockPos> credentialOffsets) {
        this.templatePosition = templatePosition.m_7949_();
        // Null dimension, mode and face fall back to an empty string, NONE and NORTH, and null
        // offset lists become empty ones, so later code needs no null checks.
        this.templateDimension = templateDimension == null ? "" : templateDimension;
        this.mode = mode == null ? StructureAccessMode.NONE : mode;
        this.targetOffset = targetOffset.m_7949_();
        this.targetFace = targetFace == null ? Direction.NORTH : targetFace;
        this.hitX = hitX;
        this.hitY = hitY;
        this.hitZ = hitZ;
        this.readerOffsets = List.copyOf(readerOffsets == null ? List.of() : readerOffsets);
        this.credentialOffsets = List.copyOf(credentialOffsets == null ? List.of() : credentialOffsets);
    }

    public static StructureAccessTemplateData mechanical(BlockPos controllerPos, String dimension, BlockPos targetPos,
                                                         Direction face, float hitX, float hitY, float hitZ,
                                                         List<BlockPos> credentialPositions) {
        // Mechanical setups keep a face and hit point but no readers. The target is stored with
        // the same controller-relative operation that relative() applies to the credentials.
        return new StructureAccessTemplateData(controllerPos, dimension, StructureAccessMode.MECHANICAL,
                targetPos.m_121996_(controllerPos), face, hitX, hitY, hitZ, List.of(),
                relative(controllerPos, credentialPositions));
    }

    public static StructureAccessTemplateData electronic(BlockPos controllerPos, String dimension, BlockPos targetPos,
                                                         List<BlockPos> readerPositions, List<BlockPos> credentialPositions) {
        // Electronic setups use no face or hit point, so NORTH and 0.5 on each axis are stored to
        // keep the saved layout uniform.
        return new StructureAccessTemplateData(controllerPos, dimension, StructureAccessMode.ELECTRONIC,
                targetPos.m_121996_(controllerPos), Direction.NORTH, 0.5F, 0.5F, 0.5F,
                relative(controllerPos, readerPositions), relative(controllerPos, credentialPositions));
    }

    public StructureAccessMode mode() {
        return this.mode;
    }

    public boolean tick(ServerLevel level, BlockPos controllerPos) {
        // Because && binds tighter than ||, the dimension only counts when one was recorded, and a
        // blank dimension matches any level. A differing position alone is enough to count as
        // moved.
        boolean differentStructure = !this.templateDimension.isBlank()
                && !this.templateDimension.equals(level.m_46472_().m_135782_().toString())
                || !this.templatePosition.equals(controllerPos);
        // An unmoved setup is left alone and its timer stays at 0.
        if (!differentStructure) {
            this.runtimeTicks = 0;
            return false;
        }

        this.runtimeTicks++;
        // Example: attempts run at runtimeTicks 20, 30, 40 and so on; none run at 25 or below 20.
        if (this.runtimeTicks < INITIAL_DELAY_TICKS || this.runtimeTicks % RETRY_INTERVAL_TICKS != 0) {
            return false;
        }

        // Returns true when the setup is applied, on giving up (logged), or in NONE mode, and
        // false otherwise. The give-up at MAX_WAIT_TICKS is reached only when no transform
        // matches; a failed apply also returns false.
        TransformMatch match = this.findBestTransform(level, controllerPos);
        if (match == null) {
            if (this.runtimeTicks >= MAX_WAIT_TICKS) {
                SADecor.LOGGER.warn(
                        "Structure Access controller at {} could not resolve {} setup; disabling template metadata",
                        controllerPos, this.mode);
                return true;
            }
            return false;
        }

        return switch (this.mode) {
            case MECHANICAL -> this.applyMechanical(level, match);
            case ELECTRONIC -> this.applyElectronic(level, match);
            case NONE -> true;
        };
    }

    // Tries every rotation and mirroring of the saved offsets and keeps the one matching the most placed blocks.
    @Nullable
    private TransformMatch findBestTransform(ServerLevel level, BlockPos controllerPos) {
        // Stays null when no transform has all its chunks loaded and a valid target, with at least
        // one reader present for ELECTRONIC.
        TransformMatch best = null;

        for (HorizontalTransform transform : HorizontalTransform.ALL) {
            BlockPos targetPos = controllerPos.m_121955_(transform.apply(this.targetOffset));
            List<BlockPos> readerPositions = transformOffsets(controllerPos, transform, this.readerOffsets);
            List<BlockPos> credentialPositions = transformOffsets(controllerPos, transform, this.credentialOffsets);

            // A transform reaching into an unloaded chunk is skipped, not scored, so a later
            // attempt can consider it once that chunk is loaded.
            if (!allConfiguredChunksLoaded(level, targetPos, readerPositions, credentialPositions)) {
                continue;
            }

            boolean validTarget = switch (this.mode) {
                case MECHANICAL -> isMechanicalTarget(level, targetPos);
                // The target first goes through normalizeDoorPos, the same step applyElectronic
                // takes before its own door check.
                case ELECTRONIC -> {
                    BlockPos normalizedDoor = DecorDoorLockManager.normalizeDoorPos(level, targetPos);
                    yield DecorDoorLockManager.isLockableDoor(level.m_8055_(normalizedDoor));
                }
                case NONE -> false;
            };
            if (!validTarget) {
                continue;
            }

            int readerMatches = 0;
            for (BlockPos readerPos : readerPositions) {
                if (level.m_7702_(readerPos) instanceof KeycardReaderBlockEntity) {
                    readerMatches++;
                }
            }
            // An electronic setup needs at least one reader found. Mechanical setups store no
            // reader offsets, so readerMatches stays 0 for them.
            if (this.mode == StructureAccessMode.ELECTRONIC && readerMatches <= 0) {
                continue;
            }

            int credentialMatches = 0;
            for (BlockPos credentialPos : credentialPositions) {
                BlockState credentialState = level.m_8055_(credentialPos);
                boolean validCredential = this.mode == StructureAccessMode.MECHANICAL
                        ? credentialState.m_60713_(SADecorBlocks.LOOSE_KEY.get())
                        : credentialState.m_60713_(SADecorBlocks.LOOSE_KEYCARD.get());
                if (validCredential) {
                    credentialMatches++;
                }
            }

            // Example: with 2 saved readers and 3 saved credentials, finding 2 readers and 1
            // credential scores 1000 + 200 + 10 - 0 - 4 = 1206. Readers outweigh credentials. Ties
            // keep the earlier entry in ALL, so the untransformed layout wins a tie.
            int score = 1000 + readerMatches * 100 + credentialMatches * 10;
            score -= (this.readerOffsets.size() - readerMatches) * 25;
            score -= (this.credentialOffsets.size() - credentialMatches) * 2;
            if (best == null || score > best.score()) {
                best = new TransformMatch(transform, targetPos, readerPositions, credentialPositions, score);
            }
        }

        return best;
    }

    private boolean applyMechanical(ServerLevel level, TransformMatch match) {
        if (!isMechanicalTarget(level, match.targetPos())) {
            return false;
        }

        // One fresh random id is shared by the installed lock and the credential programmed below.
        String accessId = UUID.randomUUID().toString();
        // The saved face and hit point are turned and mirrored by the same transform as the
        // positions, so they follow the moved target.
        Direction face = match.transform().apply(this.targetFace);
        HitPoint hit = match.transform().applyHit(this.hitX, this.hitY, this.hitZ);
        MechanicalLockSavedData.Entry installed = MechanicalLockManager.installStructure(
                level, match.targetPos(), face, hit.x(), hit.y(), hit.z(), accessId);
        // When installStructure gives null, no credential is programmed and false is returned, so
        // tick tries again on a later attempt.
        if (installed == null) {
            return false;
        }

        programOneMechanicalCredential(level, match.credentialPositions(), accessId);
        return true;
    }

    private boolean applyElectronic(ServerLevel level, TransformMatch match) {
        BlockPos doorPos = DecorDoorLockManager.normalizeDoorPos(level, match.targetPos());
        if (!DecorDoorLockManager.isLockableDoor(level.m_8055_(doorPos))) {
            return false;
        }

        // Readers are gathered again from the world, and only positions that now hold a
        // KeycardReaderBlockEntity are linked.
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

        KeycardAccessSavedData accessData = KeycardAccessSavedData.get(level);
        // A door already bound to a group is left untouched and false is returned, so an existing
        // group is not replaced here.
        if (accessData.findGroupByTarget(doorPos) != null) {
            return false;
        }

        String accessId = UUID.randomUUID().toString();
        // The first reader found becomes the group's primary reader and the one written into the
        // keycard; the remaining readers are added through addReader.
        BlockPos primaryReaderPos = readerPositions.get(0);
        accessData.createGroupWithId(accessId, primaryReaderPos, doorPos, true,
                STRUCTURE_ELECTRONIC_OWNER_UUID, "");
        for (int i = 1; i < readerPositions.size(); i++) {
            accessData.addReader(accessId, readerPositions.get(i));
        }
        accessData.setTargetBlockId(accessId, level.m_8055_(doorPos));

        DecorDoorLockSavedData lockData = DecorDoorLockSavedData.get(level);
        lockData.markStructureLockEvaluated(level, doorPos);
        DecorDoorLockManager.lock(level, doorPos);
        DecorDoorLockManager.syncElectronicAccess(level, doorPos, true);

        // Each linked reader receives the same access id, door position and fixed owner.
        for (KeycardReaderBlockEntity reader : readers) {
            reader.applyStructureAccessGroup(level, accessId, doorPos, STRUCTURE_ELECTRONIC_OWNER_UUID, "");
        }

        programOneElectronicCredential(level, match.credentialPositions(), accessId, primaryReaderPos, doorPos);
        return true;
    }

    /**
     * Picks one LOOSE_KEY block at random from the candidates. Each other candidate holding a
     * loose key is passed to level.m_7471_. The chosen block's stored stack becomes a new key
     * programmed with accessId and an empty owner name. Candidates that no longer hold LOOSE_KEY
     * are ignored.
     */
    private static void programOneMechanicalCredential(ServerLevel level, List<BlockPos> candidates, String accessId) {
        List<BlockPos> available = new ArrayList<>();
        for (BlockPos pos : candidates) {
            if (level.m_8055_(pos).m_60713_(SADecorBlocks.LOOSE_KEY.get())) {
                available.add(pos);
            }
        }
        if (available.isEmpty()) {
            return;
        }

        // available is non-empty here, so the bound passed for the random index is at least 1.
        BlockPos chosen = available.get(level.f_46441_.m_188503_(available.size()));
        for (BlockPos pos : available) {
            if (!pos.equals(chosen)) {
                level.m_7471_(pos, false);
            }
        }
        if (level.m_7702_(chosen) instanceof LoosePickupBlockEntity loose) {
            ItemStack old = loose.getStoredStack();
            ItemStack key = new ItemStack(SADecorItems.KEY.get());
            if (!old.m_41619_() && old.m_41788_()) {
                key.m_41714_(old.m_41786_().m_6881_());
            }
            KeyItem.program(key, accessId, "");
            loose.clearStructureAccessTemplate();
            loose.setStoredStack(key);
        }
    }

    /**
     * The same selection as the mechanical version, but over LOOSE_KEYCARD blocks. The card is
     * programmed with the access id, the primary reader, the door and the level's dimension id
     * string.
     */
    private static void programOneElectronicCredential(ServerLevel level, List<BlockPos> candidates,
                                                       String accessId, BlockPos readerPos, BlockPos targetPos) {
        List<BlockPos> available = new ArrayList<>();
        for (BlockPos pos : candidates) {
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
            ItemStack old = loose.getStoredStack();
            ItemStack card = new ItemStack(SADecorItems.KEYCARD.get());
            if (!old.m_41619_() && old.m_41788_()) {
                card.m_41714_(old.m_41786_().m_6881_());
            }
            KeycardItem.program(card, accessId, readerPos, targetPos,
                    level.m_46472_().m_135782_().toString(), "");
            loose.clearStructureAccessTemplate();
            loose.setStoredStack(card);
        }
    }

    /**
     * A target qualifies when MechanicalLockManager supports it and it is not a container flagged
     * as a loot crate. A position where no loot container is found also qualifies.
     */
    private static boolean isMechanicalTarget(ServerLevel level, BlockPos pos) {
        return MechanicalLockManager.isSupportedTarget(level, pos)
                && DecorLootTargeting.findLootContainer(level, pos)
                .map(target -> !target.data().isMarkedAsLootCrate())
                .orElse(true);
    }

    /**
     * Every position of one transform must be loaded; a single unloaded reader or credential rules
     * out the whole transform for this attempt.
     */
    private static boolean allConfiguredChunksLoaded(ServerLevel level, BlockPos target,
                                                     List<BlockPos> readers, List<BlockPos> credentials) {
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

    /**
     * Null or empty input yields an empty list; otherwise each position becomes an offset from
     * origin.
     */
    private static List<BlockPos> relative(BlockPos origin, List<BlockPos> positions) {
        if (positions == null || positions.isEmpty()) {
            return List.of();
        }
        List<BlockPos> result = new ArrayList<>(positions.size());
        for (BlockPos pos : positions) {
            result.add(pos.m_121996_(origin));
        }
        return result;
    }

    /**
     * Each offset is turned or mirrored first, and the result is then placed against origin to
     * give world positions.
     */
    private static List<BlockPos> transformOffsets(BlockPos origin, HorizontalTransform transform,
                                                   List<BlockPos> offsets) {
        if (offsets.isEmpty()) {
            return Collections.emptyList();
        }
        List<BlockPos> result = new ArrayList<>(offsets.size());
        for (BlockPos offset : offsets) {
            result.add(origin.m_121955_(transform.apply(offset)));
        }
        return result;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_(TEMPLATE_POS, this.templatePosition.m_121878_());
        // A blank dimension is left out, and tick treats a blank dimension as matching any level.
        if (!this.templateDimension.isBlank()) {
            tag.m_128359_(TEMPLATE_DIMENSION, this.templateDimension);
        }
        // Mode is written by ordinal and read back through StructureAccessMode.byId, so reordering
        // StructureAccessMode changes how stored tags decode.
        tag.m_128405_(MODE, this.mode.ordinal());
        tag.m_128356_(TARGET_OFFSET, this.targetOffset.m_121878_());
        tag.m_128359_(TARGET_FACE, this.targetFace.m_122433_());
        tag.m_128350_(HIT_X, this.hitX);
        tag.m_128350_(HIT_Y, this.hitY);
        tag.m_128350_(HIT_Z, this.hitZ);
        tag.m_128365_(READERS, saveOffsets(this.readerOffsets));
        tag.m_128365_(CREDENTIALS, saveOffsets(this.credentialOffsets));
        return tag;
    }

    /**
     * Returns null for a null tag or when either position long is missing. An unrecognised face
     * becomes NORTH, and missing offset lists load as empty.
     */
    @Nullable
    public static StructureAccessTemplateData load(CompoundTag tag) {
        // 4 = long tag
        if (tag == null || !tag.m_128425_(TEMPLATE_POS, 4) || !tag.m_128425_(TARGET_OFFSET, 4)) {
            return null;
        }
        Direction face = Direction.m_122402_(tag.m_128461_(TARGET_FACE));
        List<BlockPos> readerOffsets = new ArrayList<>();
        loadOffsets(tag, READERS, readerOffsets);
        List<BlockPos> credentialOffsets = new ArrayList<>();
        loadOffsets(tag, CREDENTIALS, credentialOffsets);
        return new StructureAccessTemplateData(
                BlockPos.m_122022_(tag.m_128454_(TEMPLATE_POS)),
                tag.m_128461_(TEMPLATE_DIMENSION),
                StructureAccessMode.byId(tag.m_128451_(MODE)),
                BlockPos.m_122022_(tag.m_128454_(TARGET_OFFSET)),
                face == null ? Direction.NORTH : face,
                tag.m_128457_(HIT_X),
                tag.m_128457_(HIT_Y),
                tag.m_128457_(HIT_Z),
                readerOffsets,
                credentialOffsets);
    }

    private static ListTag saveOffsets(List<BlockPos> offsets) {
        ListTag list = new ListTag();
        for (BlockPos offset : offsets) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_(OFFSET, offset.m_121878_());
            list.add(entry);
        }
        return list;
    }

    /**
     * Leaves output unchanged when key is not a list, and skips entries without a long OFFSET, so
     * a partly broken list still yields its valid offsets.
     */
    private static void loadOffsets(CompoundTag tag, String key, List<BlockPos> output) {
        // 9 = list tag, 10 = compound tag, 4 = long tag
        if (!tag.m_128425_(key, 9)) {
            return;
        }
        ListTag list = tag.m_128437_(key, 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (entry.m_128425_(OFFSET, 4)) {
                output.add(BlockPos.m_122022_(entry.m_128454_(OFFSET)));
            }
        }
    }

    /**
     * The best candidate from findBestTransform, with its positions already turned into world
     * positions for that transform.
     */
    private record TransformMatch(HorizontalTransform transform, BlockPos targetPos,
                                  List<BlockPos> readerPositions, List<BlockPos> credentialPositions, int score) { }

    private record HitPoint(float x, float y, float z) { }

    /**
     * One of eight horizontal orientations: X is optionally mirrored, then the value of turns
     * masked to 0-3 is applied as quarter turns. Y is never changed.
     */
    private record HorizontalTransform(int turns, boolean mirrored) {
        private static final List<HorizontalTransform> ALL = List.of(
                new HorizontalTransform(0, false), new HorizontalTransform(1, false),
                new HorizontalTransform(2, false), new HorizontalTransform(3, false),
                new HorizontalTransform(0, true), new HorizontalTransform(1, true),
                new HorizontalTransform(2, true), new HorizontalTransform(3, true));

        private BlockPos apply(BlockPos input) {
            int x = this.mirrored ? -input.m_123341_() : input.m_123341_();
            int z = input.m_123343_();
            // Example with turns 1: the offset (2, y, 5) maps to (-5, y, 2); when mirrored, x
            // first becomes -2, giving (-5, y, -2).
            return switch (this.turns & 3) {
                case 1 -> new BlockPos(-z, input.m_123342_(), x);
                case 2 -> new BlockPos(-x, input.m_123342_(), -z);
                case 3 -> new BlockPos(z, input.m_123342_(), -x);
                default -> new BlockPos(x, input.m_123342_(), z);
            };
        }

        private Direction apply(Direction input) {
            // Vertical faces pass through unchanged, and null gives NORTH.
            if (input == null || input.m_122434_() == Direction.Axis.Y) {
                return input == null ? Direction.NORTH : input;
            }
            int x = input.m_122429_();
            int z = input.m_122431_();
            if (this.mirrored) {
                x = -x;
            }
            int nextX;
            int nextZ;
            switch (this.turns & 3) {
                case 1 -> {
                    nextX = -z;
                    nextZ = x;
                }
                case 2 -> {
                    nextX = -x;
                    nextZ = -z;
                }
                case 3 -> {
                    nextX = z;
                    nextZ = -x;
                }
                default -> {
                    nextX = x;
                    nextZ = z;
                }
            }
            // The turned vector has a single non-zero component, and that component picks the
            // face. For example, EAST (1, 0) with one turn gives (0, 1), which is SOUTH.
            if (nextX > 0) {
                return Direction.EAST;
            }
            if (nextX < 0) {
                return Direction.WEST;
            }
            if (nextZ > 0) {
                return Direction.SOUTH;
            }
            return Direction.NORTH;
        }

        /**
         * Hit values are handled as lying in 0 to 1, so mirroring and turning use 1 minus the
         * value where positions use negation. For example, turns 1 maps (0.2, y, 0.7) to (0.3, y,
         * 0.2).
         */
        private HitPoint applyHit(float inputX, float inputY, float inputZ) {
            float x = this.mirrored ? 1.0f - inputX : inputX;
            float z = inputZ;
            float nextX;
            float nextZ;
            switch (this.turns & 3) {
                case 1 -> {
                    nextX = 1.0f - z;
                    nextZ = x;
                }
                case 2 -> {
                    nextX = 1.0f - x;
                    nextZ = 1.0f - z;
                }
                case 3 -> {
                    nextX = z;
                    nextZ = 1.0f - x;
                }
                default -> {
                    nextX = x;
                    nextZ = z;
                }
            }
            return new HitPoint(nextX, inputY, nextZ);
        }
    }
}
