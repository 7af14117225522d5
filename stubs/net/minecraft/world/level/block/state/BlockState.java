// Stand-in for Minecraft's BlockState: one combination of a block's property values (canonical, so == works).
package net.minecraft.world.level.block.state;

import com.google.common.collect.ImmutableMap;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, ImmutableMap<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        super(owner, values, definition);
    }

    @Override
    protected BlockState m_7160_() {
        return this;
    }
}
