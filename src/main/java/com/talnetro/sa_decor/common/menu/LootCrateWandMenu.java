/*
 * Backs a screen with no slots for choosing a loot config, and wand settings, for an item held in
 * one hand: either a loot crate wand or a markable container item. The buffer constructor reads
 * the opening packet that writeScreenData writes, in the same field order, and four synced data
 * slots then carry the selected index, the wand mode, the batch mode and the batch radius. Button
 * clicks on the server write the choice into the held stack and mirror it into the matching data
 * slot, while the client setters change only the data slots. Indices, ordinals and the radius are
 * range-checked when written and when read, and the menu stays open only while the expected item
 * is in that hand.
 */
package com.talnetro.sa_decor.common.menu;

import com.talnetro.sa_decor.common.item.DecorContainerItems;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.init.SADecorMenuTypes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;

public class LootCrateWandMenu extends AbstractContainerMenu {
    /**
     * Ids from 10000 up stay clear of config selection, which uses button ids 0 up to the config
     * count minus one.
     */
    public static final int BUTTON_MODE_CONTAINER = 10000;
    public static final int BUTTON_MODE_LOOSE_LOOT = 10001;
    public static final int BUTTON_BATCH_SINGLE = 10002;
    public static final int BUTTON_BATCH_SAME_BLOCK = 10003;
    public static final int BUTTON_BATCH_AREA = 10004;
    public static final int BUTTON_RADIUS_MINUS = 10005;
    public static final int BUTTON_RADIUS_PLUS = 10006;
    /**
     * Sets the maximum length of each config id, used both when writing and when reading the
     * packet.
     */
    private static final int MAX_CONFIG_ID_LENGTH = 128;

    private final Target target;
    /**
     * Chooses which hand getTargetStack reads. The stack is looked up on each call and never
     * stored.
     */
    private final boolean mainHand;
    /**
     * Holds an immutable copy made when the menu is built. Its size bounds the selected index and
     * the valid config button ids.
     */
    private final List<String> configIds;
    private final DataSlot selectedIndex = DataSlot.m_39401_();
    private final DataSlot selectedMode = DataSlot.m_39401_();
    private final DataSlot selectedBatchMode = DataSlot.m_39401_();
    private final DataSlot batchRadius = DataSlot.m_39401_();

    /**
     * WAND allows config, mode, batch and radius buttons, while CONTAINER_ITEM allows only config
     * selection, which writes a seed onto the held item.
     */
    public enum Target {
        WAND,
        CONTAINER_ITEM
    }

    /**
     * Java evaluates the arguments left to right, so fields are read in the order writeScreenData
     * writes them: target, hand, ids, index, mode, batch mode, radius. Reordering either side
     * breaks the packet. The radius is clamped to 1 to 6 here as well.
     */
    public LootCrateWandMenu(int containerId, Inventory playerInventory, FriendlyByteBuf data) {
        this(
                containerId,
                playerInventory,
                readTarget(data),
                data.readBoolean(),
                readConfigIds(data),
                data.m_130242_(),
                readMode(data),
                readBatchMode(data),
                Math.max(1, Math.min(6, data.m_130242_()))
        );
    }

    /**
     * The shorter constructors default the target to WAND, the mode to CONTAINER, the batch mode
     * to SINGLE and the radius to 1.
     */
    public LootCrateWandMenu(int containerId, Inventory playerInventory, boolean mainHand, List<String> configIds, int selectedIndex) {
        this(containerId, playerInventory, Target.WAND, mainHand, configIds, selectedIndex, LootCrateWandItem.WandMode.CONTAINER);
    }

    public LootCrateWandMenu(int containerId, Inventory playerInventory, Target target, boolean mainHand, List<String> configIds, int selectedIndex) {
        this(containerId, playerInventory, target, mainHand, configIds, selectedIndex, LootCrateWandItem.WandMode.CONTAINER);
    }

    public LootCrateWandMenu(int containerId, Inventory playerInventory, Target target, boolean mainHand, List<String> configIds, int selectedIndex, LootCrateWandItem.WandMode mode) {
        this(containerId, playerInventory, target, mainHand, configIds, selectedIndex, mode, LootCrateWandItem.BatchMode.SINGLE, 1);
    }

