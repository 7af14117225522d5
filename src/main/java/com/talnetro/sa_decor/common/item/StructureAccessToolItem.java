/*
 * Runs a multi-click setup session for a held tool on the server. The first block click picks a
 * source, either an existing mechanical lock entry or a keycard reader. Later clicks toggle loose
 * credential blocks, add extra readers or set a door target. Clicking the source again under the
 * m_6144_ check finalizes the session and writes a StructureAccessTemplateData onto one block
 * entity. Between clicks the session lives only in the stack's NBT; loadSession reloads it and
 * saveSession rewrites it on every click.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.common.block.entity.LoosePickupBlockEntity;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.common.structure.StructureAccessMode;
import com.talnetro.sa_decor.common.structure.StructureAccessTemplateData;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Item type for the tool; its own overrides only clear the session and build the tooltip, while
 * block clicks arrive through the static handleBlockClick, which takes the stack explicitly.
 */
public class StructureAccessToolItem extends Item {
    /**
     * NBT keys. SESSION_TAG names the compound that holds all the others except POS_TAG, which
     * keys each entry inside the READERS_TAG and CREDENTIALS_TAG lists.
     */
    private static final String SESSION_TAG = "StructureAccessSession";
    private static final String MODE_TAG = "Mode";
    private static final String DIM_TAG = "Dimension";
    private static final String PRIMARY_TAG = "Primary";
    private static final String TARGET_TAG = "Target";
    private static final String HAS_TARGET_TAG = "HasTarget";
    private static final String FACE_TAG = "Face";
    private static final String HIT_X_TAG = "HitX";
    private static final String HIT_Y_TAG = "HitY";
    private static final String HIT_Z_TAG = "HitZ";
    private static final String READERS_TAG = "Readers";
    private static final String CREDENTIALS_TAG = "Credentials";
    private static final String POS_TAG = "Pos";

    public StructureAccessToolItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Entry point for one click. Permission is checked first, then a session from another
     * dimension is discarded. With no session, the click can only start one; an existing session
     * dispatches on its mode. The lock lookup and block entity are read once here and passed down.
     */
    public static InteractionResult handleBlockClick(ServerPlayer player, ServerLevel level, BlockPos clickedPos, Direction clickedFace, Vec3 hitLocation, ItemStack stack) {
        if (!canConfigure(player)) {
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.creative_only"));
            return InteractionResult.FAIL;
        }

        Session session = loadSession(stack);
        // Dimension is compared as the string form of the level key, the same form stored at
        // creation; on a mismatch the code falls through, so this same click can select a new
        // source.
        if (session != null && !session.dimension().equals(level.m_46472_().m_135782_().toString())) {
            clearSession(stack);
            session = null;
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.dimension_mismatch"));
        }

        MechanicalLockSavedData.Entry existingMechanical = MechanicalLockManager.get(level, clickedPos);
        BlockEntity be = level.m_7702_(clickedPos);

        if (session == null) {
            // A mechanical lock entry wins over a reader at the same position. The session's
            // primary is the lock's targetPos, which may differ from clickedPos; face and hit
            // values are copied into the saved session.
            if (existingMechanical != null) {
                session = Session.mechanical(
                        level.m_46472_().m_135782_().toString(),
                        existingMechanical.targetPos(),
                        existingMechanical.face(),
                        existingMechanical.hitX(),
                        existingMechanical.hitY(),
                        existingMechanical.hitZ());
                saveSession(stack, session);
                clickSound(level, clickedPos, true);
                sendHud(player, Component.m_237110_(
                        "message.sa_decor.structure_access.mechanical_selected",
                        existingMechanical.targetPos().m_123341_(),
                        existingMechanical.targetPos().m_123342_(),
                        existingMechanical.targetPos().m_123343_()));
                return InteractionResult.CONSUME;
            }

            // Electronic sessions start with the clicked reader as primary, no target and centered
            // hit values (see Session.electronic).
            if (be instanceof KeycardReaderBlockEntity) {
                session = Session.electronic(level.m_46472_().m_135782_().toString(), clickedPos);
                saveSession(stack, session);
                clickSound(level, clickedPos, true);
                sendHud(player, Component.m_237110_(
                        "message.sa_decor.structure_access.reader_selected",
                        clickedPos.m_123341_(),
                        clickedPos.m_123342_(),
                        clickedPos.m_123343_()));
                return InteractionResult.CONSUME;
            }

            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.select_source_first"));
            return InteractionResult.FAIL;
        }

        if (session.mode() == StructureAccessMode.MECHANICAL) {
            return handleMechanical(player, level, clickedPos, existingMechanical, stack, session);
        }

        if (session.mode() == StructureAccessMode.ELECTRONIC) {
            return handleElectronic(player, level, clickedPos, be, stack, session);
        }

        // Any other mode has no handler, so the session is removed instead of being left on the
        // stack.
        clearSession(stack);
        return InteractionResult.FAIL;
    }

