/*
 * Runs a directional keycard reader block whose state lives mostly in KeycardReaderBlockEntity.
 * Right-clicks holding a KEYCARD item go to interactWithKeycard, empty main-hand clicks go to
 * showReaderInfo, and all other clicks pass. Both paths only return SUCCESS on the client
 * (f_46443_ true). On the server they query or update the reader entity, then report back to the
 * player through HUD packets from sendHud. Players passing isDetailed get messages with
 * coordinates and internal reasons, and others get short status keys. The placing ServerPlayer
 * becomes the owner, and m_6810_ clears the reader's linked target on the server.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.KeycardReaderBlockEntity;
import com.talnetro.sa_decor.common.item.KeycardItem;
import com.talnetro.sa_decor.init.SADecorBlockEntities;
import com.talnetro.sa_decor.init.SADecorItems;
import com.talnetro.sa_decor.network.ClientboundHudMessagePacket;
import com.talnetro.sa_decor.network.ClientboundKeycardSwipePacket;
import com.talnetro.sa_decor.network.SADecorNetwork;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class KeycardReaderBlock extends BaseEntityBlock {
    /**
     * Sole state property; placement, the support check, rotation, mirroring and the shape lookup
     * all read or write it.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    /**
     * Filled once in the static block with the four horizontal directions only; m_5940_ falls back
     * to the NORTH entry for any other key.
     */
    private static final Map<Direction, VoxelShape> SHAPES = new EnumMap<>(Direction.class);

    static {
        SHAPES.put(Direction.NORTH, m_49796_(3.0, 0.0, 12.5, 13.0, 12.0, 16.0));
        SHAPES.put(Direction.SOUTH, m_49796_(3.0, 0.0, 0.0, 13.0, 12.0, 3.5));
        SHAPES.put(Direction.WEST, m_49796_(12.5, 0.0, 3.0, 16.0, 12.0, 13.0));
        SHAPES.put(Direction.EAST, m_49796_(0.0, 0.0, 3.0, 3.5, 12.0, 13.0));
    }

    public KeycardReaderBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state faces NORTH, the same direction the shape lookup falls back to.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    /**
     * Takes the direction from the placement context and returns null, so nothing is placed, when
     * that direction's axis fails m_122479_. A candidate state facing that direction is then kept
     * only if m_7898_ accepts it, otherwise null again.
     */
    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction nearestDirection = context.m_43719_();
        if (!nearestDirection.m_122434_().m_122479_()) {
            return null;
        }

        BlockState state = this.m_49966_().m_61124_(FACING, nearestDirection);
        return this.m_7898_(state, context.m_43725_(), context.m_8083_()) ? state : null;
    }

    /**
     * A keycard in the used hand always goes to interactWithKeycard first. The empty-hand info
     * path is taken only for the main hand, so an empty off hand returns PASS.
     */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        if (held.m_150930_(SADecorItems.KEYCARD.get())) {
            return interactWithKeycard(level, pos, player, hand, held);
        }

        if (held.m_41619_() && hand == InteractionHand.MAIN_HAND) {
            return showReaderInfo(level, pos, player);
        }

        return InteractionResult.PASS;
    }

    /**
     * Public and static so it can be called from elsewhere with an already-held stack. It
     * re-checks the block entity type and the item, so a mismatched call just passes. On the
     * server, the swipe packet goes out before any access decision, so denied swipes still get the
     * swipe packet.
     */
    public static InteractionResult interactWithKeycard(Level level, BlockPos pos, Player player, InteractionHand hand, ItemStack held) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof KeycardReaderBlockEntity reader) || !held.m_150930_(SADecorItems.KEYCARD.get())) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // A busy reader consumes the click without another swipe packet, message or grant request.
        if (reader.isSwipeInProgress()) {
            return InteractionResult.CONSUME;
        }

        if (player instanceof ServerPlayer serverPlayer) {
            SADecorNetwork.sendToPlayer(serverPlayer, new ClientboundKeycardSwipePacket(hand, 30));
        }

        // An unlinked reader denies every card, blank or not, before the card's access ID is
        // looked at.
        if (!reader.hasLinkedTarget()) {
            reader.triggerDeniedAnimation();
            sendHud(player, Component.m_237115_(isDetailed(player) ? "message.sa_decor.keycard.reader_not_linked" : "message.sa_decor.keycard.reader_status_offline"));
            return InteractionResult.CONSUME;
        }

        // Blank card path: enrollment needs both canEnrollBlankCard and a successful
        // enrollKeycard, and then a grant is queued with the enrollment flag true. A failed queue
        // or a non-ServerPlayer falls to the offline-style denial, and a refused enrollment gets
        // the not-recognized denial.
        if (!KeycardItem.hasAccessId(held)) {
            if (reader.canEnrollBlankCard() && reader.enrollKeycard(held)) {
                if (player instanceof ServerPlayer serverPlayer && reader.queueAccessGrant(serverPlayer, true)) {
                    return InteractionResult.CONSUME;
                }

                reader.triggerDeniedAnimation();
                sendHud(player, Component.m_237115_(isDetailed(player) ? "message.sa_decor.keycard.reader_not_linked" : "message.sa_decor.keycard.reader_status_offline"));
                return InteractionResult.CONSUME;
            }

            reader.triggerDeniedAnimation();
            sendHud(player, Component.m_237115_(isDetailed(player) ? "message.sa_decor.keycard.blank_denied" : "message.sa_decor.keycard.card_not_recognized"));
            return InteractionResult.CONSUME;
        }

        // A card with an access ID the reader rejects always gets the plain access_denied key,
        // whatever isDetailed says.
        if (!reader.acceptsKeycard(held)) {
            reader.triggerDeniedAnimation();
            sendHud(player, Component.m_237115_("message.sa_decor.keycard.access_denied"));
            return InteractionResult.CONSUME;
        }

        // Accepted card: a true queueAccessGrant ends the click; a false return or a non-server
        // player falls through to the offline-style denial.
        if (player instanceof ServerPlayer serverPlayer && reader.queueAccessGrant(serverPlayer, false)) {
            return InteractionResult.CONSUME;
        }

        reader.triggerDeniedAnimation();
        sendHud(player, Component.m_237115_(isDetailed(player) ? "message.sa_decor.keycard.reader_not_linked" : "message.sa_decor.keycard.reader_status_offline"));
        return InteractionResult.CONSUME;
    }

    /**
     * Reports reader state on the server only. A reader with no linked target or a null target
     * position counts as unlinked. Unlinked readers show position and owner to detailed viewers,
     * and a bare offline status to others. Linked readers pick a status key in priority order:
     * granted, enrollment, waiting for the first card, then ready or locked.
     */
    private static InteractionResult showReaderInfo(Level level, BlockPos pos, Player player) {
        BlockEntity blockEntity = level.m_7702_(pos);
        if (!(blockEntity instanceof KeycardReaderBlockEntity reader)) {
            return InteractionResult.PASS;
        }

        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        // Same test as isDetailed, minus its null guard.
        boolean detailed = player.m_7500_() || (player instanceof ServerPlayer serverPlayer && serverPlayer.m_20310_(2));
        // The null check on getTargetPos here guarantees target is non-null when its coordinates
        // are read further down.
        if (!reader.hasLinkedTarget() || reader.getTargetPos() == null) {
            // A blank owner name is shown as a dash, here and in the detailed message.
            sendHud(player, detailed
                    ? Component.m_237110_("message.sa_decor.keycard.reader_info_unlinked",
                    pos.m_123341_(),
                    pos.m_123342_(),
                    pos.m_123343_(),
                    reader.getEffectiveOwnerName().isBlank() ? "-" : reader.getEffectiveOwnerName())
                    : Component.m_237115_("message.sa_decor.keycard.reader_status_offline"));
            return InteractionResult.CONSUME;
        }

        if (!detailed) {
            String simpleStatusKey;
            if (reader.isAccessGranted()) {
                simpleStatusKey = "message.sa_decor.keycard.reader_status_granted";
            } else if (reader.isEnrollmentModeOpen()) {
                simpleStatusKey = "message.sa_decor.keycard.reader_status_enrollment";
            } else if (reader.isAwaitingInitialCard()) {
                simpleStatusKey = "message.sa_decor.keycard.reader_status_waiting";
            } else {
                simpleStatusKey = "message.sa_decor.keycard.reader_status_ready";
            }

            sendHud(player, Component.m_237115_(simpleStatusKey));
            return InteractionResult.CONSUME;
        }

        BlockPos target = reader.getTargetPos();
        String statusKey;
        if (reader.isAccessGranted()) {
            statusKey = "message.sa_decor.keycard.status_granted";
        } else if (reader.isEnrollmentModeOpen()) {
            statusKey = "message.sa_decor.keycard.status_enrollment";
        } else if (reader.isAwaitingInitialCard()) {
            statusKey = "message.sa_decor.keycard.status_waiting_card";
        } else {
            statusKey = "message.sa_decor.keycard.status_locked";
        }

        // Argument order must match the placeholders of the reader_info translation: access ID,
        // status, reader x/y/z, target x/y/z, reader count, owner.
        sendHud(player, Component.m_237110_(
                "message.sa_decor.keycard.reader_info",
                reader.getDisplayAccessId(),
                Component.m_237115_(statusKey),
                pos.m_123341_(),
                pos.m_123342_(),
                pos.m_123343_(),
                target.m_123341_(),
                target.m_123342_(),
                target.m_123343_(),
                reader.getReaderCount(),
                reader.getEffectiveOwnerName().isBlank() ? "-" : reader.getEffectiveOwnerName()));
        return InteractionResult.CONSUME;
    }

    /**
     * Sets the owner only on the server and only when the placer is a ServerPlayer; other placers
     * leave setOwner uncalled.
     */
    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.m_6402_(level, pos, state, placer, stack);
        if (!level.f_46443_ && placer instanceof ServerPlayer serverPlayer) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof KeycardReaderBlockEntity reader) {
                reader.setOwner(serverPlayer);
            }
        }
    }

    /**
     * Reads the neighbour reached by stepping toward FACING's m_122424_ direction and requires it
     * to pass m_60783_ for FACING. m_5573_ uses this to reject placements.
     */
    @Override
    public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.m_61143_(FACING);
        BlockPos supportPos = pos.m_121945_(facing.m_122424_());
        BlockState supportState = level.m_8055_(supportPos);
        return supportState.m_60783_(level, supportPos, facing);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Runs before super, so the block entity is looked up before the parent's handling. The
        // m_60713_ test skips clearing when the new state belongs to this same block.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof KeycardReaderBlockEntity reader) {
                reader.clearLinkedTarget();
            }
        }
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.getOrDefault(state.m_61143_(FACING), SHAPES.get(Direction.NORTH));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    /**
     * Rotation and mirroring only transform FACING, the block's only property.
     */
    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new KeycardReaderBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No side check precedes this, so the ticker is requested for client and server levels
        // alike, unlike LampBlock.
        return m_152132_(type, SADecorBlockEntities.KEYCARD_READER.get(),
                (tickLevel, tickPos, tickState, tickEntity) -> KeycardReaderBlockEntity.tick(tickLevel, tickPos, tickState, (KeycardReaderBlockEntity) tickEntity));
    }

    /**
     * A null player is never detailed. Otherwise detailed means m_7500_ is true or, for a
     * ServerPlayer, m_20310_(2) passes.
     */
    private static boolean isDetailed(Player player) {
        return player != null && (player.m_7500_() || (player instanceof ServerPlayer serverPlayer && serverPlayer.m_20310_(2)));
    }

    /**
     * Players that are not a ServerPlayer receive nothing, so callers may invoke it on either side
     * without checking.
     */
    private static void sendHud(Player player, Component message) {
        if (player instanceof ServerPlayer serverPlayer) {
            SADecorNetwork.sendToPlayer(serverPlayer, new ClientboundHudMessagePacket(message, 40));
        }
    }
}