    /**
     * Null arguments fall back to WAND, CONTAINER and SINGLE. The index is clamped to the list and
     * the radius to 1 to 6 before the data slots are registered for sync.
     */
    public LootCrateWandMenu(int containerId, Inventory playerInventory, Target target, boolean mainHand, List<String> configIds, int selectedIndex, LootCrateWandItem.WandMode mode, LootCrateWandItem.BatchMode batchMode, int radius) {
        super(SADecorMenuTypes.LOOT_CRATE_WAND.get(), containerId);
        this.target = target == null ? Target.WAND : target;
        this.mainHand = mainHand;
        this.configIds = List.copyOf(configIds);
        this.selectedIndex.m_6422_(clampSelectedIndex(selectedIndex, this.configIds.size()));
        this.selectedMode.m_6422_((mode == null ? LootCrateWandItem.WandMode.CONTAINER : mode).ordinal());
        this.selectedBatchMode.m_6422_((batchMode == null ? LootCrateWandItem.BatchMode.SINGLE : batchMode).ordinal());
        this.batchRadius.m_6422_(Math.max(1, Math.min(6, radius)));
        this.m_38895_(this.selectedIndex);
        this.m_38895_(this.selectedMode);
        this.m_38895_(this.selectedBatchMode);
        this.m_38895_(this.batchRadius);
    }

    /**
     * The shorter overloads pass the same defaults as the constructors: WAND, CONTAINER, SINGLE
     * and radius 1.
     */
    public static void writeScreenData(FriendlyByteBuf buffer, InteractionHand hand, List<String> configIds, int selectedIndex) {
        writeScreenData(buffer, Target.WAND, hand, configIds, selectedIndex, LootCrateWandItem.WandMode.CONTAINER);
    }

    public static void writeScreenData(FriendlyByteBuf buffer, InteractionHand hand, List<String> configIds, int selectedIndex, LootCrateWandItem.WandMode mode) {
        writeScreenData(buffer, Target.WAND, hand, configIds, selectedIndex, mode);
    }

    public static void writeScreenData(FriendlyByteBuf buffer, Target target, InteractionHand hand, List<String> configIds, int selectedIndex) {
        writeScreenData(buffer, target, hand, configIds, selectedIndex, LootCrateWandItem.WandMode.CONTAINER);
    }

    public static void writeScreenData(FriendlyByteBuf buffer, Target target, InteractionHand hand, List<String> configIds, int selectedIndex, LootCrateWandItem.WandMode mode) {
        writeScreenData(buffer, target, hand, configIds, selectedIndex, mode, LootCrateWandItem.BatchMode.SINGLE, 1);
    }

    /**
     * Writes the opening packet, clamping the index and radius first so the reader gets values in
     * range. The hand is sent as true for the main hand.
     */
    public static void writeScreenData(FriendlyByteBuf buffer, Target target, InteractionHand hand, List<String> configIds, int selectedIndex, LootCrateWandItem.WandMode mode, LootCrateWandItem.BatchMode batchMode, int radius) {
        buffer.m_130130_((target == null ? Target.WAND : target).ordinal());
        buffer.writeBoolean(hand == InteractionHand.MAIN_HAND);
        buffer.m_130130_(configIds.size());
        for (String configId : configIds) {
            buffer.m_130072_(configId, MAX_CONFIG_ID_LENGTH);
        }
        buffer.m_130130_(clampSelectedIndex(selectedIndex, configIds.size()));
        buffer.m_130130_((mode == null ? LootCrateWandItem.WandMode.CONTAINER : mode).ordinal());
        buffer.m_130130_((batchMode == null ? LootCrateWandItem.BatchMode.SINGLE : batchMode).ordinal());
        buffer.m_130130_(Math.max(1, Math.min(6, radius)));
    }

    /**
     * An unknown ordinal falls back to WAND instead of throwing, and readMode and readBatchMode
     * below fall back to their own defaults in the same way.
     */
    private static Target readTarget(FriendlyByteBuf buffer) {
        int ordinal = buffer.m_130242_();
        Target[] values = Target.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : Target.WAND;
    }