    /**
     * Checks run in this order: finalize, then toggling a loose key, then a summary when clicking
     * the selected lock; any other click gets a hint and FAIL.
     */
    private static InteractionResult handleMechanical(ServerPlayer player, ServerLevel level, BlockPos clickedPos, @Nullable MechanicalLockSavedData.Entry clickedLock, ItemStack stack, Session session) {
        // sameTarget resolves the clicked block through MechanicalLockManager, so any block
        // resolving to the primary counts, not only the exact position.
        if (player.m_6144_() && sameTarget(level, clickedPos, session.primary())) {
            return finalizeMechanical(player, level, stack, session);
        }

        if (level.m_8055_(clickedPos).m_60713_(SADecorBlocks.LOOSE_KEY.get())) {
            // Session lists are immutable copies, so edits go to a fresh ArrayList and a new
            // Session is saved back; without saveSession the toggle would be lost by the next
            // click.
            List<BlockPos> credentials = new ArrayList<>(session.credentials());
            boolean added = toggle(credentials, clickedPos);
            session = session.withCredentials(credentials);
            saveSession(stack, session);
            clickSound(level, clickedPos, added);
            sendHud(player, Component.m_237110_(
                    added ? "message.sa_decor.structure_access.key_candidate_added" : "message.sa_decor.structure_access.key_candidate_removed",
                    credentials.size()));
            return InteractionResult.CONSUME;
        }

        // clickedLock was looked up at clickedPos before dispatch; only a lock whose target equals
        // the primary shows the summary.
        if (clickedLock != null && clickedLock.targetPos().equals(session.primary())) {
            sendMechanicalSummary(player, session);
            return InteractionResult.CONSUME;
        }

        sendHud(player, Component.m_237115_("message.sa_decor.structure_access.mechanical_click_hint"));
        return InteractionResult.FAIL;
    }

    /**
     * Follows the mechanical pattern with more click kinds: finalize on the primary, toggle loose
     * keycards, summarize or toggle readers, and set the door target.
     */
    private static InteractionResult handleElectronic(ServerPlayer player, ServerLevel level, BlockPos clickedPos, @Nullable BlockEntity clickedBe, ItemStack stack, Session session) {
        // Unlike the mechanical path, finalize here requires the exact primary position.
        if (player.m_6144_() && clickedPos.equals(session.primary())) {
            return finalizeElectronic(player, level, stack, session);
        }

        if (level.m_8055_(clickedPos).m_60713_(SADecorBlocks.LOOSE_KEYCARD.get())) {
            List<BlockPos> credentials = new ArrayList<>(session.credentials());
            boolean added = toggle(credentials, clickedPos);
            session = session.withCredentials(credentials);
            saveSession(stack, session);
            clickSound(level, clickedPos, added);
            sendHud(player, Component.m_237110_(
                    added ? "message.sa_decor.structure_access.card_candidate_added" : "message.sa_decor.structure_access.card_candidate_removed",
                    credentials.size()));
            return InteractionResult.CONSUME;
        }

        if (clickedBe instanceof KeycardReaderBlockEntity) {
            // The primary is never added to readers; clicking it without the finalize condition
            // only reports counts.
            if (clickedPos.equals(session.primary())) {
                sendElectronicSummary(player, session);
                return InteractionResult.CONSUME;
            }

            List<BlockPos> readers = new ArrayList<>(session.readers());
            boolean added = toggle(readers, clickedPos);
            session = session.withReaders(readers);
            saveSession(stack, session);
            clickSound(level, clickedPos, added);
            sendHud(player, Component.m_237110_(
                    added ? "message.sa_decor.structure_access.reader_added" : "message.sa_decor.structure_access.reader_removed",
                    readers.size()));
            return InteractionResult.CONSUME;
        }

        // The door position is normalized before the lockable check and before storing, so clicks
        // that normalizeDoorPos maps together set the same target; a new target replaces the old
        // one.
        BlockPos normalizedDoor = DecorDoorLockManager.normalizeDoorPos(level, clickedPos);
        if (DecorDoorLockManager.isLockableDoor(level.m_8055_(normalizedDoor))) {
            session = session.withTarget(normalizedDoor);
            saveSession(stack, session);
            clickSound(level, normalizedDoor, true);
            sendHud(player, Component.m_237110_(
                    "message.sa_decor.structure_access.target_set",
                    normalizedDoor.m_123341_(),
                    normalizedDoor.m_123342_(),
                    normalizedDoor.m_123343_()));
            return InteractionResult.CONSUME;
        }

        sendHud(player, Component.m_237115_("message.sa_decor.structure_access.electronic_click_hint"));
        return InteractionResult.FAIL;
    }

