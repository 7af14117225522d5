/*
 * Decides and applies the lit state for the four lamp block kinds that a linked light control can
 * drive. A caller first filters blocks with isLinkableLamp. It then asks
 * shouldLinkedLampBeVisuallyLit, which combines the power input, the lamp's own ENABLED switch and
 * an optional flicker pattern. setLinkedLampLit then pushes the result through each block's static
 * setter and marks the block entity as linked-controlled. Flicker is a pure function of game time
 * and block position, so repeated calls in the same tick agree and need no stored state.
 */
package com.talnetro.sa_decor.common.electric;

import com.talnetro.sa_decor.common.block.DoubleFlourecentLampBlock;
import com.talnetro.sa_decor.common.block.LampBlock;
import com.talnetro.sa_decor.common.block.SmallLampBlock;
import com.talnetro.sa_decor.common.block.WorkLightBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class LinkedLightHelper {
    public static final int MAX_LINK_DISTANCE = 24;

    /**
     * Grace period, in ticks, during which a lamp still counts as
     * linked-controlled.
     */
    private static final int LINKED_LIGHT_GRACE_TICKS = 4;

    private LinkedLightHelper() {
    }

    public static int linkedLightGraceTicks() {
        return LINKED_LIGHT_GRACE_TICKS;
    }

    /**
     * Checks by block class, so subclasses of the four lamp blocks also count as linkable.
     */
    public static boolean isLinkableLamp(BlockState state) {
        return state.m_60734_() instanceof LampBlock
                || state.m_60734_() instanceof SmallLampBlock
                || state.m_60734_() instanceof DoubleFlourecentLampBlock
                || state.m_60734_() instanceof WorkLightBlock;
    }

    /**
     * Reads the lamp's ENABLED property; blocks without one count as enabled.
     */
    public static boolean isManuallyEnabled(BlockState state) {
        if (state.m_61138_(LampBlock.ENABLED)) {
            return state.m_61143_(LampBlock.ENABLED);
        }
        if (state.m_61138_(SmallLampBlock.ENABLED)) {
            return state.m_61143_(SmallLampBlock.ENABLED);
        }
        if (state.m_61138_(DoubleFlourecentLampBlock.ENABLED)) {
            return state.m_61143_(DoubleFlourecentLampBlock.ENABLED);
        }
        if (state.m_61138_(WorkLightBlock.ENABLED)) {
            return state.m_61143_(WorkLightBlock.ENABLED);
        }
        return true;
    }

    /**
     * A lamp is lit only while it is both powered and manually enabled. Flickering variants of
     * three lamp kinds then follow a time-based pattern; WorkLightBlock has no flicker branch and
     * stays steadily lit.
     */
    public static boolean shouldLinkedLampBeVisuallyLit(
            Level level,
            BlockPos pos,
            BlockState state,
            boolean powered) {
        if (!powered || !isManuallyEnabled(state)) {
            return false;
        }

        // Lamp and small lamp share one flicker pattern, while the fluorescent lamp uses its own
        // longer cycle.
        if (state.m_60734_() instanceof LampBlock lamp && lamp.isFlickering()) {
            return lampFlicker(level, pos);
        }
        if (state.m_60734_() instanceof SmallLampBlock lamp && lamp.isFlickering()) {
            return lampFlicker(level, pos);
        }
        if (state.m_60734_() instanceof DoubleFlourecentLampBlock lamp && lamp.isFlickering()) {
            return fluorescentFlicker(level, pos);
        }
        return true;
    }

    /**
     * Positions holding any other block are ignored and nothing is marked. The receiver is marked
     * only after the block's state has been set.
     */
    public static void setLinkedLampLit(Level level, BlockPos pos, boolean lit) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof LampBlock) {
            LampBlock.setLitState(level, pos, lit, false);
            markLinkedControl(level, pos);
        } else if (state.m_60734_() instanceof SmallLampBlock) {
            SmallLampBlock.setLitState(level, pos, lit, false);
            markLinkedControl(level, pos);
        } else if (state.m_60734_() instanceof DoubleFlourecentLampBlock) {
            DoubleFlourecentLampBlock.setLitState(level, pos, lit, false);
            markLinkedControl(level, pos);
        } else if (state.m_60734_() instanceof WorkLightBlock) {
            WorkLightBlock.setPoweredState(level, pos, lit, false);
            markLinkedControl(level, pos);
        }
    }

    /**
     * Block entities that do not implement LinkedLightControlReceiver are skipped quietly.
     */
    private static void markLinkedControl(Level level, BlockPos pos) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof LinkedLightControlReceiver receiver) {
            receiver.markLinkedLightControl();
        }
    }

    /**
     * Returns false on the dark ticks of a 72-tick cycle: phases 9-11, 16, 37-39, 55 and 58, which
     * is 9 of 72 ticks.
     */
    private static boolean lampFlicker(Level level, BlockPos pos) {
        // The per-position offset in 0..82 puts nearby lamps out of step. floorMod keeps it
        // non-negative even when the packed position is negative. Example: a packed value of 10
        // gives 170 mod 83 = 4.
        long offset = Math.floorMod(pos.m_121878_() * 17L, 83L);
        // With offset 4, game time 5 gives phase 9, which is dark; game time 100 gives 104 mod 72
        // = 32, which is lit.
        long phase = Math.floorMod(level.m_46467_() + offset, 72L);
        return !(phase >= 9 && phase <= 11)
                && phase != 16
                && !(phase >= 37 && phase <= 39)
                && phase != 55
                && phase != 58;
    }

    /**
     * Same scheme with a 96-tick cycle and an offset taken mod 97. It is dark on phases 11-12, 16,
     * 48-50, 72 and 76, which is 8 of 96 ticks.
     */
    private static boolean fluorescentFlicker(Level level, BlockPos pos) {
        long offset = Math.floorMod(pos.m_121878_() * 31L, 97L);
        long phase = Math.floorMod(level.m_46467_() + offset, 96L);
        return !(phase >= 11 && phase <= 12)
                && phase != 16
                && !(phase >= 48 && phase <= 50)
                && phase != 72
                && phase != 76;
    }
}