    private static LootCrateWandItem.WandMode readMode(FriendlyByteBuf buffer) {
        int ordinal = buffer.m_130242_();
        LootCrateWandItem.WandMode[] values = LootCrateWandItem.WandMode.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : LootCrateWandItem.WandMode.CONTAINER;
    }

    private static LootCrateWandItem.BatchMode readBatchMode(FriendlyByteBuf buffer) {
        int ordinal = buffer.m_130242_();
        LootCrateWandItem.BatchMode[] values = LootCrateWandItem.BatchMode.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : LootCrateWandItem.BatchMode.SINGLE;
    }

    /**
     * A negative count is read as zero ids, and each id is read with the same length limit used
     * when writing.
     */
    private static List<String> readConfigIds(FriendlyByteBuf buffer) {
        int size = Math.max(0, buffer.m_130242_());
        List<String> configIds = new java.util.ArrayList<>(size);
        for (int index = 0; index < size; index++) {
            configIds.add(buffer.m_130136_(MAX_CONFIG_ID_LENGTH));
        }
        return configIds;
    }

    /**
     * Clamps an index into the list, or returns -1 when the list is empty. With 3 ids, 5 becomes 2
     * and -4 becomes 0.
     */
    private static int clampSelectedIndex(int selectedIndex, int size) {
        if (size <= 0) {
            return -1;
        }
        if (selectedIndex < 0) {
            return 0;
        }
        return Math.min(selectedIndex, size - 1);
    }

    public Target getTarget() {
        return this.target;
    }

    public List<String> getConfigIds() {
        return this.configIds;
    }

    public int getSelectedIndex() {
        return this.selectedIndex.m_6501_();
    }

    /**
     * Falls back to an empty string when the index is -1 or falls outside the list.
     */
    public String getSelectedConfigId() {
        int index = this.getSelectedIndex();
        return index >= 0 && index < this.configIds.size() ? this.configIds.get(index) : "";
    }

    public LootCrateWandItem.WandMode getSelectedMode() {
        int ordinal = this.selectedMode.m_6501_();
        LootCrateWandItem.WandMode[] values = LootCrateWandItem.WandMode.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : LootCrateWandItem.WandMode.CONTAINER;
    }

    public LootCrateWandItem.BatchMode getSelectedBatchMode() {
        int ordinal = this.selectedBatchMode.m_6501_();
        LootCrateWandItem.BatchMode[] values = LootCrateWandItem.BatchMode.values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : LootCrateWandItem.BatchMode.SINGLE;
    }

    /**
     * Clamped to 1 to 6 when read, as well as when written.
     */
    public int getBatchRadius() {
        return Math.max(1, Math.min(6, this.batchRadius.m_6501_()));
    }

    /**
     * These setters change only this menu's data slots. The held stack is written only by the
     * server-side button handler.
     */
    public void setClientSelectedBatchMode(LootCrateWandItem.BatchMode mode) {
        this.selectedBatchMode.m_6422_((mode == null ? LootCrateWandItem.BatchMode.SINGLE : mode).ordinal());
    }

    public void setClientBatchRadius(int radius) {
        this.batchRadius.m_6422_(Math.max(1, Math.min(6, radius)));
    }

    public void setClientSelectedIndex(int index) {
        this.selectedIndex.m_6422_(clampSelectedIndex(index, this.configIds.size()));
    }

    public void setClientSelectedMode(LootCrateWandItem.WandMode mode) {
        this.selectedMode.m_6422_((mode == null ? LootCrateWandItem.WandMode.CONTAINER : mode).ordinal());
    }

