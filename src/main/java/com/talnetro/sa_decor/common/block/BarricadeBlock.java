/*
 * Facing decor block that also carries a construction stage from 0 to 4, where 4 means finished
 * and is the default. A finished block uses the parent's normal drops, while an unfinished one
 * drops the same stack that m_7397_ builds, whose BlockStateTag records the current stage so the
 * stage travels with the item. The static helpers read and change the stage for any state and
 * treat states without the property as finished.
 */
package com.talnetro.sa_decor.common.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public class BarricadeBlock extends DecorFacingBlock {
	public static final int MAX_CONSTRUCTION_STAGE = 4;
	public static final IntegerProperty STAGE = IntegerProperty.m_61631_("stage", 0, MAX_CONSTRUCTION_STAGE);

	public BarricadeBlock(BlockBehaviour.Properties properties, DecorShapeType shapeType) {
		super(properties, shapeType);
		// New blocks start finished, stage 4.
		m_49959_(this.m_49966_().m_61124_(STAGE, MAX_CONSTRUCTION_STAGE));
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		super.m_7926_(builder);
		builder.m_61104_(STAGE);
	}

	public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) {
		ItemStack stack = new ItemStack(this);
		CompoundTag blockStateTag = stack.m_41698_("BlockStateTag");
		// The stage is stored as a string under the property's name, e.g. stage 2 is written as
		// "2".
		blockStateTag.m_128359_(STAGE.m_61708_(), Integer.toString(getConstructionStage(state)));
		return stack;
	}

	public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
		if (isConstructionComplete(state)) {
			return super.m_49635_(state, builder);
		}
		// The drop position comes from the loot parameters and is converted to a block position
		// for m_7397_.
		BlockPos pos = BlockPos.m_274446_(builder.m_287159_(LootContextParams.f_81460_));
		return List.of(m_7397_(builder.m_287258_(), pos, state));
	}

	public static int getConstructionStage(BlockState state) {
		// States lacking the property, such as those of other blocks, report stage 4.
		return state.m_61138_(STAGE) ? state.m_61143_(STAGE) : MAX_CONSTRUCTION_STAGE;
	}

	public static boolean isConstructionComplete(BlockState state) {
		return getConstructionStage(state) >= MAX_CONSTRUCTION_STAGE;
	}

	public static BlockState withConstructionStage(BlockState state, int stage) {
		if (!state.m_61138_(STAGE)) {
			// States without the property are returned unchanged rather than failing.
			return state;
		}

		// Out-of-range stages are clamped, e.g. 7 becomes 4 and -1 becomes 0.
		int clamped = Math.max(0, Math.min(MAX_CONSTRUCTION_STAGE, stage));
		return state.m_61124_(STAGE, clamped);
	}
}
