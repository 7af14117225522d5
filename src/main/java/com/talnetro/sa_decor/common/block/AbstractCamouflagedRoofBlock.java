/*
 * Base for roof blocks that keep a camouflage block state in a CamouflagedRoofBlockEntity and let
 * players change it by clicking. The click handler looks up that entity at the clicked position.
 * The m_41619_ branch clears any stored camouflage. A held BlockItem's m_49966_() state is applied
 * once isValidCamouflage accepts it. Any displaced camouflage goes back to the player through
 * returnCamouflageItem, and the drop list gains one item for whatever is still stored. Every
 * subclass gets a fresh CamouflagedRoofBlockEntity, a MODEL render shape and the CAMOUFLAGE
 * tooltip entry.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.block.entity.CamouflagedRoofBlockEntity;
import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;

public abstract class AbstractCamouflagedRoofBlock extends HorizontalDirectionalBlock implements EntityBlock, DecorTooltipProvider {
    protected AbstractCamouflagedRoofBlock(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(
        BlockState state,
        Level level,
        BlockPos pos,
        Player player,
        InteractionHand hand,
        BlockHitResult hit
    ) {
        BlockEntity rawBlockEntity = level.m_7702_(pos);
        // Without a CamouflagedRoofBlockEntity at pos there is nothing to edit, so the click
        // passes on to other handlers.
        if (!(rawBlockEntity instanceof CamouflagedRoofBlockEntity roofBlockEntity)) {
            return InteractionResult.PASS;
        }

        ItemStack heldStack = player.m_21120_(hand);
        // The m_41619_ branch removes camouflage: it passes when none is stored, otherwise clears
        // it and, where level.f_46443_ is false, hands the old block back and plays a sound.
        if (heldStack.m_41619_()) {
            if (!roofBlockEntity.hasCamouflage()) {
                return InteractionResult.PASS;
            }

            // Read before clearCamouflage, because returnCamouflageItem needs the state that
            // clearing discards.
            BlockState previousCamouflage = roofBlockEntity.getCamouflageState();
            roofBlockEntity.clearCamouflage();
            // With level.f_46443_ true the method stops right after clearing, so the item return
            // and sound only run when the flag is false.
            if (level.f_46443_) {
                return InteractionResult.SUCCESS;
            }

            // The item return is skipped when player.m_150110_().f_35937_ is set, but the sound
            // still plays.
            if (!player.m_150110_().f_35937_) {
                returnCamouflageItem(player, previousCamouflage);
            }
            level.m_5594_(null, pos, SoundEvents.f_12016_, SoundSource.BLOCKS, 0.7F, 1.0F);
            return InteractionResult.CONSUME;
        }

        if (!(heldStack.m_41720_() instanceof BlockItem blockItem)) {
            return InteractionResult.PASS;
        }
        // Another camouflaged roof block passes silently here; isValidCamouflage would also reject
        // it, but reaching that check would send the invalid message.
        if (blockItem.m_40614_() instanceof AbstractCamouflagedRoofBlock) {
            return InteractionResult.PASS;
        }

        BlockState camouflage = blockItem.m_40614_().m_49966_();
        // Rejected blocks send the translated message with flag true, only where level.f_46443_ is
        // false, and the result is m_19078_ of that flag rather than PASS.
        if (!isValidCamouflage(camouflage, level, pos)) {
            if (!level.f_46443_) {
                player.m_5661_(Component.m_237115_("message.sa_decor.roof.invalid_camouflage"), true);
            }
            return InteractionResult.m_19078_(level.f_46443_);
        }
        // Re-applying the camouflage already stored changes nothing and consumes no item.
        if (roofBlockEntity.hasCamouflage() && roofBlockEntity.getCamouflageState().equals(camouflage)) {
            return InteractionResult.m_19078_(level.f_46443_);
        }

        if (!level.f_46443_) {
            // Captured before setCamouflageState overwrites it; it is only used when
            // hasCamouflage() is true.
            BlockState previousCamouflage = roofBlockEntity.getCamouflageState();
            // Swapping camouflage A for B takes one B from heldStack and returns one A, so item
            // counts balance; with f_35937_ set neither happens.
            if (!player.m_150110_().f_35937_) {
                heldStack.m_41774_(1);
                if (roofBlockEntity.hasCamouflage()) {
                    returnCamouflageItem(player, previousCamouflage);
                }
            }
            roofBlockEntity.setCamouflageState(camouflage);
            // The sound comes from the new camouflage state's own m_60827_() sound type.
            level.m_5594_(null, pos, camouflage.m_60827_().m_56777_(), SoundSource.BLOCKS, 0.8F, 1.0F);
        }

        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * All five checks must pass: not m_60795_, not a camouflaged roof block (so roofs never nest),
     * a MODEL render shape, m_60815_, and m_60838_ at the given level and pos.
     */
    public static boolean isValidCamouflage(BlockState camouflage, BlockGetter level, BlockPos pos) {
        return !camouflage.m_60795_()
            && !(camouflage.m_60734_() instanceof AbstractCamouflagedRoofBlock)
            && camouflage.m_60799_() == RenderShape.MODEL
            && camouflage.m_60815_()
            && camouflage.m_60838_(level, pos);
    }

    /**
     * Gives one item of the camouflage's block; if that stack is m_41619_ nothing is given, and if
     * m_36356_ returns false the stack goes through m_36176_ instead.
     */
    private static void returnCamouflageItem(Player player, BlockState camouflage) {
        ItemStack returnedStack = new ItemStack(camouflage.m_60734_());
        if (returnedStack.m_41619_()) {
            return;
        }
        if (!player.m_36356_(returnedStack)) {
            player.m_36176_(returnedStack, false);
        }
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // Copies the parent list into an ArrayList so the camouflage item can be appended whatever
        // kind of list the parent returned.
        List<ItemStack> drops = new ArrayList<>(super.m_49635_(state, builder));
        BlockEntity blockEntity = builder.m_287159_(LootContextParams.f_81462_);
        // The extra drop only appears when the loot parameters carry a CamouflagedRoofBlockEntity
        // that holds camouflage.
        if (blockEntity instanceof CamouflagedRoofBlockEntity roofBlockEntity && roofBlockEntity.hasCamouflage()) {
            ItemStack camouflageDrop = new ItemStack(roofBlockEntity.getCamouflageState().m_60734_());
            if (!camouflageDrop.m_41619_()) {
                drops.add(camouflageDrop);
            }
        }
        return drops;
    }

    /**
     * Every roof gets a CamouflagedRoofBlockEntity, which the click handler and drop logic require
     * to find at pos.
     */
    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CamouflagedRoofBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    /**
     * Roof blocks list only the CAMOUFLAGE tooltip entry.
     */
    @Override
    public List<DecorTooltipType> getDecorTooltips() {
        return List.of(DecorTooltipType.CAMOUFLAGE);
    }
}
