/*
 * Manages padlocks placed on doors, chests and container blocks. It maps a clicked block to one
 * canonical target position, decides whether a block may take a lock, and installs, looks up,
 * removes or breaks lock entries held in the level's MechanicalLockSavedData. Each change is
 * written to the saved data first and then pushed to nearby clients as a visual packet, so client
 * rendering follows server state. Lookups accept clicks on either half of a door or double chest,
 * and on the block where the padlock is drawn. Entries are pruned when the block at the target no
 * longer matches the recorded block id.
 */
package com.talnetro.sa_decor.common.mechanical;

import com.talnetro.sa_decor.common.access.KeycardAccessSavedData;
import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.item.MechanicalPadlockItem;
import com.talnetro.sa_decor.common.lock.DecorDoorLockManager;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.ClientboundMechanicalLockBulkPacket;
import com.talnetro.sa_decor.network.ClientboundMechanicalLockPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

public final class MechanicalLockManager {
    /**
     * Blocks in this tag never accept a padlock; isSupportedTarget checks it before any other
     * rule.
     */
    public static final TagKey<Block> MECHANICAL_LOCK_BLACKLIST = TagKey.m_203882_(
            Registries.f_256747_,
            new ResourceLocation("sa_decor", "mechanical_lock_blacklist")
    );

    private MechanicalLockManager() {
    }

    /**
     * Collapses each click on a multi-block target to one key position. Doors go through the door
     * manager's normalisation, double chests pick the lower half by x, then y, then z, and decor
     * loot containers use their reported position. Anything else uses the clicked block. The
     * result is made immutable so it can be stored.
     */
    public static BlockPos resolveTargetPos(ServerLevel level, BlockPos clickedPos) {
        BlockState state = level.m_8055_(clickedPos);
        if (DecorDoorLockManager.isLockableDoor(state)) {
            return DecorDoorLockManager.normalizeDoorPos(level, clickedPos);
        }

        if (state.m_60734_() instanceof ChestBlock
                && state.m_61138_(ChestBlock.f_51479_)
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            // Example: halves at (4,64,7) and (5,64,7) both resolve to (4,64,7), because compare
            // orders by x first, so a click on either half finds the same entry.
            BlockPos pairedPos = clickedPos.m_121945_(ChestBlock.m_51584_(state));
            return compare(clickedPos, pairedPos) <= 0 ? clickedPos.m_7949_() : pairedPos.m_7949_();
        }

        Optional<DecorLootTargeting.Target> decorTarget = DecorLootTargeting.findLootContainer(level, clickedPos);
        if (decorTarget.isPresent()) {
            return decorTarget.get().pos().m_7949_();
        }

        return clickedPos.m_7949_();
    }

    /**
     * Decides whether a padlock may be placed here. A door qualifies only if the door manager
     * allows mechanical bypass and no keycard group already claims the normalised door. Otherwise
     * a decor loot container qualifies, as does a block entity that is a MenuProvider or exposes
     * an item handler capability. Plain blocks without a block entity are refused.
     */
    public static boolean isSupportedTarget(ServerLevel level, BlockPos clickedPos) {
        BlockState state = level.m_8055_(clickedPos);
        if (state.m_204336_(MECHANICAL_LOCK_BLACKLIST)) {
            return false;
        }

        if (DecorDoorLockManager.isLockableDoor(state)) {
            return DecorDoorLockManager.allowsMechanicalBypass(state)
                    && KeycardAccessSavedData.get(level).findGroupByTarget(DecorDoorLockManager.normalizeDoorPos(level, clickedPos)) == null;
        }

        if (DecorLootTargeting.findLootContainer(level, clickedPos).isPresent()) {
            return true;
        }

        BlockEntity blockEntity = level.m_7702_(clickedPos);
        if (blockEntity == null) {
            return false;
        }
        if (blockEntity instanceof MenuProvider) {
            return true;
        }

        return blockEntity.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent();
    }

    /**
     * Finds the lock covering a clicked block by trying, in order, the exact position, the
     * canonical target, the other half of a double chest, and finally any entry whose drawn
     * padlock sits on the clicked block. The final step scans all entries, so its cost grows with
     * the number of locks in the level. Returns null when nothing matches.
     */
    @Nullable
    public static MechanicalLockSavedData.Entry get(ServerLevel level, BlockPos clickedPos) {
        MechanicalLockSavedData data = MechanicalLockSavedData.get(level);
        MechanicalLockSavedData.Entry direct = data.get(clickedPos);
        if (direct != null) {
            return direct;
        }

        BlockPos targetPos = resolveTargetPos(level, clickedPos);
        MechanicalLockSavedData.Entry canonical = data.get(targetPos);
        if (canonical != null) {
            return canonical;
        }

        BlockState state = level.m_8055_(clickedPos);
        if (state.m_60734_() instanceof ChestBlock
                && state.m_61138_(ChestBlock.f_51479_)
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            BlockPos pairedPos = clickedPos.m_121945_(ChestBlock.m_51584_(state));
            MechanicalLockSavedData.Entry pairedEntry = data.get(pairedPos);
            if (pairedEntry != null) {
                return pairedEntry;
            }
        }

        for (MechanicalLockSavedData.Entry entry : data.entries()) {
            if (entry.visualPos().equals(clickedPos)) {
                return entry;
            }
        }

        return null;
    }