    /**
     * Everything is checked again against the world at finalize time: the lock must still exist at
     * the primary, and at least one listed position must still be a loose key.
     */
    private static InteractionResult finalizeMechanical(ServerPlayer player, ServerLevel level, ItemStack stack, Session session) {
        MechanicalLockSavedData.Entry lock = MechanicalLockManager.get(level, session.primary());
        if (lock == null) {
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.padlock_missing"));
            return InteractionResult.FAIL;
        }

        List<BlockPos> validCredentials = validLooseCandidates(level, session.credentials(), true);
        if (validCredentials.isEmpty()) {
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.need_key_candidate"));
            return InteractionResult.FAIL;
        }

        // The candidate with the lowest packed position holds the template
        validCredentials.sort(Comparator.comparingLong(BlockPos::m_121878_));
        // For example, candidates A and B with packed values 5 and 3 sort to B, A, so B becomes
        // the controller.
        BlockPos controllerPos = validCredentials.get(0);

        // Every valid candidate, the controller included, loses any earlier template and gets a
        // blank key. This runs before the controller check, so the resets stay even if that check
        // fails.
        for (BlockPos credentialPos : validCredentials) {
            if (level.m_7702_(credentialPos) instanceof LoosePickupBlockEntity credentialPickup) {
                credentialPickup.clearStructureAccessTemplate();
                setBlankCredential(credentialPickup, true);
            }
        }

        if (level.m_7702_(controllerPos) instanceof LoosePickupBlockEntity controller) {
            // The template stores the lock's visualPos rather than targetPos, plus the full sorted
            // candidate list.
            controller.setStructureAccessTemplate(StructureAccessTemplateData.mechanical(
                    controllerPos,
                    level.m_46472_().m_135782_().toString(),
                    lock.visualPos(),
                    lock.face(),
                    lock.hitX(),
                    lock.hitY(),
                    lock.hitZ(),
                    validCredentials));
            // The session is cleared only on success; failures keep it so the player can correct
            // the setup and retry.
            clearSession(stack);
            clickSound(level, lock.targetPos(), true);
            sendHud(player, Component.m_237110_("message.sa_decor.structure_access.mechanical_ready", validCredentials.size()));
            return InteractionResult.CONSUME;
        }

        sendHud(player, Component.m_237115_("message.sa_decor.structure_access.controller_missing"));
        return InteractionResult.FAIL;
    }

