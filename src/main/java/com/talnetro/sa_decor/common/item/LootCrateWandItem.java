/*
 * Marks blocks with loot profiles on the server. A block can become a loot crate carrying a
 * profile id, or get a loose-loot profile stored for its position in per-level saved data. Block
 * clicks go through handleBlockUse, which checks admin permission and sends the click to the
 * single, radius or area handler by batch mode. The batch handlers run handleSingleBlockUse on
 * each position with feedback off and count changes by comparing profiles before and after. Wand
 * settings live in the stack's tag. Undo records go into two static per-player maps, and undoLast
 * replays the newest action.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.loot.DecorLooseLootSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootAdminPermissions;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.menu.LootCrateWandMenu;
import com.talnetro.sa_decor.common.menu.LootManagerMenu;
import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.ClientboundManualLooseLootStatePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkHooks;

public class LootCrateWandItem extends Item {

    /**
     * Tag keys on the wand stack; every wand setting is read from and written to these keys.
     */
    private static final String SELECTED_CONFIG_TAG = "selected_config_id";
    private static final String SELECTED_MODE_TAG = "selected_mode";
    private static final String BATCH_MODE_TAG = "batch_mode";
    private static final String BATCH_RADIUS_TAG = "batch_radius";
    private static final String AREA_CORNER_TAG = "area_corner";
    private static final String AREA_DIMENSION_TAG = "area_dimension";
    private static final String COPIED_LOCK_TAG = "copied_locked";
    /**
     * Caps on one batch pass, the area box size, the stored undo actions per player, and the
     * targets kept in one undo action.
     */
    private static final int MAX_BATCH_TARGETS = 512;
    private static final int MAX_AREA_VOLUME = 4096;
    private static final int MAX_UNDO_HISTORY = 20;
    private static final int MAX_UNDO_TARGETS_PER_ACTION = 512;
    /**
     * Undo history per player, held only in memory and shared by all wand stacks. The newest
     * action is at the front of each deque, and pushUndoAction trims each deque to
     * MAX_UNDO_HISTORY.
     */
    private static final java.util.Map<java.util.UUID, java.util.Deque<WandUndoAction>> UNDO_HISTORY = new java.util.HashMap<>();
    /**
     * A player has an entry here only between beginBatchUndo and endBatchUndo. While it exists,
     * rememberUndo appends to this list instead of pushing a separate action.
     */
    private static final java.util.Map<java.util.UUID, java.util.List<WandUndo>> ACTIVE_BATCH_UNDO = new java.util.HashMap<>();

    private enum UndoKind {
        CONTAINER,
        LOOSE_LOOT
    }

    /**
     * Stores the dimension as an id string and the position packed into a long, so undo can find
     * the level later. A blank previousProfile means the spot had no marker, and undo then removes
     * the marker instead of restoring one.
     */
    private record WandUndo(UndoKind kind, String dimension, long packedPos, String previousProfile, boolean previousLocked) {
    }

    private record WandUndoAction(List<WandUndo> targets) {
        /**
         * Turns a null list into an empty list and copies the rest into an unmodifiable list, so
         * later changes to the batch list cannot alter a stored action.
         */
        private WandUndoAction {
            targets = targets == null ? List.of() : List.copyOf(targets);
        }
    }

    public enum WandMode {
        CONTAINER,
        LOOSE_LOOT
    }

    public enum BatchMode {
        SINGLE,
        SAME_BLOCK_RADIUS,
        AREA
    }

    public LootCrateWandItem(Properties properties) {
        super(properties);
    }

    /**
     * Drops one player's history and any open batch list; a null id does nothing.
     */
    public static void clearRuntimeState(UUID playerId) {
        if (playerId == null) {
            return;
        }
        UNDO_HISTORY.remove(playerId);
        ACTIVE_BATCH_UNDO.remove(playerId);
    }

    /**
     * Empties both undo maps for every player at once.
     */
    public static void clearAllRuntimeState() {
        UNDO_HISTORY.clear();
        ACTIVE_BATCH_UNDO.clear();
    }

    /**
     * When the level's f_46443_ flag is set, the method returns SUCCESS without doing anything.
     * Otherwise it needs a ServerLevel and a ServerPlayer, returns CONSUME if either is missing,
     * and hands the stack and clicked position to handleBlockUse.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResult.CONSUME;
        }
        if (!(context.m_43723_() instanceof ServerPlayer player)) {
            return InteractionResult.CONSUME;
        }
        return handleBlockUse(serverLevel, player, context.m_43722_(), context.m_8083_().m_7949_());
    }

    /**
     * The permission check runs before the mode is read. A player without rights gets only a HUD
     * message, and no stack tag or world data is touched.
     */
    public static InteractionResult handleBlockUse(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos clickedPos) {
        if (!canUseAdminWand(player)) {
            sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.no_permission").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        BatchMode batchMode = getBatchMode(stack);
        if (batchMode == BatchMode.AREA) {
            return handleAreaMode(level, player, stack, clickedPos);
        }
        if (batchMode == BatchMode.SAME_BLOCK_RADIUS) {
            return handleSameBlockRadius(level, player, stack, clickedPos);
        }
        return handleSingleBlockUse(level, player, stack, clickedPos, true);
    }

    /**
     * Admin rights come from DecorLootAdminPermissions; the same check guards the profile manager
     * screen.
     */
    private static boolean canUseAdminWand(ServerPlayer player) {
        return DecorLootAdminPermissions.canManage(player);
    }

    /**
     * Used by the batch handlers before they loop. getOrSelectConfigId may pick the first sorted
     * profile and store it, and a blank result means no profiles exist. A stored id that is no
     * longer known is cleared, so the next use selects again.
     */
    private static boolean hasValidSelectedProfile(ItemStack stack, ServerPlayer player) {
        String selectedConfigId = getOrSelectConfigId(stack, player);
        if (selectedConfigId.isBlank()) {
            sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.select_profile").m_130940_(ChatFormatting.RED));
            return false;
        }
        if (DecorLootConfigManager.has(selectedConfigId)) {
            return true;
        }
        sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.missing_profile", selectedConfigId).m_130940_(ChatFormatting.RED));
        clearSelectedConfigId(stack);
        return false;
    }

    /**
     * Handles one position and returns CONSUME on every path, so callers cannot tell from the
     * result whether anything changed. With feedback false, all chat and HUD messages are skipped;
     * the batch loops pass false.
     */
    private static InteractionResult handleSingleBlockUse(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos clickedPos, boolean feedback) {
        if (getWandMode(stack) == WandMode.LOOSE_LOOT) {
            return useLooseLootMode(level, player, stack, clickedPos, feedback);
        }

        // Container mode works only on blocks that DecorLootTargeting accepts as loot containers.
        Optional<DecorLootTargeting.Target> targetOptional = DecorLootTargeting.findLootContainer(level, clickedPos);
        if (targetOptional.isEmpty()) {
            if (feedback) {
                player.m_5661_(Component.m_237115_("message.sa_decor.loot_wand.unsupported_container")
                        .m_130940_(ChatFormatting.RED), false);
            }
            return InteractionResult.CONSUME;
        }

        // A blank id means getOrSelectConfigId has already told the player that no profiles exist,
        // so no further message is sent.
        String selectedConfigId = getOrSelectConfigId(stack, player);
        if (selectedConfigId.isBlank()) {
            return InteractionResult.CONSUME;
        }
        if (!DecorLootConfigManager.has(selectedConfigId)) {
            if (feedback) {
                player.m_5661_(Component.m_237110_("message.sa_decor.loot_wand.missing_profile", selectedConfigId)
                        .m_130940_(ChatFormatting.RED), false);
            }
            clearSelectedConfigId(stack);
            return InteractionResult.CONSUME;
        }

        DecorLootTargeting.Target target = targetOptional.get();
        // Loose-loot and crate markers must not overlap. A position with a manual loose profile is
        // refused here, and useLooseLootMode refuses the reverse case.
        String looseProfile = DecorLooseLootSavedData.get(level).getManualProfile(target.pos());
        if (!looseProfile.isBlank()) {
            if (feedback) {
                sendHud(player, Component.m_237113_("This block is already Loose Loot (" + looseProfile + "). Remove the Loose Loot marker before assigning a Loot Crate.")
                        .m_130940_(ChatFormatting.RED));
            }
            return InteractionResult.CONSUME;
        }
        // Crates assigned by the wand always start unlocked, and the stack's copied lock flag is
        // reset along with it.
        boolean locked = false;
        setCopiedLocked(stack, false);
        // The undo entry is recorded before markAsLootCrate runs, so it holds the container's
        // previous config id and lock state.
        rememberUndo(player, level, target.pos(), UndoKind.CONTAINER, target.data().configId(), target.data().isLocked());
        DecorLootInteraction.markAsLootCrate(level, target, selectedConfigId, locked, true);

        if (feedback) {
            player.m_5661_(Component.m_237110_(
                            "message.sa_decor.loot_wand.container_marked",
                            target.pos().m_123341_(),
                            target.pos().m_123342_(),
                            target.pos().m_123343_(),
                            selectedConfigId,
                            locked ? Component.m_237115_("message.sa_decor.loot_wand.locked_suffix") : Component.m_237119_()
                    )
                    .m_130940_(ChatFormatting.GREEN), false);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Scans a cube of side 2*radius+1 around the click. For example, radius 2 examines 5*5*5 = 125
     * positions, and radius 6, the clamp maximum, examines 13^3 = 2197. Only positions that hold
     * the same block as the clicked one are handled, and all three loops stop once changed reaches
     * MAX_BATCH_TARGETS.
     */
    private static InteractionResult handleSameBlockRadius(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos clickedPos) {
        int radius = getBatchRadius(stack);
        BlockState sourceState = level.m_8055_(clickedPos);
        // The clicked state is rejected with the air message when m_60795_ is true, because every
        // match in the cube is compared against it.
        if (sourceState.m_60795_()) {
            sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.air").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        // In loose mode with m_6144_ true, the pass only removes markers, so no selected profile
        // is needed.
        boolean removingLoose = getWandMode(stack) == WandMode.LOOSE_LOOT && player.m_6144_();
        if (!removingLoose && !hasValidSelectedProfile(stack, player)) {
            return InteractionResult.CONSUME;
        }

        int changed = 0;
        int examined = 0;
        // Opens a batch so that each rememberUndo in the loop joins one list. endBatchUndo then
        // pushes that list as a single undo step.
        beginBatchUndo(player);
        for (int x = clickedPos.m_123341_() - radius; x <= clickedPos.m_123341_() + radius && changed < MAX_BATCH_TARGETS; x++) {
            for (int y = clickedPos.m_123342_() - radius; y <= clickedPos.m_123342_() + radius && changed < MAX_BATCH_TARGETS; y++) {
                for (int z = clickedPos.m_123343_() - radius; z <= clickedPos.m_123343_() + radius && changed < MAX_BATCH_TARGETS; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    examined++;
                    // Skips positions where m_46805_ is false and positions whose block differs
                    // from the source block.
                    if (!level.m_46805_(pos) || level.m_8055_(pos).m_60734_() != sourceState.m_60734_()) {
                        continue;
                    }

                    if (getWandMode(stack) == WandMode.LOOSE_LOOT && player.m_6144_()) {
                        DecorLooseLootSavedData looseData = DecorLooseLootSavedData.get(level);
                        String previous = looseData.getManualProfile(pos);
                        // An undo entry is recorded and a counted change made only when a marker
                        // existed and removeManualProfile reports it was removed.
                        if (!previous.isBlank() && looseData.removeManualProfile(pos)) {
                            rememberUndo(player, level, pos, UndoKind.LOOSE_LOOT, previous, false);
                            SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                            changed++;
                        }
                    } else {
                        // handleSingleBlockUse gives no change signal, so a change is found by
                        // reading both profiles before and after the call. Re-applying the profile
                        // a crate already has counts as no change, though an undo entry is still
                        // recorded.
                        String beforeLooseProfile = DecorLooseLootSavedData.get(level).getManualProfile(pos);
                        String beforeContainerProfile = DecorLootTargeting.findLootContainer(level, pos)
                                .filter(target -> target.data().isMarkedAsLootCrate())
                                .map(target -> target.data().configId())
                                .orElse("");
                        handleSingleBlockUse(level, player, stack, pos, false);
                        String afterLooseProfile = DecorLooseLootSavedData.get(level).getManualProfile(pos);
                        String afterContainerProfile = DecorLootTargeting.findLootContainer(level, pos)
                                .filter(target -> target.data().isMarkedAsLootCrate())
                                .map(target -> target.data().configId())
                                .orElse("");
                        if (!beforeLooseProfile.equals(afterLooseProfile) || !beforeContainerProfile.equals(afterContainerProfile)) {
                            changed++;
                        }
                    }
                }
            }
        }
        endBatchUndo(player);

        sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.batch_done", changed, examined).m_130940_(ChatFormatting.GREEN));
        return InteractionResult.CONSUME;
    }

    /**
     * Works in two clicks. The first click stores a corner and its dimension on the stack, and the
     * second click handles the box between the two corners. With m_6144_ true and a corner already
     * stored, the click cancels the selection instead.
     */
    private static InteractionResult handleAreaMode(ServerLevel level, ServerPlayer player, ItemStack stack, BlockPos clickedPos) {
        if (player.m_6144_() && hasAreaCorner(stack)) {
            clearAreaCorner(stack);
            sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.area_cancelled").m_130940_(ChatFormatting.YELLOW));
            return InteractionResult.CONSUME;
        }
        if (!hasAreaCorner(stack)) {
            setAreaCorner(stack, level, clickedPos);
            sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.area_first",
                    clickedPos.m_123341_(), clickedPos.m_123342_(), clickedPos.m_123343_()).m_130940_(ChatFormatting.AQUA));
            return InteractionResult.CONSUME;
        }

        // A second click in a different dimension than the stored corner discards the corner
        // rather than spanning dimensions.
        if (!level.m_46472_().m_135782_().toString().equals(getAreaDimension(stack))) {
            clearAreaCorner(stack);
            sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.area_dimension").m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }
        // The profile check runs before the corner is cleared, so a missing profile leaves the
        // first corner in place for a retry.
        if (!hasValidSelectedProfile(stack, player)) {
            return InteractionResult.CONSUME;
        }

        BlockPos first = getAreaCorner(stack);
        // The corner is cleared before the volume check, so an oversized box must be started again
        // from the first click.
        clearAreaCorner(stack);
        int minX = Math.min(first.m_123341_(), clickedPos.m_123341_());
        int minY = Math.min(first.m_123342_(), clickedPos.m_123342_());
        int minZ = Math.min(first.m_123343_(), clickedPos.m_123343_());
        int maxX = Math.max(first.m_123341_(), clickedPos.m_123341_());
        int maxY = Math.max(first.m_123342_(), clickedPos.m_123342_());
        int maxZ = Math.max(first.m_123343_(), clickedPos.m_123343_());
        // The product is computed in long to avoid int overflow for far-apart corners. For
        // example, corners (0,64,0) and (9,70,9) give 10*7*10 = 700 and pass, while a 16*16*17 box
        // gives 4352 and is rejected.
        long volume = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        if (volume > MAX_AREA_VOLUME) {
            sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.area_too_large", MAX_AREA_VOLUME).m_130940_(ChatFormatting.RED));
            return InteractionResult.CONSUME;
        }

        int changed = 0;
        beginBatchUndo(player);
        for (int x = minX; x <= maxX && changed < MAX_BATCH_TARGETS; x++) {
            for (int y = minY; y <= maxY && changed < MAX_BATCH_TARGETS; y++) {
                for (int z = minZ; z <= maxZ && changed < MAX_BATCH_TARGETS; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Skips positions where m_46805_ is false and positions whose state has
                    // m_60795_ true.
                    if (!level.m_46805_(pos) || level.m_8055_(pos).m_60795_()) {
                        continue;
                    }
                    // In container mode, positions that are not loot containers are skipped before
                    // the before/after reads. In loose mode, every remaining position goes through
                    // handleSingleBlockUse.
                    if (getWandMode(stack) == WandMode.CONTAINER && DecorLootTargeting.findLootContainer(level, pos).isEmpty()) {
                        continue;
                    }
                    String beforeLooseProfile = DecorLooseLootSavedData.get(level).getManualProfile(pos);
                    String beforeContainerProfile = DecorLootTargeting.findLootContainer(level, pos)
                            .filter(target -> target.data().isMarkedAsLootCrate())
                            .map(target -> target.data().configId())
                            .orElse("");
                    handleSingleBlockUse(level, player, stack, pos, false);
                    String afterLooseProfile = DecorLooseLootSavedData.get(level).getManualProfile(pos);
                    String afterContainerProfile = DecorLootTargeting.findLootContainer(level, pos)
                            .filter(target -> target.data().isMarkedAsLootCrate())
                            .map(target -> target.data().configId())
                            .orElse("");
                    if (!beforeLooseProfile.equals(afterLooseProfile) || !beforeContainerProfile.equals(afterContainerProfile)) {
                        changed++;
                    }
                }
            }
        }
        endBatchUndo(player);

        sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.area_done", changed).m_130940_(ChatFormatting.GREEN));
        return InteractionResult.CONSUME;
    }

    /**
     * With m_6144_ true, the method removes the loose marker at the position. Otherwise it assigns
     * the selected profile there. After each change it broadcasts the new marker state to nearby
     * players so their clients stay in sync with the saved data.
     */
    private static InteractionResult useLooseLootMode(ServerLevel level, ServerPlayer player, ItemStack wand, BlockPos pos, boolean feedback) {
        DecorLooseLootSavedData data = DecorLooseLootSavedData.get(level);
        if (player.m_6144_()) {
            String previousProfile = data.getManualProfile(pos);
            // On removal, undo is recorded only if a profile existed. Clicking an unmarked block
            // therefore adds nothing to the history.
            if (!previousProfile.isBlank()) {
                rememberUndo(player, level, pos, UndoKind.LOOSE_LOOT, previousProfile, false);
            }
            boolean removed = data.removeManualProfile(pos);
            if (removed) {
                SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                if (feedback) {
                    sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.loose_removed").m_130940_(ChatFormatting.YELLOW));
                }
            } else if (feedback) {
                sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.no_loose_marker").m_130940_(ChatFormatting.GRAY));
            }
            return InteractionResult.CONSUME;
        }

        // Assigning to a position whose state has m_60795_ true is refused.
        if (level.m_8055_(pos).m_60795_()) {
            if (feedback) {
                sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.air").m_130940_(ChatFormatting.RED));
            }
            return InteractionResult.CONSUME;
        }

        Optional<DecorLootTargeting.Target> containerTarget = DecorLootTargeting.findLootContainer(level, pos);
        if (containerTarget.isPresent() && containerTarget.get().data().isMarkedAsLootCrate()) {
            if (feedback) {
                sendHud(player, Component.m_237113_("This block is already a Loot Crate (" + containerTarget.get().data().configId() + "). Clear the Loot Crate before assigning Loose Loot.")
                        .m_130940_(ChatFormatting.RED));
            }
            return InteractionResult.CONSUME;
        }

        String profileId = getOrSelectConfigId(wand, player);
        // Both a blank id and an unknown id produce the same select-profile message here.
        if (profileId.isBlank() || !DecorLootConfigManager.has(profileId)) {
            if (feedback) {
                sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.select_profile").m_130940_(ChatFormatting.RED));
            }
            return InteractionResult.CONSUME;
        }

        // The prior manual profile may be blank; in that case undoing this step removes the marker
        // instead of restoring one.
        rememberUndo(player, level, pos, UndoKind.LOOSE_LOOT, data.getManualProfile(pos), false);
        data.setManualProfile(pos, profileId);
        SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, true, false, profileId));
        if (feedback) {
            sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.loose_applied", profileId).m_130940_(ChatFormatting.GREEN));
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Handles use of the item when no block is targeted, and opens a menu on the server side. With
     * m_6144_ true it opens the profile manager, which needs admin rights; otherwise it opens the
     * wand settings menu built from the stack's mode, batch mode and radius.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            return InteractionResultHolder.m_19090_(stack);
        }
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return InteractionResultHolder.m_19096_(stack);
        }

        // With no profiles loaded, no menu opens, because both menus are built from this list.
        List<String> configIds = getSortedConfigIds();
        if (configIds.isEmpty()) {
            serverPlayer.m_5661_(Component.m_237115_("message.sa_decor.loot_wand.no_profiles")
                    .m_130940_(ChatFormatting.RED), false);
            return InteractionResultHolder.m_19096_(stack);
        }

        String selectedConfigId = getOrSelectConfigId(stack, serverPlayer);
        // indexOf returns -1 for an id not in the list, and the max maps that to 0. For example,
        // with ids [alpha, beta] and "gamma" selected, the menu opens on alpha.
        int selectedIndex = Math.max(0, configIds.indexOf(selectedConfigId));
        List<LootManagerMenu.ProfileSnapshot> managerProfiles = LootManagerMenu.buildProfiles(configIds);
        if (serverPlayer.m_6144_()) {
            if (!DecorLootAdminPermissions.canManage(serverPlayer)) {
                serverPlayer.m_5661_(Component.m_237115_("message.sa_decor.loot_wand.edit_permission")
                        .m_130940_(ChatFormatting.RED), false);
                return InteractionResultHolder.m_19096_(stack);
            }
            // The menu factory and the buffer writer get the same profiles, hand and index. This
            // keeps the server menu and the screen data sent to the client in agreement.
            NetworkHooks.openScreen(serverPlayer,
                    new SimpleMenuProvider(
                            (containerId, inventory, ignoredPlayer) -> new LootManagerMenu(containerId, inventory, hand == InteractionHand.MAIN_HAND, managerProfiles, selectedIndex),
                            Component.m_237115_("gui.sa_decor.loot_manager.title")),
                    buffer -> LootManagerMenu.writeScreenData(buffer, hand, managerProfiles, selectedIndex));
            return InteractionResultHolder.m_19096_(stack);
        }
        WandMode mode = getWandMode(stack);
        BatchMode batchMode = getBatchMode(stack);
        int batchRadius = getBatchRadius(stack);
        // The wand menu's constructor arguments and its writeScreenData arguments must stay in the
        // same sets, for the same reason.
        NetworkHooks.openScreen(serverPlayer,
                new SimpleMenuProvider(
                                (containerId, inventory, ignoredPlayer) -> new LootCrateWandMenu(
                                        containerId,
                                        inventory,
                                        LootCrateWandMenu.Target.WAND,
                                        hand == InteractionHand.MAIN_HAND,
                                        configIds,
                                        selectedIndex,
                                        mode,
                                        batchMode,
                                        batchRadius),
                        Component.m_237115_("gui.sa_decor.loot_wand.title")),
                buffer -> LootCrateWandMenu.writeScreenData(buffer, LootCrateWandMenu.Target.WAND, hand, configIds, selectedIndex, mode, batchMode, batchRadius));
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * A null previousProfile is stored as blank, so undo reads it as no marker. Inside an open
     * batch, entries past MAX_UNDO_TARGETS_PER_ACTION are dropped without notice. Outside a batch,
     * each call becomes its own one-target action.
     */
    private static void rememberUndo(ServerPlayer player, ServerLevel level, BlockPos pos, UndoKind kind, String previousProfile, boolean previousLocked) {
        if (player == null || level == null || pos == null) {
            return;
        }
        WandUndo undo = new WandUndo(
                kind,
                level.m_46472_().m_135782_().toString(),
                pos.m_121878_(),
                previousProfile == null ? "" : previousProfile,
                previousLocked);
        java.util.List<WandUndo> batch = ACTIVE_BATCH_UNDO.get(player.m_20148_());
        if (batch != null) {
            if (batch.size() < MAX_UNDO_TARGETS_PER_ACTION) {
                batch.add(undo);
            }
            return;
        }
        pushUndoAction(player.m_20148_(), java.util.List.of(undo));
    }

    /**
     * Replaces any batch list still open for this player, and whatever that list held is
     * discarded.
     */
    private static void beginBatchUndo(ServerPlayer player) {
        if (player != null) {
            ACTIVE_BATCH_UNDO.put(player.m_20148_(), new java.util.ArrayList<>());
        }
    }

    /**
     * A batch that recorded nothing pushes no action, so a pass that changed nothing leaves the
     * history as it was.
     */
    private static void endBatchUndo(ServerPlayer player) {
        if (player == null) {
            return;
        }
        java.util.List<WandUndo> batch = ACTIVE_BATCH_UNDO.remove(player.m_20148_());
        if (batch != null && !batch.isEmpty()) {
            pushUndoAction(player.m_20148_(), batch);
        }
    }

    /**
     * Adds the action at the front and removes from the back until at most MAX_UNDO_HISTORY
     * remain. The 21st push therefore drops the oldest action.
     */
    private static void pushUndoAction(java.util.UUID playerId, java.util.List<WandUndo> targets) {
        if (playerId == null || targets == null || targets.isEmpty()) {
            return;
        }
        java.util.Deque<WandUndoAction> history = UNDO_HISTORY.computeIfAbsent(playerId, ignored -> new java.util.ArrayDeque<>());
        history.addFirst(new WandUndoAction(targets));
        while (history.size() > MAX_UNDO_HISTORY) {
            history.removeLast();
        }
    }

    /**
     * Pops the newest action and never puts it back, even if no target could be restored. An empty
     * deque is removed from the map so the player has no leftover entry.
     */
    public static boolean undoLast(ServerPlayer player) {
        if (player == null) {
            return false;
        }
        java.util.Deque<WandUndoAction> history = UNDO_HISTORY.get(player.m_20148_());
        WandUndoAction action = history == null ? null : history.pollFirst();
        if (history != null && history.isEmpty()) {
            UNDO_HISTORY.remove(player.m_20148_());
        }
        if (action == null || action.targets().isEmpty()) {
            sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.nothing_undo").m_130940_(ChatFormatting.GRAY));
            return false;
        }
        int restored = 0;
        java.util.List<WandUndo> targets = action.targets();
        // Restore in reverse order of recording
        for (int index = targets.size() - 1; index >= 0; index--) {
            if (applyUndoTarget(player, targets.get(index))) {
                restored++;
            }
        }
        // Any target that could not be restored counts toward the gap between restored and
        // targets.size(). A partial restore shows in yellow, a full one in green.
        if (restored <= 0) {
            sendHud(player, Component.m_237115_("message.sa_decor.loot_wand.undo_failed").m_130940_(ChatFormatting.RED));
            return false;
        }
        sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.undo_batch", restored, targets.size())
                .m_130940_(restored == targets.size() ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        return true;
    }

    /**
     * Rebuilds the level key from the stored dimension string and unpacks the position. It fails
     * when the level is not found or m_46805_ is false for the position. Any exception, such as a
     * malformed id, also counts as not restored.
     */
    private static boolean applyUndoTarget(ServerPlayer player, WandUndo undo) {
        try {
            ResourceLocation dimensionId = new ResourceLocation(undo.dimension());
            ResourceKey<Level> key = ResourceKey.m_135785_(Registries.f_256858_, dimensionId);
            ServerLevel level = player.f_8924_.m_129880_(key);
            if (level == null) {
                return false;
            }
            BlockPos pos = BlockPos.m_122022_(undo.packedPos());
            if (!level.m_46805_(pos)) {
                return false;
            }
            // Loose entries restore or remove the manual profile and notify nearby players in
            // either case.
            if (undo.kind() == UndoKind.LOOSE_LOOT) {
                DecorLooseLootSavedData data = DecorLooseLootSavedData.get(level);
                if (undo.previousProfile().isBlank()) {
                    data.removeManualProfile(pos);
                    SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, false, false));
                    return true;
                }
                data.setManualProfile(pos, undo.previousProfile());
                SADecorNetwork.sendToPlayersNear(level, pos, new ClientboundManualLooseLootStatePacket(pos, true, false, undo.previousProfile()));
                return true;
            }

            Optional<DecorLootTargeting.Target> targetOptional = DecorLootTargeting.findLootContainer(level, pos);
            if (targetOptional.isEmpty()) {
                return false;
            }
            DecorLootTargeting.Target target = targetOptional.get();
            // A blank previous profile means the container was not a crate before the change, so
            // its marker is cleared entirely.
            if (undo.previousProfile().isBlank()) {
                DecorLootTargeting.clearTarget(level, target);
                return true;
            }
            // Both lock fields take the single recorded lock flag, and the target is saved after
            // the fields are set.
            DecorLootrCompat.invalidateContainer(level, target);
            target.data().setConfigId(undo.previousProfile());
            target.data().setLocked(undo.previousLocked());
            target.data().setRespawnLocked(undo.previousLocked());
            DecorLootTargeting.saveTarget(level, target);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Messages go through the mod's HUD packet rather than chat, and null players or messages are
     * ignored.
     */
    public static void sendHud(ServerPlayer player, Component message) {
        if (player == null || message == null) {
            return;
        }
        SADecorNetwork.sendToPlayer(player, new ClientboundHudMessagePacket(message, 25));
    }

    /**
     * Returns the stored id if it is still known. Otherwise it picks the first sorted id, stores
     * it on the stack and announces it. For example, a stored "old" that has since been removed,
     * with ids [alpha, beta], becomes alpha. It returns blank when no profiles exist. Storing
     * through setSelectedConfigId also removes the copied lock tag.
     */
    private static String getOrSelectConfigId(ItemStack stack, ServerPlayer player) {
        String selectedConfigId = getSelectedConfigId(stack);
        if (!selectedConfigId.isBlank() && DecorLootConfigManager.has(selectedConfigId)) {
            return selectedConfigId;
        }

        List<String> configIds = getSortedConfigIds();
        if (configIds.isEmpty()) {
            if (player != null) {
                player.m_5661_(Component.m_237115_("message.sa_decor.loot_wand.no_profiles")
                        .m_130940_(ChatFormatting.RED), false);
            }
            return "";
        }

        selectedConfigId = configIds.get(0);
        setSelectedConfigId(stack, selectedConfigId);
        if (player != null) {
            sendHud(player, Component.m_237110_("message.sa_decor.loot_wand.selected_profile", selectedConfigId));
        }
        return selectedConfigId;
    }

    /**
     * Skips null configs and null or blank ids, then sorts by String natural order, which is
     * case-sensitive; for example, "Zeta" sorts before "alpha".
     */
    public static List<String> getSortedConfigIds() {
        List<String> configIds = new ArrayList<>();
        for (DecorLootConfig config : DecorLootConfigManager.values()) {
            if (config != null && config.id() != null && !config.id().isBlank()) {
                configIds.add(config.id());
            }
        }
        configIds.sort(Comparator.naturalOrder());
        return configIds;
    }

    /**
     * A stack for which m_41782_ is false reads as no selection, and stored ids are trimmed before
     * they are returned.
     */
    public static String getSelectedConfigId(ItemStack stack) {
        if (!stack.m_41782_()) {
            return "";
        }
        return stack.m_41784_().m_128461_(SELECTED_CONFIG_TAG).trim();
    }

    /**
     * Changing the selection always removes the copied lock tag, so a lock flag never carries over
     * to another profile.
     */
    public static void setSelectedConfigId(ItemStack stack, String configId) {
        stack.m_41784_().m_128359_(SELECTED_CONFIG_TAG, configId == null ? "" : configId.trim());
        stack.m_41784_().m_128473_(COPIED_LOCK_TAG);
    }

    public static void clearSelectedConfigId(ItemStack stack) {
        if (stack.m_41782_()) {
            stack.m_41784_().m_128473_(SELECTED_CONFIG_TAG);
        }
    }

    /**
     * An empty or unknown stored name makes valueOf throw, and that case falls back to CONTAINER,
     * as does a stack for which m_41782_ is false.
     */
    public static WandMode getWandMode(ItemStack stack) {
        if (!stack.m_41782_()) {
            return WandMode.CONTAINER;
        }
        String stored = stack.m_41784_().m_128461_(SELECTED_MODE_TAG).trim();
        try {
            return WandMode.valueOf(stored);
        } catch (Exception ignored) {
            return WandMode.CONTAINER;
        }
    }

    /**
     * A null mode is stored as CONTAINER.
     */
    public static void setWandMode(ItemStack stack, WandMode mode) {
        stack.m_41784_().m_128359_(SELECTED_MODE_TAG, (mode == null ? WandMode.CONTAINER : mode).name());
    }

    // Batch modes are disabled; the wand always works on a single target
    public static BatchMode getBatchMode(ItemStack stack) {
        return BatchMode.SINGLE;
    }

    /**
     * Stores SINGLE whatever mode is passed, and clears any pending area corner so no half-made
     * selection remains.
     */
    public static void setBatchMode(ItemStack stack, BatchMode mode) {
        stack.m_41784_().m_128359_(BATCH_MODE_TAG, BatchMode.SINGLE.name());
        clearAreaCorner(stack);
    }

    /**
     * The stored radius is clamped on both read and write, so values below 1 read as 1 and values
     * above 6 read as 6.
     */
    public static int getBatchRadius(ItemStack stack) {
        return Mth.m_14045_(stack.m_41784_().m_128451_(BATCH_RADIUS_TAG), 1, 6);
    }

    public static void setBatchRadius(ItemStack stack, int radius) {
        stack.m_41784_().m_128405_(BATCH_RADIUS_TAG, Mth.m_14045_(radius, 1, 6));
    }

    public static boolean getCopiedLocked(ItemStack stack) {
        return stack.m_41782_() && stack.m_41784_().m_128471_(COPIED_LOCK_TAG);
    }

    public static void setCopiedLocked(ItemStack stack, boolean locked) {
        stack.m_41784_().m_128379_(COPIED_LOCK_TAG, locked);
    }

    /**
     * The corner counts as present only while its packed position key exists.
     */
    private static boolean hasAreaCorner(ItemStack stack) {
        return stack.m_41782_() && stack.m_41784_().m_128441_(AREA_CORNER_TAG);
    }

    /**
     * Stores the position as a packed long plus the level's dimension id. handleAreaMode compares
     * that dimension id against the level of the second click.
     */
    private static void setAreaCorner(ItemStack stack, ServerLevel level, BlockPos pos) {
        stack.m_41784_().m_128356_(AREA_CORNER_TAG, pos.m_121878_());
        stack.m_41784_().m_128359_(AREA_DIMENSION_TAG, level.m_46472_().m_135782_().toString());
    }

    private static BlockPos getAreaCorner(ItemStack stack) {
        return BlockPos.m_122022_(stack.m_41784_().m_128454_(AREA_CORNER_TAG));
    }

    private static String getAreaDimension(ItemStack stack) {
        return stack.m_41784_().m_128461_(AREA_DIMENSION_TAG);
    }

    /**
     * Removes the corner and its dimension together, so neither is left behind without the other.
     */
    private static void clearAreaCorner(ItemStack stack) {
        if (!stack.m_41782_()) {
            return;
        }
        stack.m_41784_().m_128473_(AREA_CORNER_TAG);
        stack.m_41784_().m_128473_(AREA_DIMENSION_TAG);
    }

    /**
     * Builds the tooltip from getSelectedConfigId rather than getOrSelectConfigId, so showing it
     * never selects a profile or writes to the stack. An empty selection shows as none in gray,
     * and the help lines depend on the mode.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        String selectedConfigId = getSelectedConfigId(stack);
        WandMode mode = getWandMode(stack);
        Component modeLabel = Component.m_237115_(mode == WandMode.LOOSE_LOOT
                ? "gui.sa_decor.loot_wand.mode.loose_loot"
                : "gui.sa_decor.loot_wand.mode.container");
        tooltip.add(Component.m_237110_("item.sa_decor.loot_crate_wand.mode", modeLabel)
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237110_(
                        "item.sa_decor.loot_crate_wand.profile",
                        selectedConfigId.isBlank() ? Component.m_237115_("item.sa_decor.loot_crate_wand.none") : Component.m_237113_(selectedConfigId)
                )
                .m_130940_(selectedConfigId.isBlank() ? ChatFormatting.GRAY : ChatFormatting.YELLOW));

        if (mode == WandMode.LOOSE_LOOT) {
            tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.loose_apply").m_130940_(ChatFormatting.GRAY));
            tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.loose_remove").m_130940_(ChatFormatting.GRAY));
        } else {
            tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.container_apply").m_130940_(ChatFormatting.GRAY));
        }
        tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.copy").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.seed_inventory").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.open").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.manager").m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237115_("item.sa_decor.loot_crate_wand.undo").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