    public static boolean isLocked(ServerLevel level, BlockPos clickedPos) {
        return get(level, clickedPos) != null;
    }

    /**
     * Answers false on any non-server level. Unlike get, it does not resolve targets; it tests
     * only the exact key, the paired chest half and drawn padlock positions.
     */
    public static boolean blocksAutomation(Level level, BlockPos pos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return false;
        }

        MechanicalLockSavedData data = MechanicalLockSavedData.get(serverLevel);
        if (data.has(pos)) {
            return true;
        }

        BlockState state = serverLevel.m_8055_(pos);
        if (state.m_60734_() instanceof ChestBlock
                && state.m_61138_(ChestBlock.f_51479_)
                && state.m_61143_(ChestBlock.f_51479_) != ChestType.SINGLE) {
            BlockPos pairedPos = pos.m_121945_(ChestBlock.m_51584_(state));
            if (data.has(pairedPos)) {
                return true;
            }
        }

        for (MechanicalLockSavedData.Entry entry : data.entries()) {
            if (entry.visualPos().equals(pos)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places a player's padlock on a side face. Top and bottom faces, unsupported blocks and
     * already locked targets return null and leave the stack untouched. On success the entry is
     * stored, a lockable door group is closed, one padlock is consumed unless the player has
     * instant build, and nearby clients are told.
     */
    @Nullable
    public static MechanicalLockSavedData.Entry install(ServerLevel level, ServerPlayer player, BlockPos clickedPos,
                                                        Direction face, Vec3 hitLocation, ItemStack padlockStack) {
        if (face == null || face.m_122434_() == Direction.Axis.Y || !isSupportedTarget(level, clickedPos)) {
            return null;
        }

        BlockPos targetPos = resolveTargetPos(level, clickedPos);
        MechanicalLockSavedData data = MechanicalLockSavedData.get(level);
        if (get(level, clickedPos) != null) {
            return null;
        }

        String accessId = MechanicalPadlockItem.getAccessId(padlockStack);
        // A padlock with no programmed id still gets a random one, so the stored id is never
        // blank. It is marked unkeyed, though, and keyMatches refuses every key for an unkeyed
        // entry.
        boolean keyed = !accessId.isBlank();
        if (!keyed) {
            accessId = java.util.UUID.randomUUID().toString();
        }
        // Creative players place an unowned lock: ownerUuid stays null, which makes allowsBypass
        // true for that entry.
        boolean playerOwned = !player.m_7500_();
        String ownerName = playerOwned ? player.m_36316_().getName() : "";
        java.util.UUID ownerUuid = playerOwned ? player.m_20148_() : null;
        // The hit point is stored relative to the clicked block and clamped to -2..3 on each axis.
        // Example: a hit at world x 10.5 on a block at x 10 stores 0.5.
        float hitX = (float) Mth.m_14008_(hitLocation.f_82479_ - clickedPos.m_123341_(), -2.0, 3.0);
        float hitY = (float) Mth.m_14008_(hitLocation.f_82480_ - clickedPos.m_123342_(), -2.0, 3.0);
        float hitZ = (float) Mth.m_14008_(hitLocation.f_82481_ - clickedPos.m_123343_(), -2.0, 3.0);
        MechanicalLockSavedData.Entry entry = new MechanicalLockSavedData.Entry(
                targetPos, clickedPos, face, hitX, hitY, hitZ, accessId, keyed, ownerUuid, ownerName,
                blockId(level.m_8055_(targetPos))
        );
        data.put(entry);
        if (DecorDoorLockManager.isLockableDoor(level.m_8055_(targetPos))) {
            DecorDoorLockManager.closeDoorGroup(level, targetPos);
        }

        if (!player.m_150110_().f_35937_) {
            padlockStack.m_41774_(1);
        }
        syncNear(level, entry);
        return entry;
    }

    /**
     * Places a lock for generated structures, with no player and no owner, and no item consumed;
     * the entry is always keyed. A null or blank access id is replaced with a random one. Because
     * the owner is null, allowsBypass answers true for these locks.
     */
    @Nullable
    public static MechanicalLockSavedData.Entry installStructure(ServerLevel level, BlockPos clickedPos, Direction face,
                                                                 float hitX, float hitY, float hitZ, String accessId) {
        if (face == null || face.m_122434_() == Direction.Axis.Y || !isSupportedTarget(level, clickedPos)) {
            return null;
        }
        if (get(level, clickedPos) != null) {
            return null;
        }

        BlockPos targetPos = resolveTargetPos(level, clickedPos);
        String actualAccessId = accessId == null || accessId.isBlank()
                ? java.util.UUID.randomUUID().toString()
                : accessId;
        MechanicalLockSavedData.Entry entry = new MechanicalLockSavedData.Entry(
                targetPos,
                clickedPos.m_7949_(),
                face,
                Mth.m_14036_(hitX, -2.0f, 3.0f),
                Mth.m_14036_(hitY, -2.0f, 3.0f),
                Mth.m_14036_(hitZ, -2.0f, 3.0f),
                actualAccessId,
                true,
                null,
                "",
                blockId(level.m_8055_(targetPos))
        );
        MechanicalLockSavedData.get(level).put(entry);
        if (DecorDoorLockManager.isLockableDoor(level.m_8055_(targetPos))) {
            DecorDoorLockManager.closeDoorGroup(level, targetPos);
        }
        syncNear(level, entry);
        return entry;
    }

    /**
     * Drops an entry whose target is air, no longer looks lockable, or carries a block id other
     * than the one recorded at placement, and returns true in those cases. Unloaded targets are
     * left alone and return false. An entry stored without a block id is given the current one and
     * kept, so later calls can compare against it.
     */
    public static boolean pruneStaleEntry(ServerLevel level, MechanicalLockSavedData.Entry entry) {
        if (entry == null || !level.m_46805_(entry.targetPos())) {
            return false;
        }

        BlockState state = level.m_8055_(entry.targetPos());
        if (state.m_60795_() || !isLikelyLockTarget(level, entry.targetPos(), state)) {
            removeStaleEntry(level, entry);
            return true;
        }

        String currentBlockId = blockId(state);
        if (entry.targetBlockId().isBlank()) {
            MechanicalLockSavedData.get(level).put(entry.withTargetBlockId(currentBlockId));
            return false;
        }
        if (!entry.targetBlockId().equals(currentBlockId)) {
            removeStaleEntry(level, entry);
            return true;
        }
        return false;
    }

    /**
     * Clients are told only when an entry was actually removed from the saved data.
     */
    private static void removeStaleEntry(ServerLevel level, MechanicalLockSavedData.Entry entry) {
        MechanicalLockSavedData.Entry removed = MechanicalLockSavedData.get(level).remove(entry.targetPos());
        if (removed != null) {
            syncRemove(level, entry.targetPos());
        }
    }

    /**
     * A looser test than isSupportedTarget: any block entity counts, so a container that is still
     * present is not pruned just because its menu or capability is unavailable.
     */
    private static boolean isLikelyLockTarget(ServerLevel level, BlockPos pos, BlockState state) {
        if (DecorDoorLockManager.isLockableDoor(state)) {
            return true;
        }
        if (state.m_60734_() instanceof ChestBlock) {
            return true;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        return blockEntity != null;
    }

    /**
     * Registry name of the block, or an empty string when the registry has none; pruneStaleEntry
     * treats an empty stored id as unknown.
     */
    private static String blockId(BlockState state) {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return id == null ? "" : id.toString();
    }

    /**
     * A key opens the lock only when the lock is keyed, the key carries an id, and the stored id
     * is non-blank and equal to the key's id.
     */
    public static boolean keyMatches(ItemStack keyStack, MechanicalLockSavedData.Entry entry) {
        return entry.keyed()
                && KeyItem.hasAccessId(keyStack)
                && !entry.accessId().isBlank()
                && entry.accessId().equals(KeyItem.getAccessId(keyStack));
    }

    /**
     * Creative players, players with permission level 2 or higher, and the recorded owner count; a
     * lock with no owner matches only the first two.
     */
    public static boolean isOwnerOrAdmin(ServerPlayer player, MechanicalLockSavedData.Entry entry) {
        return player.m_7500_()
                || player.m_20310_(2)
                || (entry.ownerUuid() != null && entry.ownerUuid().equals(player.m_20148_()));
    }

    public static boolean isPlayerOwned(MechanicalLockSavedData.Entry entry) {
        return entry != null && entry.ownerUuid() != null;
    }

    /**
     * Bypass is allowed exactly for unowned locks, such as those placed in creative or by
     * installStructure; a null entry gives false.
     */
    public static boolean allowsBypass(MechanicalLockSavedData.Entry entry) {
        return entry != null && entry.ownerUuid() == null;
    }

    public static boolean allowsBypass(ServerLevel level, BlockPos clickedPos) {
        return allowsBypass(get(level, clickedPos));
    }

    /**
     * Turns an unkeyed lock into a keyed one, keeping its access id. An already keyed lock is
     * returned unchanged, with no write or sync.
     */
    @Nullable
    public static MechanicalLockSavedData.Entry markKeyed(ServerLevel level, BlockPos clickedPos) {
        MechanicalLockSavedData data = MechanicalLockSavedData.get(level);
        MechanicalLockSavedData.Entry current = get(level, clickedPos);
        if (current == null) {
            return null;
        }
        if (current.keyed()) {
            return current;
        }

        MechanicalLockSavedData.Entry updated = current.withKeyed(true);
        data.put(updated);
        syncNear(level, updated);
        return updated;
    }

    /**
     * Takes the lock off and returns a padlock item to hand back. Returns null when no lock was
     * found or it was already gone from the saved data.
     */
    @Nullable
    public static ItemStack remove(ServerLevel level, BlockPos clickedPos) {
        MechanicalLockSavedData.Entry current = get(level, clickedPos);
        if (current == null) {
            return null;
        }

        BlockPos targetPos = current.targetPos();
        MechanicalLockSavedData.Entry removed = MechanicalLockSavedData.get(level).remove(targetPos);
        if (removed == null) {
            return null;
        }

        syncRemove(level, targetPos);
        return createPadlockStack(removed);
    }

    /**
     * Removes the lock and drops a broken padlock at the target instead of returning the working
     * one.
     */
    public static void destroyByForceOpen(ServerLevel level, BlockPos clickedPos) {
        MechanicalLockSavedData.Entry current = get(level, clickedPos);
        if (current == null) {
            return;
        }

        BlockPos targetPos = current.targetPos();
        MechanicalLockSavedData.Entry removed = MechanicalLockSavedData.get(level).remove(targetPos);
        if (removed == null) {
            return;
        }

        syncRemove(level, targetPos);
        Block.m_49840_(level, targetPos, new ItemStack(SADecorItems.BROKEN_PADLOCK.get()));
    }

    public static void destroyByBypass(ServerLevel level, BlockPos clickedPos) {
        destroyByForceOpen(level, clickedPos);
    }

    /**
     * Only keyed entries carry their access id onto the new item; an unkeyed lock comes back as a
     * blank padlock.
     */
    public static ItemStack createPadlockStack(MechanicalLockSavedData.Entry entry) {
        ItemStack stack = new ItemStack(SADecorItems.LOCK.get());
        if (entry.keyed()) {
            MechanicalPadlockItem.program(stack, entry.accessId(), null, "");
        }
        return stack;
    }

    /**
     * Short form for display: dashes are removed, the text is upper-cased, and the first eight
     * characters are split in two. Example: "ab-cd-ef-gh-ij" becomes "ABCD-EFGH". "a-b" is shorter
     * than eight and gives "AB". Null or blank gives "----".
     */
    public static String displayId(String id) {
        if (id == null || id.isBlank()) {
            return "----";
        }

        String compact = id.replace("-", "").toUpperCase(Locale.ROOT);
        if (compact.length() < 8) {
            return compact;
        }
        return compact.substring(0, 4) + "-" + compact.substring(4, 8);
    }

    /**
     * Sends every lock in the player's current level in one bulk packet; does nothing if that
     * level is not a server level.
     */
    public static void syncAll(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        SADecorNetwork.sendToPlayer(player, new ClientboundMechanicalLockBulkPacket(MechanicalLockSavedData.get(level).visualEntries()));
    }

    /**
     * Sent around the drawn padlock position, which may differ from the key position.
     */
    private static void syncNear(ServerLevel level, MechanicalLockSavedData.Entry entry) {
        SADecorNetwork.sendToPlayersNear(level, entry.visualPos(), new ClientboundMechanicalLockPacket(entry.visual()));
    }

    /**
     * Removal is sent around the key position, and the packet names that target so clients can
     * find the entry.
     */
    private static void syncRemove(ServerLevel level, BlockPos targetPos) {
        SADecorNetwork.sendToPlayersNear(level, targetPos, ClientboundMechanicalLockPacket.remove(targetPos));
    }

    /**
     * Orders positions by x, then y, then z; used only to pick a stable half of a double chest.
     */
    private static int compare(BlockPos first, BlockPos second) {
        int x = Integer.compare(first.m_123341_(), second.m_123341_());
        if (x != 0) {
            return x;
        }
        int y = Integer.compare(first.m_123342_(), second.m_123342_());
        if (y != 0) {
            return y;
        }
        return Integer.compare(first.m_123343_(), second.m_123343_());
    }
}