    /**
     * Validation order is: a target is present, it is still lockable after normalizing, the
     * primary is still a reader, and at least one loose keycard is valid. World changes happen
     * only after all of these pass.
     */
    private static InteractionResult finalizeElectronic(ServerPlayer player, ServerLevel level, ItemStack stack, Session session) {
        if (!session.hasTarget()) {
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.need_door"));
            return InteractionResult.FAIL;
        }

        BlockPos normalizedDoor = DecorDoorLockManager.normalizeDoorPos(level, session.target());
        if (!DecorDoorLockManager.isLockableDoor(level.m_8055_(normalizedDoor))) {
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.electronic_target_invalid"));
            return InteractionResult.FAIL;
        }

        // Builds the reader list with the primary first and skips duplicates; for example, primary
        // P with readers [Q, P, R] gives [P, Q, R].
        List<BlockPos> validReaders = new ArrayList<>();
        validReaders.add(session.primary());
        for (BlockPos readerPos : session.readers()) {
            if (!validReaders.contains(readerPos)) {
                validReaders.add(readerPos);
            }
        }

        // Drops positions that no longer hold a reader; if the primary was dropped, the first
        // element is no longer the primary, and the next check catches that.
        validReaders.removeIf(readerPos -> !(level.m_7702_(readerPos) instanceof KeycardReaderBlockEntity));
        if (validReaders.isEmpty() || !validReaders.get(0).equals(session.primary())) {
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.primary_reader_missing"));
            return InteractionResult.FAIL;
        }

        List<BlockPos> validCards = validLooseCandidates(level, session.credentials(), false);
        if (validCards.isEmpty()) {
            sendHud(player, Component.m_237115_("message.sa_decor.structure_access.need_card_candidate"));
            return InteractionResult.FAIL;
        }

        // Every kept reader, the primary included, is prepared before the template is written to
        // the primary.
        for (BlockPos readerPos : validReaders) {
            if (level.m_7702_(readerPos) instanceof KeycardReaderBlockEntity reader) {
                reader.prepareForStructureTemplate(level);
            }
        }

        for (BlockPos cardPos : validCards) {
            if (level.m_7702_(cardPos) instanceof LoosePickupBlockEntity cardPickup) {
                cardPickup.clearStructureAccessTemplate();
                setBlankCredential(cardPickup, false);
            }
        }

        // The primary reader holds the template, which uses the normalized door rather than the
        // raw stored target.
        if (level.m_7702_(session.primary()) instanceof KeycardReaderBlockEntity controllerReader) {
            controllerReader.setStructureAccessTemplate(StructureAccessTemplateData.electronic(
                    session.primary(),
                    level.m_46472_().m_135782_().toString(),
                    normalizedDoor,
                    validReaders,
                    validCards));
            clearSession(stack);
            clickSound(level, session.primary(), true);
            sendHud(player, Component.m_237110_(
                    "message.sa_decor.structure_access.electronic_ready",
                    validReaders.size(),
                    validCards.size()));
            return InteractionResult.CONSUME;
        }

        sendHud(player, Component.m_237115_("message.sa_decor.structure_access.primary_reader_missing"));
        return InteractionResult.FAIL;
    }

    /**
     * Replaces the pickup's stored stack with a new KEY or KEYCARD. When the old stack is
     * non-empty and m_41788_ holds, its m_41786_ component is copied over via m_41714_; nothing
     * else carries over.
     */
    private static void setBlankCredential(LoosePickupBlockEntity pickup, boolean mechanical) {
        ItemStack old = pickup.getStoredStack();
        ItemStack template = new ItemStack(mechanical ? SADecorItems.KEY.get() : SADecorItems.KEYCARD.get());
        if (!old.m_41619_() && old.m_41788_()) {
            template.m_41714_(old.m_41786_().m_6881_());
        }
        pickup.setStoredStack(template);
    }

    /**
     * Keeps, in input order and without duplicates, the positions whose current block is the
     * mode's loose block. The result is a new mutable list, which the sort in finalizeMechanical
     * relies on.
     */
    private static List<BlockPos> validLooseCandidates(ServerLevel level, List<BlockPos> positions, boolean mechanical) {
        List<BlockPos> result = new ArrayList<>();
        for (BlockPos pos : positions) {
            BlockState state = level.m_8055_(pos);
            boolean valid = mechanical ? state.m_60713_(SADecorBlocks.LOOSE_KEY.get()) : state.m_60713_(SADecorBlocks.LOOSE_KEYCARD.get());
            if (!valid) {
                continue;
            }
            if (!result.contains(pos)) {
                result.add(pos.m_7949_());
            }
        }
        return result;
    }

    private static boolean sameTarget(ServerLevel level, BlockPos clickedPos, BlockPos target) {
        BlockPos resolved = MechanicalLockManager.resolveTargetPos(level, clickedPos);
        return resolved.equals(target);
    }

    /**
     * Adds pos if absent, removes it if present, and returns true only for an add; the result
     * picks the sound pitch and the HUD message.
     */
    private static boolean toggle(List<BlockPos> positions, BlockPos pos) {
        int index = positions.indexOf(pos);
        if (index >= 0) {
            positions.remove(index);
            return false;
        }

        positions.add(pos.m_7949_());
        return true;
    }

    private static void sendMechanicalSummary(ServerPlayer player, Session session) {
        sendHud(player, Component.m_237110_("message.sa_decor.structure_access.mechanical_summary", session.credentials().size()));
    }

