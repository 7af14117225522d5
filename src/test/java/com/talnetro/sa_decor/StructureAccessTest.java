/*
 * Puts a padlock on a chest, drops a key on the ground, marks both with the structure access tool,
 * and then imitates a structure copy by placing the same blocks elsewhere and loading the marked
 * key block entity's saved data into the new one. After server ticks, the copy must have its own
 * lock entry and a key cut for it, while the original stays marked. Input helpers come from
 * DoorLockTest, and the finally block removes both lock entries and clears the blocks.
 */
package com.talnetro.sa_decor;

import static com.talnetro.sa_decor.DoorLockTest.clear;
import static com.talnetro.sa_decor.DoorLockTest.hold;
import static com.talnetro.sa_decor.DoorLockTest.hud;
import static com.talnetro.sa_decor.DoorLockTest.text;
import static com.talnetro.sa_decor.DoorLockTest.use;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.entity.LoosePickupBlockEntity;
import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockManager;
import com.talnetro.sa_decor.common.mechanical.MechanicalLockSavedData;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.init.SADecorItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.Test;

// The structure access tool: a padlocked chest and a loose key marked as a template, which a copy of the structure
// turns into a fresh padlock with its own matching key.
class StructureAccessTest {
    private static final int X = 2090;

    @Test
    void aMarkedPadlockAndKeyAreRecreatedWithANewIdWhereTheStructureIsCopied() throws Exception {
        ServerPlayer player = TestGame.start();
        ServerLevel level = player.m_284548_();
        BlockPos chest = new BlockPos(X, 64, 42);
        BlockPos key = new BlockPos(X + 2, 64, 42);
        BlockPos copyChest = chest.m_7918_(0, 0, 10);
        BlockPos copyKey = key.m_7918_(0, 0, 10);
        try {
            level.m_7731_(chest, Blocks.f_50087_.m_49966_(), 3);
            level.m_7731_(key.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
            // The player stands between the chest at X and the key at X + 2, on the north side of
            // both, matching the NORTH face used on the chest.
            player.m_6034_(X + 1.5D, 64.0D, 40.5D);
            // The lock is applied in creative mode, and the player is back in survival for
            // everything after.
            player.m_143403_(GameType.CREATIVE);
            hold(player, new ItemStack(SADecorItems.LOCK.get()));
            use(player, chest, Direction.NORTH);
            player.m_143403_(GameType.SURVIVAL);
            // Kept so the copy's access id can be compared with it at the end.
            MechanicalLockSavedData.Entry original = MechanicalLockManager.get(level, chest);
            assertNotNull(original);
            hold(player, new ItemStack(SADecorItems.KEY.get()));
            player.m_20260_(true);
            use(player, key.m_7495_(), Direction.UP);
            player.m_20260_(false);
            assertTrue(level.m_8055_(key).m_60713_(SADecorBlocks.LOOSE_KEY.get()), "a sneak-used key lies on the ground");

            hold(player, new ItemStack(SADecorItems.STRUCTURE_ACCESS_TOOL.get()));
            // The tool demands an order: the chest must be chosen as source before a key can be
            // used, and a sneak-use on the chest without a key candidate is refused with
            // need_key_candidate.
            use(player, key, Direction.UP);
            assertEquals(text("message.sa_decor.structure_access.select_source_first"), hud());
            use(player, chest, Direction.NORTH);
            player.m_20260_(true);
            use(player, chest, Direction.NORTH);
            assertEquals(text("message.sa_decor.structure_access.need_key_candidate"), hud());
            player.m_20260_(false);
            // A plain use on the key makes it the candidate; the following sneak-use on the chest
            // completes the marking.
            use(player, key, Direction.UP);
            player.m_20260_(true);
            use(player, chest, Direction.NORTH);
            player.m_20260_(false);
            LoosePickupBlockEntity marked = (LoosePickupBlockEntity) level.m_7702_(key);
            assertTrue(marked.hasStructureAccessTemplate(), "the key holds the template");
            assertFalse(KeyItem.hasAccessId(marked.getStoredStack()), "as a blank key");

            // The copy: the same blocks ten blocks south, the key's block entity loaded from the original's data.
            level.m_7731_(copyChest, Blocks.f_50087_.m_49966_(), 3);
            level.m_7731_(copyKey.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
            level.m_7731_(copyKey, level.m_8055_(key), 3);
            CompoundTag data = marked.m_187482_();
            level.m_7702_(copyKey).m_142466_(data);
            // The new padlock is only checked after 25 server ticks have run.
            for (int i = 0; i < 25; i++) {
                StandInLauncher.tick();
            }
            MechanicalLockSavedData.Entry copied = MechanicalLockManager.get(level, copyChest);
            assertNotNull(copied, "the copy gets a padlock");
            // The copy keeps the face of the original lock but has no owner.
            assertEquals(Direction.NORTH, copied.face());
            assertNull(copied.ownerUuid());
            assertFalse(copied.accessId().equals(original.accessId()), "with an id of its own");
            LoosePickupBlockEntity copiedKey = (LoosePickupBlockEntity) level.m_7702_(copyKey);
            assertEquals(copied.accessId(), KeyItem.getAccessId(copiedKey.getStoredStack()), "and its key is cut for it");
            assertFalse(copiedKey.hasStructureAccessTemplate(), "the template is used once");
            assertTrue(marked.hasStructureAccessTemplate(), "the original stays a template");
        } finally {
            player.m_143403_(GameType.SURVIVAL);
            player.m_20260_(false);
            // Both lock entries are dropped before the blocks are cleared, and mode and sneaking
            // are reset even when an assertion failed midway.
            MechanicalLockManager.remove(level, chest);
            MechanicalLockManager.remove(level, copyChest);
            clear(level, chest, key, key.m_7495_(), copyChest, copyKey, copyKey.m_7495_());
            player.m_150109_().m_6211_();
        }
    }
}
