// Stand-in for Minecraft's PipeBlock: the six side-connection properties of pipe-like blocks.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class PipeBlock extends Block {
    public static final BooleanProperty f_55148_ = BooleanProperty.m_61465_("north");
    public static final BooleanProperty f_55149_ = BooleanProperty.m_61465_("east");
    public static final BooleanProperty f_55150_ = BooleanProperty.m_61465_("south");
    public static final BooleanProperty f_55151_ = BooleanProperty.m_61465_("west");
    public static final BooleanProperty f_55152_ = BooleanProperty.m_61465_("up");
    public static final BooleanProperty f_55153_ = BooleanProperty.m_61465_("down");

    /**
     * The apothem is ignored in this stub, whereas Minecraft's PipeBlock builds its connection
     * shapes from it.
     */
    protected PipeBlock(float apothem, BlockBehaviour.Properties properties) {
        super(properties);
    }
}
