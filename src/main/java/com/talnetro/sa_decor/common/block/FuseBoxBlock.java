/*
 * Implements a wall-mounted fuse box block that can be opened, closed and switched active, and
 * that stores energy in its block entity. Clicking with an empty hand steps through a small state
 * machine: a closed box opens and reports its charge, a sneaking click closes it, and any other
 * click toggles ACTIVE if energy remains. Turning the box active tells the block entity to take a
 * snapshot of its connected cables. The state changes go through setOpen and setActive, which
 * write the block state only when the value really changes. Ticking runs on the server only, and
 * cable code reads the anchor point and the supporting block position from this class.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.FuseBoxBlockEntity;
import com.talnetro.sa_decor.common.electric.CableAnchorProvider;
import com.talnetro.sa_decor.common.electric.CablePoint;
import com.talnetro.sa_decor.common.electric.CableSupportEnergyProvider;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sa_decor.network.ClientboundFuseBoxPopupPacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class FuseBoxBlock extends BaseEntityBlock implements CableAnchorProvider, CableSupportEnergyProvider {

    /**
     * FACING and OPEN reuse shared property instances, while ACTIVE is a new boolean property
     * registered under the name "active".
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    public static final BooleanProperty ACTIVE = BooleanProperty.m_61465_("active");

    /**
     * The box fills x 2..14 and z 9..16 at full height, so when facing north it sits against the
     * south edge of its block space.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(2, 0, 9, 14, 16, 16);

    public FuseBoxBlock(BlockBehaviour.Properties properties) {
        super(properties);

        this.m_49959_(
                this.f_49792_.m_61090_()
                        .m_61124_(FACING, Direction.NORTH)
                        .m_61124_(OPEN, false)
                        .m_61124_(ACTIVE, false)
        );
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        // A click on a side face uses that face as the facing. A click on a floor or ceiling uses
        // the opposite of the direction taken from the context.
        Direction facing = face.m_122434_() != Direction.Axis.Y ? face : context.m_8125_().m_122424_();

        // A newly placed box always starts closed and inactive, whatever state it was in before.
        return this.m_49966_()
                .m_61124_(FACING, facing)
                .m_61124_(OPEN, false)
                .m_61124_(ACTIVE, false);
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);

        if (level.f_46443_) {
            return;
        }

        // Creative placement starts fully charged.
        if (!(placer instanceof Player player) || !player.m_150110_().f_35937_) {
            return;
        }

        BlockEntity blockEntity = level.m_7702_(pos);
        if (blockEntity instanceof FuseBoxBlockEntity fuseBox) {
            // 64000 is the same maximum that the energy popup shows.
            fuseBox.setEnergyInternal(64000);
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hitResult) {
        // If the block entity is missing or has a different type, the click passes on with nothing
        // changed.
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof FuseBoxBlockEntity fuseBox)) {
            return InteractionResult.PASS;
        }

        ItemStack stack = player.m_21120_(hand);
        // Only an empty hand works the box; any held item passes so that the item can still be
        // used here.
        if (!stack.m_41619_()) {
            return InteractionResult.PASS;
        }

        // The client reports success but changes nothing; all state changes, sounds and popups
        // happen on the server.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        boolean open = state.m_61143_(OPEN);
        // A closed box always opens first, even when the player is sneaking, and the popup shows
        // the stored energy out of 64000 or a no-power message.
        if (!open) {
            setOpen(level, pos, true);
            level.m_5594_(null, pos, SoundEvents.f_12056_, SoundSource.BLOCKS, 0.65F, 1.25F);
            showPopup(
                    player,
                    Component.m_237115_("block.sa_decor.fuse_box"),
                    fuseBox.getEnergyStored() > 0
                            ? Component.m_237110_("message.sa_decor.fuse_box.energy", fuseBox.getEnergyStored(), 64000)
                            : Component.m_237115_("message.sa_decor.fuse_box.no_power")
            );
            return InteractionResult.CONSUME;
        }

        // Sneaking only closes the box once it is already open.
        if (player.m_6144_()) {
            setOpen(level, pos, false);
            level.m_5594_(null, pos, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.65F, 1.15F);
            return InteractionResult.CONSUME;
        }

        // With no energy the box is forced inactive rather than toggled, which also switches off a
        // box that was active when its charge ran out.
        if (fuseBox.getEnergyStored() <= 0) {
            setActive(level, pos, false);
            level.m_5594_(null, pos, SoundEvents.f_11762_, SoundSource.BLOCKS, 0.5F, 0.75F);
            showPopup(
                    player,
                    Component.m_237115_("block.sa_decor.fuse_box"),
                    Component.m_237115_("message.sa_decor.fuse_box.no_power")
            );
            return InteractionResult.CONSUME;
        }

        boolean toggledActive = !state.m_61143_(ACTIVE);
        setActive(level, pos, toggledActive);
        level.m_5594_(null, pos, SoundEvents.f_12088_, SoundSource.BLOCKS, 0.6F, toggledActive ? 1.15F : 0.85F);
        if (toggledActive) {
            // The cable snapshot is taken only when switching on, after ACTIVE has been written.
            fuseBox.captureConnectedCablesNow();
        }
        showPopup(
                player,
                Component.m_237115_("block.sa_decor.fuse_box"),
                toggledActive
                        ? Component.m_237115_("message.sa_decor.fuse_box.activated")
                        : Component.m_237115_("message.sa_decor.fuse_box.deactivated")
        );
        return InteractionResult.CONSUME;
    }

    private static void showPopup(Player player, Component title, Component detail) {
        // Server players get a packet that carries both title and detail; any other player gets
        // only the detail as a message, and the title is dropped.
        if (player instanceof ServerPlayer serverPlayer) {
            SADecorNetwork.sendToPlayer(serverPlayer, new ClientboundFuseBoxPopupPacket(title, detail, 48));
            return;
        }

        player.m_5661_(detail, true);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here, or the default state and the placement
        // state cannot set them.
        builder.m_61104_(FACING, OPEN, ACTIVE);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The north shape is rotated to match the current facing.
        return ShapeRotation.forFacing(NORTH_SHAPE, state.m_61143_(FACING));
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses the same box as the outline, so players bump into exactly what they see.
        return m_5940_(state, level, pos, context);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // The mirror becomes a rotation that depends on the current facing, and that rotation is
        // applied to the whole state.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FuseBoxBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> blockEntityType) {
        // No ticker runs on the client. On the server a ticker is returned only when the requested
        // type is the fuse box type.
        if (level.f_46443_) {
            return null;
        }

        return m_152132_(
                blockEntityType,
                SADecorBlockEntities.FUSE_BOX.get(),
                (tickLevel, pos, tickState, blockEntity) -> FuseBoxBlockEntity.serverTick(tickLevel, pos, tickState, blockEntity)
        );
    }

    @Override
    public CablePoint getCableAnchor(BlockState state, BlockPos pos, BlockHitResult hitResult) {
        // Cables attach at the exact point the player hit, not at a fixed spot on the block.
        return CablePoint.fromHit(hitResult);
    }

    @Override
    public BlockPos getCableEnergySupportPos(BlockState state, BlockPos pos) {
        // This returns the block behind the box. For a box facing north that is the neighbour to
        // the south, the side the shape is pushed against.
        return pos.m_121945_(state.m_61143_(FACING).m_122424_());
    }

    public static void setOpen(Level level, BlockPos pos, boolean open) {
        BlockState state = level.m_8055_(pos);
        // This does nothing if the block here is no longer a fuse box or OPEN already has the
        // wanted value, which avoids needless block updates.
        if (!state.m_60713_(SADecorBlocks.FUSE_BOX.get()) || state.m_61143_(OPEN) == open) {
            return;
        }

        // Flag 3 notifies neighbours and sends the new state to clients.
        level.m_7731_(pos, state.m_61124_(OPEN, open), 3);
    }

    public static void setActive(Level level, BlockPos pos, boolean active) {
        BlockState state = level.m_8055_(pos);
        // The same guard as in setOpen applies, so repeating a call with the same value leaves the
        // world untouched.
        if (!state.m_60713_(SADecorBlocks.FUSE_BOX.get()) || state.m_61143_(ACTIVE) == active) {
            return;
        }

        level.m_7731_(pos, state.m_61124_(ACTIVE, active), 3);
    }
}
