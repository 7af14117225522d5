/*
 * Lets a player lay electrical cable by clicking points in the world, and cut it again with
 * pliers, keeping the in-progress route as a session compound inside the cable item stack's tag.
 * The first block click starts a session anchored at an energy source or an existing cable branch.
 * Later clicks append surface-aware waypoints until a receiver, a cable, or a sneak-click on a
 * plain surface ends it. Ending simplifies the route, checks reach and the wire in the inventory,
 * and asks ElectricalNetworkManager to create the connection. Every change is written back to the
 * stack and synced to the player, and feedback is shown through hud.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.common.block.WireConnectorBlock;
import com.talnetro.sa_decor.common.electric.CablePoint;
import com.talnetro.sa_decor.common.electric.ElectricalCablePath;
import com.talnetro.sa_decor.common.electric.ElectricalConnection;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sacore.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public final class ElectricalCableInteraction {
    private static final String SESSION_TAG = "sa_decor_cable_drawing";
    private static final String DIMENSION_TAG = "Dimension";
    private static final String POINTS_TAG = "Points";
    private static final String FIRST_BLOCK_TAG = "FirstBlock";
    private static final String LAST_BLOCK_TAG = "LastBlock";
    private static final String HAS_FIRST_BLOCK_TAG = "HasFirstBlock";
    private static final String HAS_LAST_BLOCK_TAG = "HasLastBlock";
    private static final String LOOSE_TAG = "Loose";
    /**
     * Upper bound on stored waypoints after an append; a route of 65 points is refused and the
     * session keeps its previous points.
     */
    private static final int MAX_FIXED_POINTS = 64;
    /**
     * Radius of the cube searched by findNearbyEnergyBlock: 1 gives a 3x3x3 block scan around the
     * clicked point.
     */
    private static final int ENERGY_ATTACH_SEARCH_RADIUS = 1;
    /** How far outside a block's bounds a clicked point may lie and still attach to it. */
    private static final double ENERGY_ATTACH_TOLERANCE = 0.031875;

    private ElectricalCableInteraction() {
    }

    public static void useCableOnBlock(ServerPlayer player, ServerLevel level, BlockHitResult hit, ItemStack cableStack) {
        // A null session means no drawing is in progress, so this click starts one instead of
        // adding a point.
        CompoundTag session = getSession(cableStack);
        CablePoint clickedPoint = CablePoint.fromHit(level, hit);
        BlockPos clickedBlock = hit.m_82425_();

        if (session == null) {
            startSession(player, level, cableStack, clickedPoint, clickedBlock);
            return;
        }

        // A session started in another dimension is dropped, because its stored block positions
        // mean nothing in this level.
        if (!dimensionMatches(session, level)) {
            clearSession(cableStack);
            syncHeldStack(player);
            hud(player, "message.sa_decor.cable.dimension_changed");
            return;
        }

        List<CablePoint> existing = readPoints(session);
        // A session with no points has lost its anchor, so it is discarded rather than extended.
        if (existing.isEmpty()) {
            clearSession(cableStack);
            syncHeldStack(player);
            hud(player, "message.sa_decor.cable.source_lost");
            return;
        }

        ElectricalNetworkManager.BranchAttachment cableAttachment = ElectricalNetworkManager.findBranchAttachment(level, clickedPoint);

        // Clicking near an existing cable routes to that cable's anchor point instead of the raw
        // hit, so the new run meets the branch exactly.
        CablePoint routeTarget = cableAttachment == null ? clickedPoint : cableAttachment.anchor();
        List<CablePoint> points = ElectricalCablePath.appendSurfaceAware(level, new ArrayList<>(existing), routeTarget, hit.m_82434_());
        // These two checks return before anything is written, so a refused click leaves the stored
        // session unchanged and the player can try another spot.
        if (points.size() > MAX_FIXED_POINTS) {
            hud(player, "message.sa_decor.cable.too_many_points");
            return;
        }
        if (!ElectricalCablePath.isWithinReach(points, ElectricalNetworkManager.MAX_REACH_BLOCKS)) {
            hud(player, Component.m_237110_("message.sa_decor.cable.out_of_reach", ElectricalNetworkManager.MAX_REACH_BLOCKS));
            return;
        }

        // The source is read only when the has-flag is set, because setEndpoint removes the
        // position tag when no block is given.
        BlockPos source = session.m_128471_(HAS_FIRST_BLOCK_TAG) ? BlockPos.m_122022_(session.m_128454_(FIRST_BLOCK_TAG)) : null;
        BlockPos directReceiver = ElectricalNetworkManager.resolveEnergyOwner(level, clickedBlock, false);
        // The directly clicked block is the receiver unless it is the source itself; otherwise the
        // nearby search runs and skips the source, so a cable can't end where it began.
        BlockPos receiver = directReceiver != null && (source == null || !source.equals(directReceiver))
                ? directReceiver
                : findNearbyEnergyBlock(level, hit.m_82450_(), source, false);
        boolean clickedReceiver = receiver != null;
        boolean clickedCable = cableAttachment != null;
        boolean connectorTarget = receiver != null && isWireConnector(level, receiver);
        boolean connectorSource = source != null && isWireConnector(level, source);
        // A sneak-click with a wire connector at either end makes a loose run, which replaces the
        // waypoints with one straight span.
        boolean looseConnectorRun = player.m_6144_() && (connectorTarget || connectorSource);

        // Sneaking on a plain surface finishes the cable as an extension.
        boolean finishAsExtension = player.m_6144_() && !clickedReceiver && !clickedCable;
        // The existing list was checked non-empty above, so existing.get(0) is the session's
        // anchor point here.
        if (looseConnectorRun && !existing.isEmpty()) {
            // A loose/manual line runs straight from the first point to the target, not along the waypoints.
            points = ElectricalCablePath.simplify(List.of(existing.get(0), routeTarget));
            session.m_128379_(LOOSE_TAG, true);
        } else {
            // The flag is removed on every other click, so only the final click decides whether
            // the cable is loose.
            session.m_128473_(LOOSE_TAG);
        }
        writePoints(session, points);
        // The session is stored under SESSION_TAG again so the stack holds the new points before
        // the player is synced or the session is finished.
        cableStack.m_41784_().m_128365_(SESSION_TAG, session);
        // The pitch is 1.0 when a receiver was hit and 1.25 for a plain waypoint, so the two cases
        // sound different.
        level.m_5594_(null, clickedBlock, SoundEvents.f_12087_, SoundSource.BLOCKS, 0.4F, clickedReceiver ? 1.0F : 1.25F);

        // Nothing ends the route here, so the click only adds a waypoint; the count shown is
        // points minus the anchor, e.g. 4 stored points report 3 added.
        if (!clickedReceiver && !clickedCable && !finishAsExtension) {
            syncHeldStack(player);
            hud(player, Component.m_237110_("message.sa_decor.cable.point_added",
                    points.size() - 1, ElectricalCablePath.requiredCableUnits(points)));
            return;
        }

        // The last endpoint is the receiver only when one was found; a cable attachment or sneak
        // extension ends with no target block.
        setEndpoint(session, false, clickedReceiver ? receiver : null);
        cableStack.m_41784_().m_128365_(SESSION_TAG, session);
        syncHeldStack(player);
        finishSession(player, level, cableStack);
    }

    /** Context-sensitive right-click behavior while a cable selection is already active. */
    public static boolean useCableInAir(ServerPlayer player, ServerLevel level, ItemStack cableStack) {
        // Returns false when no session exists, so the caller can fall back to the item's normal
        // use.
        if (!isDrawing(cableStack)) {
            return false;
        }
        // Sneaking in the air cancels the session; a plain air click keeps it and only reminds the
        // player that a second point is needed.
        if (player.m_6144_()) {
            clearSession(cableStack);
            syncHeldStack(player);
            hud(player, "message.sa_decor.cable.selection_cleared");
            return true;
        }
        hud(player, "message.sa_decor.cable.second_point_required");
        return true;
    }

    private static void startSession(ServerPlayer player, ServerLevel level, ItemStack cableStack, CablePoint firstPoint,
                                     BlockPos clickedBlock) {
        BlockPos directSource = ElectricalNetworkManager.resolveEnergyOwner(level, clickedBlock, true);
        // An energy owner at the clicked block is preferred; the tolerance-based nearby search
        // runs only when that block has none.
        BlockPos nearbySource = directSource != null ? directSource : findNearbyEnergyBlock(level, firstPoint.toVec3(), null, true);
        BlockPos source;
        CablePoint anchorPoint;
        boolean fromSourceBlock;

        if (nearbySource != null) {
            source = nearbySource;
            anchorPoint = firstPoint;
            fromSourceBlock = true;
        } else {
            ElectricalNetworkManager.BranchAttachment attachment = ElectricalNetworkManager.findBranchAttachment(level, firstPoint);
            if (attachment == null) {
                hud(player, "message.sa_decor.cable.source_required");
                return;
            }
            source = attachment.source();
            anchorPoint = attachment.anchor();
            fromSourceBlock = false;
        }

        CompoundTag session = new CompoundTag();
        // The dimension id is stored as a string so dimensionMatches and selectionMatchesDimension
        // can compare it on later clicks.
        session.m_128359_(DIMENSION_TAG, level.m_46472_().m_135782_().toString());
        setEndpoint(session, true, source);
        // The last endpoint is set to null at the start, so a new session never carries a target
        // from an earlier one.
        setEndpoint(session, false, null);
        writePoints(session, List.of(anchorPoint));
        cableStack.m_41784_().m_128365_(SESSION_TAG, session);
        syncHeldStack(player);
        if (fromSourceBlock) {
            hud(player, "message.sa_decor.cable.drawing_started_source");
        } else {
            hud(player, "message.sa_decor.cable.drawing_started_branch");
        }
        level.m_5594_(null, clickedBlock, SoundEvents.f_12087_, SoundSource.BLOCKS, 0.5F, 1.3F);
    }

    private static void finishSession(ServerPlayer player, ServerLevel level, ItemStack cableStack) {
        CompoundTag session = getSession(cableStack);
        if (session == null) {
            return;
        }
        List<CablePoint> points = ElectricalCablePath.simplify(readPoints(session));
        // Too few points or a zero length ends the session outright, because no cable could be
        // built from it.
        if (points.size() < 2 || ElectricalCablePath.length16(points) <= 0) {
            clearSession(cableStack);
            syncHeldStack(player);
            hud(player, "message.sa_decor.cable.not_enough_points");
            return;
        }
        // Reach is checked again because a loose run may have replaced the waypoints with a single
        // straight span.
        if (!ElectricalCablePath.isWithinReach(points, ElectricalNetworkManager.MAX_REACH_BLOCKS)) {
            hud(player, Component.m_237110_("message.sa_decor.cable.out_of_reach", ElectricalNetworkManager.MAX_REACH_BLOCKS));
            return;
        }

        int required = ElectricalCablePath.requiredCableUnits(points);
        int available = countCable(player);
        // When the f_35937_ ability flag is set, the wire count is ignored and no wire is removed
        // on success. A shortage keeps the session so the player can gather more wire and retry.
        if (!player.m_150110_().f_35937_ && available < required) {
            hud(player, Component.m_237110_("message.sa_decor.cable.not_enough", required, available));
            return;
        }

        BlockPos source = session.m_128471_(HAS_FIRST_BLOCK_TAG) ? BlockPos.m_122022_(session.m_128454_(FIRST_BLOCK_TAG)) : null;
        BlockPos target = session.m_128471_(HAS_LAST_BLOCK_TAG) ? BlockPos.m_122022_(session.m_128454_(LAST_BLOCK_TAG)) : null;
        boolean loose = session.m_128471_(LOOSE_TAG);
        ElectricalNetworkManager.CreateResult result = ElectricalNetworkManager.createCable(level, points, source, target, loose);

        // Only SUCCESS and INVALID_SOURCE clear the session; every other status keeps it so the
        // player can adjust the route and click again.
        switch (result.status()) {
            case SUCCESS -> {
                clearSession(cableStack);
                if (!player.m_150110_().f_35937_) {
                    consumeCable(player, required);
                }
                syncHeldStack(player);
                ElectricalConnection connection = result.connection();
                boolean functional = connection != null && connection.isFunctional();
                hud(player, Component.m_237110_(
                        functional ? "message.sa_decor.cable.finished_powered"
                                : "message.sa_decor.cable.finished_extension",
                        required
                ));
                // The finishing sound plays at the target block, or at the player's position when
                // the cable ended with no target.
                level.m_5594_(null, target == null ? player.m_20183_() : target, SoundEvents.f_12087_,
                        SoundSource.BLOCKS, 0.75F, 0.95F);
            }
            case OUT_OF_REACH -> hud(player,
                    Component.m_237110_("message.sa_decor.cable.out_of_reach", ElectricalNetworkManager.MAX_REACH_BLOCKS));
            case TOO_LONG -> hud(player, Component.m_237110_("message.sa_decor.cable.too_far", ElectricalNetworkManager.MAX_CABLE_UNITS));
            case INVALID_SOURCE -> {
                clearSession(cableStack);
                syncHeldStack(player);
                hud(player, "message.sa_decor.cable.source_lost");
            }
            case ALREADY_EXISTS -> hud(player, "message.sa_decor.cable.already_connected");
            case INVALID_PATH -> hud(player, "message.sa_decor.cable.not_enough_points");
            default -> {
            }
        }
    }

    public static boolean cutCableByLook(ServerPlayer player, ServerLevel level, ItemStack pliers, InteractionHand hand,
                                         boolean cutAll) {
        Vec3 rayStart = player.m_146892_();
        // The cut ray runs 6 blocks from the eye along the look direction; cutAll is handed on to
        // cutByRay unchanged.
        Vec3 rayEnd = rayStart.m_82549_(player.m_20154_().m_82490_(6.0D));
        List<ElectricalConnection> removed = ElectricalNetworkManager.cutByRay(level, rayStart, rayEnd, cutAll);
        if (removed.isEmpty()) {
            hud(player, "message.sa_decor.cable.none_to_cut");
            return false;
        }

        // The wire returned is the sum of cableUnits over all removed connections, e.g. cuts of 3
        // and 5 units give 8 back.
        int returnedUnits = removed.stream().mapToInt(ElectricalConnection::cableUnits).sum();
        giveCableBack(player, returnedUnits);
        // The pliers take one point of damage only when something was cut; the callback handles
        // the item breaking in the given hand.
        pliers.m_41622_(1, player, brokenPlayer -> brokenPlayer.m_21190_(hand));
        hud(player, Component.m_237110_("message.sa_decor.cable.cut", removed.size(), returnedUnits));
        level.m_5594_(null, player.m_20183_(), SoundEvents.f_12344_, SoundSource.BLOCKS, 0.8F, 1.1F);
        return true;
    }

    public static boolean isDrawing(ItemStack stack) {
        return getSession(stack) != null;
    }

    public static boolean selectionMatchesDimension(ItemStack stack, String dimensionId) {
        CompoundTag session = getSession(stack);
        return session != null && dimensionId.equals(session.m_128461_(DIMENSION_TAG));
    }

    /**
     * Takes a plain Level and writes nothing to the stack. It returns the stored points, plus a
     * surface-aware route to the current hit when there is one.
     */
    public static List<CablePoint> previewPoints(Level level, ItemStack stack, @Nullable BlockHitResult currentHit) {
        CompoundTag session = getSession(stack);
        if (session == null) {
            return List.of();
        }
        List<CablePoint> points = readPoints(session);
        // With no hit or no stored points there is nothing to extend, so the stored list is
        // returned as is.
        if (currentHit == null || points.isEmpty()) {
            return points;
        }
        return ElectricalCablePath.appendSurfaceAware(level, new ArrayList<>(points),
                CablePoint.fromHit(level, currentHit), currentHit.m_82434_());
    }

    private static boolean isWireConnector(ServerLevel level, BlockPos pos) {
        // The loaded check comes first, so the block state is read only for loaded positions.
        return level.m_46805_(pos) && level.m_8055_(pos).m_60734_() instanceof WireConnectorBlock;
    }


    @Nullable
    private static BlockPos findNearbyEnergyBlock(ServerLevel level, Vec3 point, @Nullable BlockPos excluded, boolean extractor) {
        BlockPos center = BlockPos.m_274446_(point);
        BlockPos best = null;
        double bestDistanceSqr = Double.MAX_VALUE;
        for (BlockPos candidate : BlockPos.m_121940_(
                center.m_7918_(-ENERGY_ATTACH_SEARCH_RADIUS, -ENERGY_ATTACH_SEARCH_RADIUS, -ENERGY_ATTACH_SEARCH_RADIUS),
                center.m_7918_(ENERGY_ATTACH_SEARCH_RADIUS, ENERGY_ATTACH_SEARCH_RADIUS, ENERGY_ATTACH_SEARCH_RADIUS))) {
            if (!isInsideEnergyBlockArea(point, candidate)) {
                continue;
            }
            BlockPos owner = ElectricalNetworkManager.resolveEnergyOwner(level, candidate, extractor);
            if (owner == null || (excluded != null && excluded.equals(owner))) {
                continue;
            }
            // Distance is measured to the candidate block's centre, while the owner it resolves to
            // may be a different position.
            double distanceSqr = point.m_82557_(Vec3.m_82512_(candidate));
            if (distanceSqr < bestDistanceSqr) {
                bestDistanceSqr = distanceSqr;
                best = owner;
            }
        }
        return best;
    }

    private static boolean isInsideEnergyBlockArea(Vec3 point, BlockPos block) {
        // Example: for a block at x 5, a point at x 4.98 passes, since it lies above 5 minus the
        // tolerance, 4.968125.
        return point.f_82479_ >= block.m_123341_() - ENERGY_ATTACH_TOLERANCE
                && point.f_82479_ <= block.m_123341_() + 1.0D + ENERGY_ATTACH_TOLERANCE
                && point.f_82480_ >= block.m_123342_() - ENERGY_ATTACH_TOLERANCE
                && point.f_82480_ <= block.m_123342_() + 1.0D + ENERGY_ATTACH_TOLERANCE
                && point.f_82481_ >= block.m_123343_() - ENERGY_ATTACH_TOLERANCE
                && point.f_82481_ <= block.m_123343_() + 1.0D + ENERGY_ATTACH_TOLERANCE;
    }

    @Nullable
    private static CompoundTag getSession(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        // Only a compound tag stored under SESSION_TAG counts as a session; a missing or
        // differently typed tag reads as no drawing.
        if (root == null || !root.m_128425_(SESSION_TAG, 10)) {
            return null;
        }
        return root.m_128469_(SESSION_TAG);
    }

    private static boolean dimensionMatches(CompoundTag session, ServerLevel level) {
        return level.m_46472_().m_135782_().toString().equals(session.m_128461_(DIMENSION_TAG));
    }

    private static List<CablePoint> readPoints(CompoundTag session) {
        List<CablePoint> points = new ArrayList<>();
        // The list is read as a list of compound tags, each turned back into a CablePoint by
        // CablePoint.load in stored order.
        ListTag list = session.m_128437_(POINTS_TAG, 10);
        for (int index = 0; index < list.size(); index++) {
            points.add(CablePoint.load(list.m_128728_(index)));
        }
        return points;
    }

    private static void writePoints(CompoundTag session, List<CablePoint> points) {
        ListTag list = new ListTag();
        for (CablePoint point : points) {
            list.add(point.save());
        }
        // The whole list is replaced, so the stored points always match the last list written.
        session.m_128365_(POINTS_TAG, list);
    }

    private static void setEndpoint(CompoundTag session, boolean first, @Nullable BlockPos pos) {
        String hasTag = first ? HAS_FIRST_BLOCK_TAG : HAS_LAST_BLOCK_TAG;
        String blockTag = first ? FIRST_BLOCK_TAG : LAST_BLOCK_TAG;
        session.m_128379_(hasTag, pos != null);
        if (pos != null) {
            // The position is stored in its packed long form, which BlockPos.m_122022_ turns back
            // when the session is read.
            session.m_128356_(blockTag, pos.m_121878_());
        } else {
            session.m_128473_(blockTag);
        }
    }

    private static void clearSession(ItemStack stack) {
        CompoundTag root = stack.m_41783_();
        if (root == null) {
            return;
        }
        // Only the session subtag is removed; other data in the stack's tag stays in place.
        root.m_128473_(SESSION_TAG);
    }

    private static int countCable(ServerPlayer player) {
        Inventory inventory = player.m_150109_();
        int total = 0;
        // Wire is counted across every slot of the inventory container, so all matching stacks add
        // up.
        for (int slot = 0; slot < inventory.m_6643_(); slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (stack.m_150930_(ModItems.INSULATED_COPPER_WIRE.get())) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    private static void consumeCable(ServerPlayer player, int amount) {
        Inventory inventory = player.m_150109_();
        int remaining = amount;
        // Slots are drained in order until the amount is met; finishSession checks the count
        // first, so the loop normally takes all of it.
        for (int slot = 0; slot < inventory.m_6643_() && remaining > 0; slot++) {
            ItemStack stack = inventory.m_8020_(slot);
            if (!stack.m_150930_(ModItems.INSULATED_COPPER_WIRE.get())) {
                continue;
            }
            int removed = Math.min(stack.m_41613_(), remaining);
            stack.m_41774_(removed);
            remaining -= removed;
        }
        inventory.m_6596_();
    }

    private static void giveCableBack(ServerPlayer player, int amount) {
        // Wire is returned in stacks of at most 64, e.g. 150 units gives 64, 64 and 22. A stack
        // that doesn't fit in the inventory is dropped at the player, and a negative amount gives
        // nothing.
        for (int remaining = Math.max(0, amount); remaining > 0; ) {
            int stackSize = Math.min(64, remaining);
            ItemStack returned = new ItemStack(ModItems.INSULATED_COPPER_WIRE.get(), stackSize);
            if (!player.m_150109_().m_36054_(returned)) {
                player.m_36176_(returned, false);
            }
            remaining -= stackSize;
        }
    }

    private static void syncHeldStack(ServerPlayer player) {
        // The inventory is marked changed and the open container broadcasts its changes, so the
        // client sees the edited stack tag or counts.
        player.m_150109_().m_6596_();
        player.f_36096_.m_38946_();
    }

    private static void hud(ServerPlayer player, String translationKey) {
        hud(player, Component.m_237115_(translationKey));
    }

    private static void hud(ServerPlayer player, Component message) {
        // Both hud overloads end here, sending the message with the flag set to true.
        player.m_5661_(message, true);
    }
}
