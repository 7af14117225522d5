/*
 * Builds small circuits against a stone wall: fuse boxes, connectors, outlets, switches and lamps.
 * They are placed as a player would place them and joined with cables drawn between their faces.
 * The network is then advanced and the tests read energy capabilities and block states. Every
 * device sits at z = 0 against a wall at z = 1, each test in its own x range above X. cleanUp
 * removes the cables starting in that range and the blocks, and resets sneaking, the hand, the
 * inventory and the game mode. runNetwork counts network steps rather than game ticks, so one step
 * is TICK_INTERVAL ticks.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.FuseBoxBlock;
import com.talnetro.sa_decor.common.block.LampBlock;
import com.talnetro.sa_decor.common.block.LightSwitchBlock;
import com.talnetro.sa_decor.common.block.entity.FuseBoxBlockEntity;
import com.talnetro.sa_decor.common.block.entity.LightSwitchBlockEntity;
import com.talnetro.sa_decor.common.electric.ElectricalConnection;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkManager;
import com.talnetro.sa_decor.common.electric.ElectricalNetworkSavedData;
import com.talnetro.sa_decor.common.item.ElectricalCableInteraction;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

// Cables are drawn with SA Core's insulated wire and cut with its pliers, as the player uses them
// (common/event/ElectricalCableEvents hands both, and the level ticks, to the cable network).
class ElectricalTest {
    /**
     * Base x; the tests use 4000 to 4063. cleanUp clears blocks from 4000 to 4064 and cables whose
     * first point falls in 4000 to 4100.
     */
    private static final int X = 4000;
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @AfterEach
    void cleanUp() {
        ElectricalNetworkSavedData data = ElectricalNetworkSavedData.get(level);
        // x16() / 16 turns the first point's x into a block x, so only cables starting in this
        // class's range are removed.
        data.removeMatching(connection -> connection.points().get(0).x16() / 16 >= X
                && connection.points().get(0).x16() / 16 <= X + 100, true);
        // Covers both the wall row at z = 1 and the device row at z = 0.
        for (int x = X; x <= X + 64; x++) {
            for (int z = 0; z <= 1; z++) {
                level.m_7731_(new BlockPos(x, 64, z), Blocks.f_50016_.m_49966_(), 3);
            }
        }
        player.m_20260_(false);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_150109_().m_6211_();
        player.m_143403_(GameType.SURVIVAL);
    }

    /**
     * Links a lamp to a switch, powers the switch from an activated fuse box over one cable,
     * toggles the lamp, then cuts the cable with pliers and checks the flow stops.
     */
    @Test
    void aFuseBoxPowersASwitchByCableAndTheSwitchTurnsItsLinkedLampOnAndOff() {
        player.m_143403_(GameType.CREATIVE);
        wall(X, X + 8);
        BlockPos fuseBox = new BlockPos(X, 64, 0);
        BlockPos lightSwitch = new BlockPos(X + 4, 64, 0);
        BlockPos lamp = new BlockPos(X + 8, 64, 0);
        placeAgainstWall(SADecorBlocks.FUSE_BOX.get().m_5456_(), fuseBox);
        // In creative the placed items are not used up, and cables need no wire.
        placeAgainstWall(SADecorBlocks.LAMP_BLOCK.get().m_5456_(), lamp);
        // Sneak-clicking the lamp with the switch item links it; placing the switch applies the link.
        hold(new ItemStack(SADecorBlocks.LIGHT_SWITCH.get().m_5456_()));
        player.m_20260_(true);
        // The hit point is the lamp's centre moved half a block north, which is its north face at
        // z = 0.0.
        click(lamp, Direction.NORTH, Vec3.m_82512_(lamp).m_82520_(0, 0, -0.5));
        player.m_20260_(false);
        // Placing is a click on the wall block behind the switch's position, on that block's north
        // face.
        click(lightSwitch.m_122019_(), Direction.NORTH, face(lightSwitch.m_122019_(), 0));
        assertTrue(level.m_8055_(lightSwitch).m_60734_() instanceof LightSwitchBlock);

        // Open the fuse box, then switch it on.
        hold(ItemStack.f_41583_);
        // Two clicks are needed: the first opens the fuse box and the second switches it on.
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        assertTrue(level.m_8055_(fuseBox).m_61143_(FuseBoxBlock.ACTIVE));

        // The cable starts on the fuse box's front at depth 9 (z + 0.5625) and ends on the
        // switch's front at depth 15 (z + 0.9375).
        ElectricalConnection cable = drawCable(fuseBox, face(fuseBox, 9), lightSwitch, face(lightSwitch, 15));
        assertEquals(fuseBox, cable.source());
        assertEquals(lightSwitch, cable.target());

        hold(ItemStack.f_41583_);
        runNetwork(5);
        int switchEnergy = energy(lightSwitch);
        assertTrue(switchEnergy > 0, "no energy reached the switch");
        // No energy is lost on the way: the fuse box starts at 64000 and holds exactly what the
        // switch did not take.
        assertEquals(64000 - switchEnergy, energy(fuseBox));
        // The switch is still off, so getting energy alone must not light the lamp.
        assertFalse(level.m_8055_(lamp).m_61143_(LampBlock.LIT));

        click(lightSwitch, Direction.NORTH, face(lightSwitch, 15));
        runNetwork(2);
        assertTrue(level.m_8055_(lightSwitch).m_61143_(LightSwitchBlock.POWERED));
        assertTrue(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "the switched-on lamp is dark");

        click(lightSwitch, Direction.NORTH, face(lightSwitch, 15));
        runNetwork(2);
        assertFalse(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "the switched-off lamp still shines");

        // Pliers cut the cable: the switch gets no more energy.
        ItemStack pliers = new ItemStack(ModItems.PLIERS.get());
        hold(pliers);
        // Stands the player above the cable's first segment looking straight down, so the pliers'
        // use aims at the cable.
        lookDownAt(cable);
        assertEquals(InteractionResult.SUCCESS, usePliers(pliers));
        assertTrue(ElectricalNetworkSavedData.get(level).entries().stream().noneMatch(c -> c.id().equals(cable.id())));
        int afterCut = energy(lightSwitch);
        runNetwork(5);
        // The switch's stored energy must stay the same once its only cable is gone.
        assertEquals(afterCut, energy(lightSwitch));
    }

    /**
     * Runs in survival. A cable can only start at a device, the player must carry enough wire, and
     * cutting the cable gives all the wire back.
     */
    @Test
    void aCableNeedsASourceAndEnoughWireInSurvivalAndCuttingGivesTheWireBack() {
        wall(X + 10, X + 14);
        BlockPos fuseBox = new BlockPos(X + 10, 64, 0);
        BlockPos lightSwitch = new BlockPos(X + 14, 64, 0);
        placeAgainstWall(SADecorBlocks.FUSE_BOX.get().m_5456_(), fuseBox);
        placeAgainstWall(SADecorBlocks.LIGHT_SWITCH.get().m_5456_(), lightSwitch);

        ItemStack wire = new ItemStack(ModItems.INSULATED_COPPER_WIRE.get(), 1);
        hold(wire);
        // Clicks the plain wall at 4012 between the two devices. Nothing starts, because a plain
        // wall is not a cable point.
        click(new BlockPos(X + 12, 64, 1), Direction.NORTH, face(new BlockPos(X + 12, 64, 1), 0));
        assertFalse(ElectricalCableInteraction.isDrawing(wire), "a cable started on a plain wall");

        int before = ElectricalNetworkSavedData.get(level).entries().size();
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        // With one wire the cable is too long to finish. No entry is added, the wire stays in
        // drawing mode, and none of it is used.
        click(lightSwitch, Direction.NORTH, face(lightSwitch, 15));
        assertEquals(before, ElectricalNetworkSavedData.get(level).entries().size(), "one wire laid a whole cable");
        assertTrue(ElectricalCableInteraction.isDrawing(wire));
        assertEquals(1, wire.m_41613_());

        // Brings the player's wire to 64 in all, 1 in the hand and 63 added. A second click on the
        // switch then finishes the cable still being drawn.
        player.m_150109_().m_36054_(new ItemStack(ModItems.INSULATED_COPPER_WIRE.get(), 63));
        click(lightSwitch, Direction.NORTH, face(lightSwitch, 15));
        List<ElectricalConnection> entries = ElectricalNetworkSavedData.get(level).entries();
        assertEquals(before + 1, entries.size());
        ElectricalConnection cable = entries.get(entries.size() - 1);
        assertTrue(cable.cableUnits() > 1);
        // The wire used is the cable's unit count. A cable of, say, 5 units leaves 59 of the 64.
        assertEquals(64 - cable.cableUnits(), wireCount());

        ItemStack pliers = new ItemStack(ModItems.PLIERS.get());
        hold(pliers);
        lookDownAt(cable);
        assertEquals(InteractionResult.SUCCESS, usePliers(pliers));
        assertEquals(64, wireCount());
        // A second cut finds no cable there and must not add wire.
        usePliers(pliers);
        assertEquals(64, wireCount());
    }

    /**
     * Chains fuse box, connector, switch and lamp with three cables. Energy moves only when the
     * fuse box is active, and reaches the lamp only while the switch is on.
     */
    @Test
    void energyPassesAConnectorWhileFedASwitchOnlyWhenOnAndAFuseBoxOnlyWhenActive() {
        player.m_143403_(GameType.CREATIVE);
        wall(X + 16, X + 22);
        BlockPos fuseBox = new BlockPos(X + 16, 64, 0);
        BlockPos connector = new BlockPos(X + 18, 64, 0);
        BlockPos lightSwitch = new BlockPos(X + 20, 64, 0);
        BlockPos lamp = new BlockPos(X + 22, 64, 0);
        placeAgainstWall(SADecorBlocks.FUSE_BOX.get().m_5456_(), fuseBox);
        placeAgainstWall(SADecorBlocks.WIRE_CONNECTOR.get().m_5456_(), connector);
        placeAgainstWall(SADecorBlocks.LIGHT_SWITCH.get().m_5456_(), lightSwitch);
        placeAgainstWall(SADecorBlocks.LAMP_BLOCK.get().m_5456_(), lamp);
        drawCable(fuseBox, face(fuseBox, 9), connector, face(connector, 13));
        drawCable(connector, face(connector, 13), lightSwitch, face(lightSwitch, 15));
        // The lamp is fed by a cable from the switch, not by a link, so this checks the switch's
        // cable output.
        drawCable(lightSwitch, face(lightSwitch, 15), lamp, face(lamp, 0));

        runNetwork(5);
        assertEquals(0, energy(lightSwitch), "an inactive fuse box gave energy");
        // While the box is inactive none of its 64000 leaves.
        assertEquals(64000, energy(fuseBox));

        hold(ItemStack.f_41583_);
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        runNetwork(5);
        assertTrue(energy(lightSwitch) > 0, "no energy passed the connector");
        assertFalse(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "a switched-off switch fed the lamp");

        click(lightSwitch, Direction.NORTH, face(lightSwitch, 15));
        runNetwork(3);
        assertTrue(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "the cable from the switched-on switch did not feed the lamp");
        click(lightSwitch, Direction.NORTH, face(lightSwitch, 15));
        // The longer run of 8 steps gives any energy already sent out time to drain before the
        // lamp is checked.
        runNetwork(8);
        assertFalse(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "the lamp kept shining without input");

        // Breaking the connector takes both cables attached to it.
        player.f_8941_.m_9280_(connector);
        assertTrue(ElectricalNetworkSavedData.get(level).entries().stream()
                .noneMatch(c -> connector.equals(c.source()) || connector.equals(c.target())));
        int switchEnergy = energy(lightSwitch);
        runNetwork(5);
        assertEquals(switchEnergy, energy(lightSwitch));
    }

    /**
     * Saves an active fuse box's tag and deletes its cable from the network data. Loading the tag
     * back must recreate that cable with the same points and target.
     */
    @Test
    void aFuseBoxLoadedFromSavedDataRestoresTheCablesItCaptured() {
        player.m_143403_(GameType.CREATIVE);
        wall(X + 24, X + 27);
        BlockPos fuseBox = new BlockPos(X + 24, 64, 0);
        BlockPos lightSwitch = new BlockPos(X + 27, 64, 0);
        placeAgainstWall(SADecorBlocks.FUSE_BOX.get().m_5456_(), fuseBox);
        placeAgainstWall(SADecorBlocks.LIGHT_SWITCH.get().m_5456_(), lightSwitch);
        ElectricalConnection cable = drawCable(fuseBox, face(fuseBox, 9), lightSwitch, face(lightSwitch, 15));
        hold(ItemStack.f_41583_);
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        // Captured after activation, so the tag holds the active state along with the cable.
        CompoundTag saved = level.m_7702_(fuseBox).m_187482_();

        ElectricalNetworkSavedData.get(level).removeMatching(c -> c.id().equals(cable.id()), true);
        // Loads the saved tag into the same block entity. The 64000 check shows no energy was
        // drawn before the save.
        level.m_7702_(fuseBox).m_142466_(saved);
        assertEquals(64000, ((FuseBoxBlockEntity) level.m_7702_(fuseBox)).getEnergyStored());
        // The cable comes back only as the network runs, so the steps pass before the lookup.
        runNetwork(12);
        List<ElectricalConnection> restored = ElectricalNetworkSavedData.get(level).entries().stream()
                .filter(c -> fuseBox.equals(c.source())).toList();
        assertEquals(1, restored.size(), "the captured cable did not come back");
        assertEquals(cable.points(), restored.get(0).points());
        assertEquals(lightSwitch, restored.get(0).target());
    }

    /**
     * An outlet passes energy on only while it is being fed. Switching the fuse box off darkens
     * the lamp even though the outlet keeps some charge, and breaking the outlet drops its cables.
     */
    @Test
    void anOutletPassesEnergyOnlyWhileFedAndASwitchedOffFuseBoxFeedsNothing() {
        player.m_143403_(GameType.CREATIVE);
        wall(X + 30, X + 34);
        BlockPos fuseBox = new BlockPos(X + 30, 64, 0);
        BlockPos outlet = new BlockPos(X + 32, 64, 0);
        BlockPos lamp = new BlockPos(X + 34, 64, 0);
        placeAgainstWall(SADecorBlocks.FUSE_BOX.get().m_5456_(), fuseBox);
        placeAgainstWall(SADecorBlocks.ELECTRICAL_OUTLET.get().m_5456_(), outlet);
        placeAgainstWall(SADecorBlocks.LAMP_BLOCK.get().m_5456_(), lamp);
        drawCable(fuseBox, face(fuseBox, 9), outlet, face(outlet, 15));
        drawCable(outlet, face(outlet, 15), lamp, face(lamp, 0));
        hold(ItemStack.f_41583_);
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        runNetwork(4);
        assertTrue(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "the outlet did not pass energy on");

        // A third click on the fuse box switches it off.
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        assertFalse(level.m_8055_(fuseBox).m_61143_(FuseBoxBlock.ACTIVE));
        runNetwork(12);
        assertFalse(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "the outlet kept feeding from its buffer");
        // The outlet still holds energy, yet the lamp is dark. So an unfed outlet keeps its charge
        // instead of passing it on.
        assertTrue(energy(outlet) > 0, "the outlet's buffer was emptied");

        // A broken outlet takes its cables: the lamp behind it is not fed straight through.
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        player.f_8941_.m_9280_(outlet);
        assertNoCableAt(outlet);
        runNetwork(12);
        assertFalse(level.m_8055_(lamp).m_61143_(LampBlock.LIT), "the lamp was fed through a broken outlet");
    }

    /**
     * Sneak-clicks link lamps to the switch item before it is placed. The lamp at 4036 is 2 blocks
     * from the switch at 4038 and gets linked; the one at 4063, 25 blocks away, does not.
     */
    @Test
    void aSwitchLinksOnlyLampsInRangeAndTurnsThemOffWhenBroken() {
        player.m_143403_(GameType.CREATIVE);
        wall(X + 36, X + 63);
        BlockPos near = new BlockPos(X + 36, 64, 0);
        BlockPos far = new BlockPos(X + 63, 64, 0);
        BlockPos lightSwitch = new BlockPos(X + 38, 64, 0);
        placeAgainstWall(SADecorBlocks.LAMP_BLOCK.get().m_5456_(), near);
        placeAgainstWall(SADecorBlocks.LAMP_BLOCK.get().m_5456_(), far);
        hold(new ItemStack(SADecorBlocks.LIGHT_SWITCH.get().m_5456_()));
        player.m_20260_(true);
        click(near, Direction.NORTH, face(near, 0));
        click(far, Direction.NORTH, face(far, 0));
        player.m_20260_(false);
        click(lightSwitch.m_122019_(), Direction.NORTH, face(lightSwitch.m_122019_(), 0));
        // Exactly one link must reach the placed switch.
        assertEquals(1, ((LightSwitchBlockEntity) level.m_7702_(lightSwitch)).linkedLampCount());

        BlockPos fuseBox = new BlockPos(X + 40, 64, 0);
        placeAgainstWall(SADecorBlocks.FUSE_BOX.get().m_5456_(), fuseBox);
        drawCable(fuseBox, face(fuseBox, 9), lightSwitch, face(lightSwitch, 15));
        hold(ItemStack.f_41583_);
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        click(fuseBox, Direction.NORTH, face(fuseBox, 9));
        click(lightSwitch, Direction.NORTH, face(lightSwitch, 15));
        runNetwork(3);
        assertTrue(level.m_8055_(near).m_61143_(LampBlock.LIT));
        assertFalse(level.m_8055_(far).m_61143_(LampBlock.LIT));

        // Breaking the switch must turn its linked lamp off and remove the cable to it.
        player.f_8941_.m_9280_(lightSwitch);
        assertFalse(level.m_8055_(near).m_61143_(LampBlock.LIT), "the lamp of a broken switch still shines");
        assertNoCableAt(lightSwitch);
    }

    private void assertNoCableAt(BlockPos pos) {
        assertTrue(ElectricalNetworkSavedData.get(level).entries().stream()
                .noneMatch(c -> pos.equals(c.source()) || pos.equals(c.target())), "cables are left at " + pos);
    }

    private int wireCount() {
        int total = 0;
        // Adds up wire over every inventory slot, since the added wire may land in a slot other
        // than the hand.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_150930_(ModItems.INSULATED_COPPER_WIRE.get())) {
                total += stack.m_41613_();
            }
        }
        return total;
    }

    private void runNetwork(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            // One network step is TICK_INTERVAL game ticks.
            for (int step = 0; step < ElectricalNetworkManager.TICK_INTERVAL; step++) {
                StandInLauncher.tick();
            }
        }
    }

    /**
     * Draws with a fresh stack of 64 wires, enough in survival for the short cables here. It
     * snapshots the entries first so the new cable can be found as the one entry not in the
     * snapshot.
     */
    private ElectricalConnection drawCable(BlockPos from, Vec3 fromHit, BlockPos to, Vec3 toHit) {
        ItemStack wire = new ItemStack(ModItems.INSULATED_COPPER_WIRE.get(), 64);
        hold(wire);
        List<ElectricalConnection> before = ElectricalNetworkSavedData.get(level).entries();
        click(from, Direction.NORTH, fromHit);
        assertTrue(ElectricalCableInteraction.isDrawing(wire), "the cable did not start at " + from);
        click(to, Direction.NORTH, toHit);
        assertFalse(ElectricalCableInteraction.isDrawing(wire), "the cable did not finish at " + to);
        List<ElectricalConnection> added = ElectricalNetworkSavedData.get(level).entries().stream()
                .filter(connection -> !before.contains(connection)).toList();
        // Exactly one entry must be new, or the returned cable would be ambiguous.
        assertEquals(1, added.size());
        return added.get(0);
    }

    private void lookDownAt(ElectricalConnection cable) {
        // Uses only the first two points. The view aims at the middle of the first segment.
        Vec3 a = cable.points().get(0).toVec3();
        Vec3 b = cable.points().get(1).toVec3();
        Vec3 middle = a.m_82549_(b).m_82490_(0.5);
        // Places the player so that, with the eye offset taken off, the eye sits two blocks above
        // the midpoint. The 90 degree pitch then looks straight down at it.
        player.m_6034_(middle.f_82479_, middle.f_82480_ + 1.0 - player.m_20192_() + 1.0, middle.f_82481_);
        player.m_19915_(0.0F, 90.0F);
    }

    private int energy(BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        IEnergyStorage storage = blockEntity.getCapability(ForgeCapabilities.ENERGY, null).orElse(null);
        return storage.getEnergyStored();
    }

    // A stone wall along z = 1 from x0 to x1; blocks stand in front of it at z = 0 facing north.
    private void wall(int x0, int x1) {
        for (int x = x0; x <= x1; x++) {
            level.m_7731_(new BlockPos(x, 64, 1), Blocks.f_50069_.m_49966_(), 3);
        }
    }

    private void placeAgainstWall(net.minecraft.world.item.Item item, BlockPos pos) {
        hold(new ItemStack(item));
        click(pos.m_122019_(), Direction.NORTH, face(pos.m_122019_(), 0));
    }

    // The point on the north face of a thin block whose shape starts at z = depth / 16.
    private static Vec3 face(BlockPos pos, int depth) {
        // Depth 0 gives the wall-side face itself, for example z = 1.0 for the wall block at z =
        // 1. Depth 9 gives z + 0.5625.
        return new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + depth / 16.0);
    }

    private InteractionResult usePliers(ItemStack pliers) {
        // Uses the pliers in the air, not on a block, so what they cut depends on where the player
        // looks.
        return player.f_8941_.m_6261_(player, level, pliers, InteractionHand.MAIN_HAND);
    }

    private void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * Each click carries the exact hit point, so a cable end lands on the device's face and not on
     * the block's edge.
     */
    private void click(BlockPos pos, Direction face, Vec3 location) {
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(location, face, pos, false));
    }
}