    private static void sendElectronicSummary(ServerPlayer player, Session session) {
        // Adds one for the primary, which is kept out of the readers list.
        int readerCount = session.readers().size() + 1;
        int credentialCount = session.credentials().size();
        sendHud(player, Component.m_237110_("message.sa_decor.structure_access.electronic_summary", session.hasTarget() ? 1 : 0, readerCount, credentialCount));
    }

    private static void clickSound(ServerLevel level, BlockPos pos, boolean add) {
        // A higher pitch marks an add or confirm, and a lower pitch marks a removal.
        level.m_5594_(null, pos, SoundEvents.f_12490_.m_203334_(), SoundSource.BLOCKS, 0.45F, add ? 1.25F : 0.75F);
    }

    public static boolean canConfigure(ServerPlayer player) {
        // Null-safe permission gate; either condition is enough.
        return player != null && (player.m_7500_() || player.m_20310_(2));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // The level flag check keeps clearing to the server side; the HUD message needs a
        // ServerPlayer because it is sent as a packet.
        if (!level.f_46443_ && player.m_6144_()) {
            clearSession(stack);
            if (player instanceof ServerPlayer serverPlayer) {
                sendHud(serverPlayer, Component.m_237115_("message.sa_decor.structure_access.selection_cleared"));
            }
            return InteractionResultHolder.m_19090_(stack);
        }

        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.sa_decor.structure_access_tool.line1").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_decor.structure_access_tool.line2").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_decor.structure_access_tool.line3").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_decor.structure_access_tool.line4").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.sa_decor.structure_access_tool.line5").m_130940_(ChatFormatting.DARK_GRAY));

        // Shows the primary from the stack NBT; any mode other than MECHANICAL is labeled
        // electronic.
        Session session = loadSession(stack);
        if (session != null) {
            String modeKey = session.mode() == StructureAccessMode.MECHANICAL
                    ? "tooltip.sa_decor.structure_access_tool.selected_mechanical"
                    : "tooltip.sa_decor.structure_access_tool.selected_electronic";
            tooltip.add(Component.m_237110_(modeKey, session.primary().m_123341_(), session.primary().m_123342_(), session.primary().m_123343_())
                    .m_130940_(ChatFormatting.AQUA));
        }
    }

    @Nullable
    private static Session loadSession(ItemStack stack) {
        // Returns null when the session compound or its primary entry is absent, so a partial tag
        // reads as no session.
        if (!stack.m_41782_() || stack.m_41783_() == null || !stack.m_41783_().m_128425_(SESSION_TAG, 10)) {
            return null;
        }

        CompoundTag tag = stack.m_41783_().m_128469_(SESSION_TAG);
        if (!tag.m_128425_(PRIMARY_TAG, 4)) {
            return null;
        }

        // A missing target entry or a false HAS_TARGET gives a null target, and a face name that
        // does not parse falls back to NORTH.
        return new Session(
                StructureAccessMode.byId(tag.m_128451_(MODE_TAG)),
                tag.m_128461_(DIM_TAG),
                BlockPos.m_122022_(tag.m_128454_(PRIMARY_TAG)),
                tag.m_128471_(HAS_TARGET_TAG) && tag.m_128425_(TARGET_TAG, 4) ? BlockPos.m_122022_(tag.m_128454_(TARGET_TAG)) : null,
                Direction.m_122402_(tag.m_128461_(FACE_TAG)) == null ? Direction.NORTH : Direction.m_122402_(tag.m_128461_(FACE_TAG)),
                tag.m_128457_(HIT_X_TAG),
                tag.m_128457_(HIT_Y_TAG),
                tag.m_128457_(HIT_Z_TAG),
                readPositions(tag, READERS_TAG),
                readPositions(tag, CREDENTIALS_TAG));
    }

    /**
     * Writes a whole new compound each time, replacing the previous one, so stale fields do not
     * linger; TARGET_TAG is written only when a target exists.
     */
    private static void saveSession(ItemStack stack, Session session) {
        CompoundTag sessionTag = new CompoundTag();
        sessionTag.m_128405_(MODE_TAG, session.mode().ordinal());
        sessionTag.m_128359_(DIM_TAG, session.dimension());
        sessionTag.m_128356_(PRIMARY_TAG, session.primary().m_121878_());
        sessionTag.m_128379_(HAS_TARGET_TAG, session.hasTarget());
        if (session.hasTarget()) {
            sessionTag.m_128356_(TARGET_TAG, session.target().m_121878_());
        }
        sessionTag.m_128359_(FACE_TAG, session.face().m_122433_());
        sessionTag.m_128350_(HIT_X_TAG, session.hitX());
        sessionTag.m_128350_(HIT_Y_TAG, session.hitY());
        sessionTag.m_128350_(HIT_Z_TAG, session.hitZ());
        sessionTag.m_128365_(READERS_TAG, writePositions(session.readers()));
        sessionTag.m_128365_(CREDENTIALS_TAG, writePositions(session.credentials()));
        stack.m_41784_().m_128365_(SESSION_TAG, sessionTag);
    }

    /**
     * Each position is wrapped in its own compound as its packed long under POS_TAG, the shape
     * readPositions expects.
     */
    private static ListTag writePositions(List<BlockPos> positions) {
        ListTag tag = new ListTag();
        for (BlockPos pos : positions) {
            CompoundTag entry = new CompoundTag();
            entry.m_128356_(POS_TAG, pos.m_121878_());
            tag.add(entry);
        }
        return tag;
    }

    /**
     * A missing or wrong-typed list yields an empty list, and entries without a POS_TAG value are
     * skipped rather than failing the whole load.
     */
    private static List<BlockPos> readPositions(CompoundTag sessionTag, String key) {
        List<BlockPos> positions = new ArrayList<>();
        if (!sessionTag.m_128425_(key, 9)) {
            return positions;
        }

        ListTag tag = sessionTag.m_128437_(key, 10);
        for (int i = 0; i < tag.size(); i++) {
            CompoundTag entry = tag.m_128728_(i);
            if (!entry.m_128425_(POS_TAG, 4)) {
                continue;
            }
            positions.add(BlockPos.m_122022_(entry.m_128454_(POS_TAG)));
        }
        return positions;
    }

    /**
     * Removes only the session compound and leaves other stack NBT untouched; a stack with no tag
     * is left as is.
     */
    public static void clearSession(ItemStack stack) {
        if (!stack.m_41782_() || stack.m_41783_() == null) {
            return;
        }
        stack.m_41783_().m_128473_(SESSION_TAG);
    }

    private static void sendHud(ServerPlayer player, Component message) {
        SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 50));
    }

    /**
     * Immutable snapshot of a session; every change goes through a with-method followed by
     * saveSession. Mechanical sessions set target equal to primary, while electronic sessions
     * start with no target.
     */
    private record Session(StructureAccessMode mode, String dimension, BlockPos primary, @Nullable BlockPos target,
                           Direction face, float hitX, float hitY, float hitZ, List<BlockPos> readers,
                           List<BlockPos> credentials) {
        /**
         * Null dimension becomes empty, null face becomes NORTH, null lists become empty, and
         * lists are copied into immutable lists; primary goes through m_7949_, so it must not be
         * null.
         */
        private Session {
            dimension = dimension == null ? "" : dimension;
            primary = primary.m_7949_();
            face = face == null ? Direction.NORTH : face;
            readers = List.copyOf(readers == null ? List.of() : readers);
            credentials = List.copyOf(credentials == null ? List.of() : credentials);
        }

        static Session mechanical(String dimension, BlockPos target, Direction face, float hitX, float hitY, float hitZ) {
            // The lock target serves as both primary and target here, so hasTarget is true for
            // mechanical sessions.
            return new Session(StructureAccessMode.MECHANICAL, dimension, target, target, face, hitX, hitY, hitZ, List.of(), List.of());
        }

        static Session electronic(String dimension, BlockPos primary) {
            return new Session(StructureAccessMode.ELECTRONIC, dimension, primary, null, Direction.NORTH, 0.5F, 0.5F, 0.5F, List.of(), List.of());
        }

        boolean hasTarget() {
            return target != null;
        }

        Session withCredentials(List<BlockPos> newCredentials) {
            return new Session(mode, dimension, primary, target, face, hitX, hitY, hitZ, readers, newCredentials);
        }

        Session withReaders(List<BlockPos> newReaders) {
            return new Session(mode, dimension, primary, target, face, hitX, hitY, hitZ, newReaders, credentials);
        }

        Session withTarget(BlockPos newTarget) {
            return new Session(mode, dimension, primary, newTarget, face, hitX, hitY, hitZ, readers, credentials);
        }
    }
}
