/*
 * Checks the drinking fountain's water store by placing it as a survival player and clicking its
 * halves with buckets, bottles, an empty hand and a wrench, reading getWaterAmount() after each
 * step. Each test places a fresh fountain at POS on a stone floor. cleanUp clears that column, the
 * dropped items and the inventory, and puts the player back in survival after every test. The
 * amounts the tests rely on are 1000 for a bucket, 250 for a bottle and 50 for a drink.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.DrinkingFountainBlock;
import com.talnetro.sa_decor.common.block.entity.DrinkingFountainBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlocks;
import com.talnetro.sacore.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraft.world.item.alchemy.Potions;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DrinkingFountainTest {
    /**
     * Far from the coordinates the other test classes use, so their blocks and dropped items do
     * not mix with these.
     */
    private static final BlockPos POS = new BlockPos(4060, 64, 20);
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @AfterEach
    void cleanUp() {
        // Clears y 63 to 66: the stone floor at 63, the fountain's two halves at 64 and 65, and
        // the block above them.
        for (int y = 63; y <= 66; y++) {
            level.m_7731_(new BlockPos(POS.m_123341_(), y, POS.m_123343_()), Blocks.f_50016_.m_49966_(), 3);
        }
        // Discards every item entity within three blocks, so a leftover drop cannot pass the next
        // test's drop lookup.
        level.m_6443_(ItemEntity.class, new AABB(POS).m_82400_(3), e -> true).forEach(ItemEntity::m_146870_);
        player.m_150109_().m_6211_();
        player.m_143403_(GameType.SURVIVAL);
    }

    /**
     * Traces the amounts: a water bucket fills an empty fountain to 1000, one of two bottles fills
     * and leaves 750, and an empty-hand drink leaves 700.
     */
    @Test
    void aFountainFilledFromABucketFillsABottleAndLetsThePlayerDrink() {
        DrinkingFountainBlockEntity fountain = placeFountain(new ItemStack(SADecorBlocks.DRINKING_FOUNTAIN.get().m_5456_()));
        hold(new ItemStack(Items.f_42447_));
        // The bucket is used on the upper half, and the bottle and drink on the lower one, so the
        // test shows either half reaches the same store.
        click(POS.m_7494_());
        assertEquals(1000, fountain.getWaterAmount());
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_));

        // Two bottles are held, so one can be taken while the other stays. The filled water bottle
        // must turn up in the main inventory.
        hold(new ItemStack(Items.f_42590_, 2));
        click(POS);
        assertEquals(750, fountain.getWaterAmount());
        assertEquals(1, player.m_21205_().m_41613_());
        assertTrue(player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(Items.f_42589_)
                && PotionUtils.m_43579_(s) == Potions.f_43599_), "no water bottle came out");

        hold(ItemStack.f_41583_);
        click(POS);
        assertEquals(700, fountain.getWaterAmount());
    }

    /**
     * A bucket moves water only in whole buckets: an empty bucket needs 1000 stored and a water
     * bucket needs 1000 of room. The stored water must also survive being broken and placed again.
     */
    @Test
    void bucketsNeedAWholeBucketOfWaterOrRoomAndTheWaterStaysInTheBrokenFountain() {
        DrinkingFountainBlockEntity fountain = placeFountain(new ItemStack(SADecorBlocks.DRINKING_FOUNTAIN.get().m_5456_()));
        hold(new ItemStack(Items.f_42446_));
        click(POS.m_7494_());
        assertTrue(player.m_21205_().m_150930_(Items.f_42446_), "an empty fountain filled a bucket");

        // Fills the store straight to 1000, the full amount, so the water bucket that follows has
        // no room.
        fountain.fillWater(1000);
        hold(new ItemStack(Items.f_42447_));
        click(POS);
        assertEquals(1000, fountain.getWaterAmount());
        assertTrue(player.m_21205_().m_150930_(Items.f_42447_), "a full fountain took another bucket");

        // One drink takes 50, leaving 950. That is less than a bucket, so the empty bucket that
        // follows is refused.
        hold(ItemStack.f_41583_);
        click(POS);
        hold(new ItemStack(Items.f_42446_));
        click(POS);
        assertEquals(950, fountain.getWaterAmount(), "a bucket took less than a bucket's worth");

        // Breaking the upper half with the wrench must take the lower half too, and must drop the
        // fountain as an item.
        hold(new ItemStack(ModItems.WRENCH.get()));
        player.f_8941_.m_9280_(POS.m_7494_());
        assertTrue(level.m_8055_(POS).m_60795_(), "the lower part stayed");
        List<ItemEntity> drops = level.m_6443_(ItemEntity.class, new AABB(POS).m_82400_(3), e -> true);
        ItemStack dropped = drops.stream().map(ItemEntity::getItem)
                .filter(s -> s.m_150930_(SADecorBlocks.DRINKING_FOUNTAIN.get().m_5456_())).findFirst().orElseThrow();
        drops.forEach(ItemEntity::m_146870_);
        // Placing the dropped item again must bring back the same 950.
        assertEquals(950, placeFountain(dropped).getWaterAmount(), "the water was lost");
    }

    /**
     * The player stands three blocks south of POS, in survival. The click is on the top face of
     * the floor block under POS.
     */
    private DrinkingFountainBlockEntity placeFountain(ItemStack item) {
        level.m_7731_(POS.m_7495_(), Blocks.f_50069_.m_49966_(), 3);
        player.m_143403_(GameType.SURVIVAL);
        player.m_6034_(POS.m_123341_() + 0.5, 64, POS.m_123343_() + 3.5);
        hold(item);
        player.f_8941_.m_7179_(player, level, item, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(POS.m_123341_() + 0.5, POS.m_123342_(), POS.m_123343_() + 0.5), Direction.UP, POS.m_7495_(), false));
        assertTrue(level.m_8055_(POS).m_60734_() instanceof DrinkingFountainBlock, "the fountain was not placed");
        assertTrue(level.m_8055_(POS.m_7494_()).m_60734_() instanceof DrinkingFountainBlock);
        return (DrinkingFountainBlockEntity) level.m_7702_(POS);
    }

    private void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
    }

    /**
     * Hits the south face of the block at its centre height. Vec3 is the centre moved half a block
     * toward +z.
     */
    private void click(BlockPos pos) {
        player.f_8941_.m_7179_(player, level, player.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos).m_82520_(0, 0, 0.5), Direction.SOUTH, pos, false));
    }
}
