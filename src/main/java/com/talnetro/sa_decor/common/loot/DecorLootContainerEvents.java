/*
 * Routes server-side Forge events into the loot-crate logic. A right-click on a container already
 * marked as a loot crate goes to DecorLootInteraction before the container opens. The container
 * open and close events then activate and end the matching per-player session. Logout, dimension
 * change, respawn and server stop each release those sessions, and logout and server stop also
 * clear wand runtime state. When a player places a block, double chests around it are sanitized
 * first. The placed container is then marked as a loot crate from a structure seed, or else from a
 * seeded container item in hand, or else from a loot-tagged item in hand.
 */
package com.talnetro.sa_decor.common.loot;

import com.talnetro.sa_decor.common.block.SedanWhiteBlock;
import com.talnetro.sa_decor.common.item.DecorContainerItems;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;

import java.util.Optional;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "sa_decor")
public final class DecorLootContainerEvents {
    private DecorLootContainerEvents() {
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only the server-side event is handled; the client copy falls through untouched.
        if (event.getLevel().f_46443_) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer serverPlayer)) {
            return;
        }
        // Clicks with the loot crate wand are skipped so the wand's own handling is not followed
        // by crate logic.
        if (event.getItemStack().m_41720_() instanceof LootCrateWandItem) {
            return;
        }
        if (event.getLevel().m_8055_(event.getPos()).m_60734_() instanceof SedanWhiteBlock) {
            return;
        }

        Optional<DecorLootTargeting.Target> target = DecorLootTargeting.findLootContainer(event.getLevel(), event.getPos());
        if (target.isEmpty()) {
            return;
        }

        // Containers that were never marked keep vanilla behaviour.
        if (!target.get().data().isMarkedAsLootCrate()) {
            return;
        }

        // Cancelling with CONSUME stops the normal open and reports the click as handled; when
        // nothing is consumed the event continues unchanged.
        boolean consumed = DecorLootInteraction.handleTargetBeforeOpen(event.getLevel(), target.get(), serverPlayer, event.getItemStack());
        if (consumed) {
            event.setCancellationResult(InteractionResult.CONSUME);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onContainerOpened(PlayerContainerEvent.Open event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Activates whatever per-player container the right-click step left pending for this
        // player.
        DecorLootInteraction.activatePendingPerPlayerContainer(player);
    }

    @SubscribeEvent
    public static void onContainerClosed(PlayerContainerEvent.Close event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        DecorLootInteraction.onPlayerClosedContainer(player);
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // The session release and the UUID-keyed wand state cleanup both run, so neither outlives
        // the connection.
        DecorLootInteraction.releasePerPlayerSessionForUnavailablePlayer(player);
        LootCrateWandItem.clearRuntimeState(player.m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        DecorLootInteraction.releasePerPlayerSessionForDimensionChange(player);
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Respawn uses the same release as a dimension change, since the player may come back in
        // another level.
        DecorLootInteraction.releasePerPlayerSessionForDimensionChange(player);
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        DecorLootInteraction.releaseAllPerPlayerSessions(event.getServer());
        LootCrateWandItem.clearAllRuntimeState();
    }

    /**
     * LOWEST priority makes this run after listeners registered at any higher priority.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The placed position and its four horizontal neighbours are checked, because a new chest
        // can join a neighbour into a double chest.
        DecorLootTargeting.sanitizeUnsupportedDoubleChest(level, event.getPos());
        for (Direction direction : Direction.Plane.HORIZONTAL) {
            DecorLootTargeting.sanitizeUnsupportedDoubleChest(level, event.getPos().m_121945_(direction));
        }

        // A structure seed takes precedence; once one is applied, held items are ignored.
        boolean seedApplied = DecorLootTargeting.findLootContainer(level, event.getPos())
            .map(target -> DecorLootInteraction.applyStructureSeedIfPresent(level, target))
            .orElse(false);
        if (seedApplied) {
            return;
        }

        ItemStack seededStack = findSeededContainerStack(player);
        if (!seededStack.m_41619_()) {
            String configId = DecorContainerItems.getSeedConfigId(seededStack);
            boolean locked = DecorContainerItems.getSeedLocked(seededStack);
            // A blank or unknown seed config does not stop processing; it falls through to the
            // loot-tag path below.
            if (!configId.isBlank() && DecorLootConfigManager.has(configId)) {
                DecorLootTargeting.findLootContainer(level, event.getPos())
                    .ifPresent(target -> DecorLootInteraction.markAsLootCrate(level, target, configId, locked, true));
                return;
            }
        }

        ItemStack lootStack = findLootTaggedStack(player);
        if (lootStack.m_41619_()) {
            return;
        }

        // The loot-tag path only requires a non-blank trimmed config_id and, unlike the seed path,
        // does not check it against DecorLootConfigManager; a missing "locked" key reads as false.
        CompoundTag rootTag = lootStack.m_41783_();
        if (rootTag == null || !rootTag.m_128441_("sa_decor_loot_item")) {
            return;
        }

        CompoundTag lootTag = rootTag.m_128469_("sa_decor_loot_item");
        String configId = lootTag.m_128461_("config_id").trim();
        boolean locked = lootTag.m_128471_("locked");
        if (configId.isBlank()) {
            return;
        }

        DecorLootTargeting.findLootContainer(level, event.getPos())
            .ifPresent(target -> DecorLootInteraction.markAsLootCrate(level, target, configId, locked, true));
    }

    /**
     * The main hand is checked before the off hand, so it wins when both hold seeded items; the
     * shared empty stack is returned when neither does.
     */
    private static ItemStack findSeededContainerStack(ServerPlayer player) {
        ItemStack mainHand = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!DecorContainerItems.getSeedConfigId(mainHand).isBlank()) {
            return mainHand;
        }

        ItemStack offHand = player.m_21120_(InteractionHand.OFF_HAND);
        if (!DecorContainerItems.getSeedConfigId(offHand).isBlank()) {
            return offHand;
        }

        return ItemStack.f_41583_;
    }

    private static ItemStack findLootTaggedStack(ServerPlayer player) {
        ItemStack mainHand = player.m_21120_(InteractionHand.MAIN_HAND);
        if (hasLootTag(mainHand)) {
            return mainHand;
        }

        ItemStack offHand = player.m_21120_(InteractionHand.OFF_HAND);
        if (hasLootTag(offHand)) {
            return offHand;
        }

        return ItemStack.f_41583_;
    }

    private static boolean hasLootTag(ItemStack stack) {
        return !stack.m_41619_() && stack.m_41782_() && stack.m_41783_() != null && stack.m_41783_().m_128441_("sa_decor_loot_item");
    }

}
