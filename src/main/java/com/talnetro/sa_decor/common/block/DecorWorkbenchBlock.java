/*
 * Defines a horizontally oriented block that, when used on the server, opens a DecorWorkbenchMenu
 * bound to the clicked level and position. Its three shape queries all return one cached shape
 * whatever the state, and rotation and mirroring only change the single facing property registered
 * in m_7926_.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.menu.DecorWorkbenchMenu;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public class DecorWorkbenchBlock extends HorizontalDirectionalBlock {
    /**
     * Title given to every menu opened from this block, built once from a translation key.
     */
    private static final Component TITLE = Component.m_237115_("container.sa_decor.decor_workbench");
    private static final VoxelShape FULL_SHAPE = Shapes.m_83144_();

    public DecorWorkbenchBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state has f_54117_ at NORTH before any placement sets it.
        m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH));
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placement sets f_54117_ from the context's m_8125_ passed through m_122424_, never from
        // the clicked face.
        return m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult result) {
        // The client side reports success without opening anything; only the server opens the
        // screen.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // The factory runs when the screen opens, and ContainerLevelAccess captures this level and
        // pos for the menu.
        MenuProvider provider = new SimpleMenuProvider(
                (containerId, inventory, menuPlayer) -> new DecorWorkbenchMenu(
                        containerId,
                        inventory,
                        ContainerLevelAccess.m_39289_(level, pos)
                ),
                TITLE
        );

        // The cast holds because this branch is reached only on the server side; pos is written
        // into the opening data so the client can read it.
        NetworkHooks.openScreen((ServerPlayer) player, provider, pos);
        return InteractionResult.CONSUME;
    }

    /**
     * FULL_SHAPE is returned for every state, so turning the block never changes its outline.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FULL_SHAPE;
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FULL_SHAPE;
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        return FULL_SHAPE;
    }

    @Override
    public boolean m_7923_(BlockState state) {
        return true;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation maps only the facing, as no other property is stored.
        return state.m_61124_(f_54117_, rotation.m_55954_(state.m_61143_(f_54117_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is turned into the rotation the mirror gives for the current facing, then
        // applied through m_60717_.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(f_54117_)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The only registered property; every other method reads or sets f_54117_, so it has to be
        // added here.
        builder.m_61104_(f_54117_);
    }
}