    /**
     * Handles clicks on the server. It returns false, changing nothing, when the button doesn't
     * apply to the target or the expected item isn't in the hand.
     */
    @Override
    public boolean m_6366_(Player player, int buttonId) {
        if (buttonId == BUTTON_BATCH_SINGLE || buttonId == BUTTON_BATCH_SAME_BLOCK || buttonId == BUTTON_BATCH_AREA || buttonId == BUTTON_RADIUS_MINUS || buttonId == BUTTON_RADIUS_PLUS) {
            // Batch and radius settings are stored on the wand, so a container item target refuses
            // them.
            if (this.target != Target.WAND) {
                return false;
            }
            ItemStack wandStack = this.getTargetStack(player);
            if (!wandStack.m_150930_(SADecorItems.LOOT_CRATE_WAND.get())) {
                return false;
            }
            if (buttonId == BUTTON_RADIUS_MINUS || buttonId == BUTTON_RADIUS_PLUS) {
                // Steps the radius stored on the wand by one and then reads it back, so the data
                // slot shows whatever value the wand kept after setBatchRadius.
                int radius = LootCrateWandItem.getBatchRadius(wandStack) + (buttonId == BUTTON_RADIUS_PLUS ? 1 : -1);
                LootCrateWandItem.setBatchRadius(wandStack, radius);
                this.batchRadius.m_6422_(LootCrateWandItem.getBatchRadius(wandStack));
                return true;
            }
            // The AREA and SAME_BLOCK buttons map to their own modes, and SINGLE is the remaining
            // case.
            LootCrateWandItem.BatchMode batchMode = buttonId == BUTTON_BATCH_AREA
                    ? LootCrateWandItem.BatchMode.AREA
                    : buttonId == BUTTON_BATCH_SAME_BLOCK ? LootCrateWandItem.BatchMode.SAME_BLOCK_RADIUS : LootCrateWandItem.BatchMode.SINGLE;
            LootCrateWandItem.setBatchMode(wandStack, batchMode);
            this.selectedBatchMode.m_6422_(batchMode.ordinal());
            return true;
        }
        if (buttonId == BUTTON_MODE_CONTAINER || buttonId == BUTTON_MODE_LOOSE_LOOT) {
            if (this.target != Target.WAND) {
                return false;
            }
            ItemStack wandStack = this.getTargetStack(player);
            if (!wandStack.m_150930_(SADecorItems.LOOT_CRATE_WAND.get())) {
                return false;
            }
            LootCrateWandItem.WandMode mode = buttonId == BUTTON_MODE_LOOSE_LOOT ? LootCrateWandItem.WandMode.LOOSE_LOOT : LootCrateWandItem.WandMode.CONTAINER;
            LootCrateWandItem.setWandMode(wandStack, mode);
            this.selectedMode.m_6422_(mode.ordinal());
            return true;
        }
        // Any other button id selects the config at that index.
        if (buttonId < 0 || buttonId >= this.configIds.size()) {
            return false;
        }
        // For a container item the seed is written to the held item, and for a wand the chosen id
        // is stored on it. Either way the index data slot changes only after that write.
        String selectedConfigId = this.configIds.get(buttonId);
        if (this.target == Target.CONTAINER_ITEM) {
            ItemStack containerStack = this.getTargetStack(player);
            if (!DecorContainerItems.isMarkableContainerItem(containerStack)) {
                return false;
            }
            DecorContainerItems.applySeed(containerStack, selectedConfigId);
            this.selectedIndex.m_6422_(buttonId);
            return true;
        }

        ItemStack wandStack = this.getTargetStack(player);
        if (!wandStack.m_150930_(SADecorItems.LOOT_CRATE_WAND.get())) {
            return false;
        }

        LootCrateWandItem.setSelectedConfigId(wandStack, selectedConfigId);
        this.selectedIndex.m_6422_(buttonId);
        return true;
    }

    /**
     * Reads live from the player on each call, so a change of held item is seen at once by both
     * the click handler and the validity check.
     */
    private ItemStack getTargetStack(Player player) {
        return this.mainHand ? player.m_21205_() : player.m_21206_();
    }

    /**
     * The menu closes once the hand no longer holds the expected item: a markable container item
     * for CONTAINER_ITEM, and the wand otherwise.
     */
    @Override
    public boolean m_6875_(Player player) {
        ItemStack stack = this.getTargetStack(player);
        return this.target == Target.CONTAINER_ITEM
                ? DecorContainerItems.isMarkableContainerItem(stack)
                : stack.m_150930_(SADecorItems.LOOT_CRATE_WAND.get());
    }

    /**
     * The menu has no slots, so shift-click has nothing to move.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
