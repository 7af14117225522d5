/*
 * Drives the flare gun on a server level and checks the whole air-drop sequence. fireDownAt makes
 * the player use a gun straight down from y 64, and tick advances the game. The assertions follow
 * the flare, the AirDropEntity that appears after it, and the crate, or lack of one, that the drop
 * leaves. Both tests work around x 4062 to 4098 and z 60 to 98. entities and findCrate search that
 * area, and cleanUp empties it after each test.
 */
package com.talnetro.sa_decor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talnetro.sa_decor.common.block.SupplyDropBlock;
import com.talnetro.sa_decor.common.entity.AirDropEntity;
import com.talnetro.sa_decor.common.entity.FlareProjectile;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.config.SADecorConfig;
import com.talnetro.sa_decor.init.SADecorItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.StandInLauncher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class AirDropTest {
    /**
     * Each test instance takes the player from TestGame.start(). cleanUp puts back its hand,
     * rotation and game mode so every test starts alike.
     */
    private final ServerPlayer player = TestGame.start();
    private final ServerLevel level = player.m_284548_();

    @AfterEach
    void cleanUp() {
        for (int x = 4062; x <= 4098; x++) {
            for (int y = 60; y <= 70; y++) {
                for (int z = 60; z <= 98; z++) {
                    if (!level.m_8055_(new BlockPos(x, y, z)).m_60795_()) {
                        level.m_7731_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
        }
        // Removes every entity except the player in the search area, so a drop left falling by a
        // failed test cannot land in the next one.
        level.m_6443_(Entity.class, new AABB(4060, 0, 58, 4100, 200, 100), e -> e != player).forEach(Entity::m_146870_);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_19915_(0.0F, 0.0F);
        player.m_143403_(GameType.SURVIVAL);
    }

    @Test
    void aFlareFiredAtTheGroundCallsAnAirDropThatLandsAsASupplyCrateWithTheSupplyDropProfile() {
        // Lays a 10 by 10 floor at y 63 over x 4076 to 4085 and z 76 to 85. The shot at 4080.5,
        // 80.5 lands near its middle, leaving room for a crate.
        floor(4076, 76, 10);
        player.m_143403_(GameType.SURVIVAL);
        ItemStack gun = new ItemStack(SADecorItems.FLARE_GUN.get());
        fireDownAt(gun, 4080.5, 80.5);
        assertEquals(1, entities(FlareProjectile.class).size(), "no flare flew");

        // Three ticks are enough for the flare to reach the floor just below the player and give
        // way to a drop spawned above y 120.
        tick(3);
        assertTrue(entities(FlareProjectile.class).isEmpty(), "the flare did not burn out on the ground");
        List<AirDropEntity> drops = entities(AirDropEntity.class);
        assertEquals(1, drops.size());
        AirDropEntity drop = drops.get(0);
        assertTrue(drop.m_20186_() > 120, "the drop spawned low: " + drop.m_20186_());

        // The drop is still hanging 393 ticks after the shot and falling by 413. This pins the end
        // of its countdown inside that window.
        tick(390);
        assertFalse(drop.isFalling(), "the drop fell before its countdown ended");
        tick(20);
        assertTrue(drop.isFalling());

        // Allows up to 600 more ticks for the fall. The loop stops as soon as m_213877_() reports
        // true, which the test takes as landing.
        for (int tick = 0; tick < 600 && !drop.m_213877_(); tick++) {
            StandInLauncher.tick();
        }
        assertTrue(drop.m_213877_(), "the drop never landed");
        BlockPos crate = findCrate();
        assertTrue(crate != null, "no supply crate stands where the drop landed");
        // The crate's loot container must carry the supply-drop loot config id from SADecorConfig.
        assertEquals(SADecorConfig.getSupplyDropLootConfig(),
                DecorLootTargeting.findLootContainer(level, crate).orElseThrow().data().configId());
    }

    @Test
    void theSingleShotGunBreaksCoolsDownAndADropWithNoRoomToLandVanishes() {
        // A single pillar: the drop lands on it but finds no 2x2 floor within reach.
        level.m_7731_(new BlockPos(4066, 63, 66), Blocks.f_50069_.m_49966_(), 3);
        player.m_143403_(GameType.SURVIVAL);
        ItemStack gun = new ItemStack(SADecorItems.FLARE_GUN.get());
        fireDownAt(gun, 4066.5, 66.5);
        // In survival, the single-shot gun is used up by its one shot, leaving the main hand
        // empty.
        assertTrue(player.m_21205_().m_41619_(), "a single-shot gun survived its shot");
        // A fresh gun in creative still cannot fire, because the cooldown from the first shot
        // holds. Exactly one flare therefore exists.
        player.m_143403_(GameType.CREATIVE);
        fireDownAt(new ItemStack(SADecorItems.FLARE_GUN.get()), 4066.5, 66.5);
        assertEquals(1, entities(FlareProjectile.class).size(), "a flare gun fired again during its cooldown");

        tick(3);
        AirDropEntity drop = entities(AirDropEntity.class).get(0);
        // Allows up to 1000 ticks for the drop to land on the pillar and vanish without placing a
        // crate.
        for (int tick = 0; tick < 1000 && !drop.m_213877_(); tick++) {
            StandInLauncher.tick();
        }
        assertTrue(drop.m_213877_());
        assertTrue(findCrate() == null, "a crate was placed without room");
    }

    private void fireDownAt(ItemStack gun, double x, double z) {
        player.m_21008_(InteractionHand.MAIN_HAND, gun);
        player.m_6034_(x, 64.0, z);
        // Yaw 0 and pitch 90 aim straight down at the block under the player.
        player.m_19915_(0.0F, 90.0F);
        player.f_8941_.m_6261_(player, level, gun, InteractionHand.MAIN_HAND);
    }

    private void floor(int x0, int z0, int size) {
        for (int x = x0; x < x0 + size; x++) {
            for (int z = z0; z < z0 + size; z++) {
                level.m_7731_(new BlockPos(x, 63, z), Blocks.f_50069_.m_49966_(), 3);
            }
        }
    }

    private BlockPos findCrate() {
        for (BlockPos pos : BlockPos.m_121940_(new BlockPos(4062, 60, 60), new BlockPos(4098, 70, 98))) {
            if (level.m_8055_(pos).m_60734_() instanceof SupplyDropBlock) {
                return pos.m_7949_();
            }
        }
        return null;
    }

    private <T extends Entity> List<T> entities(Class<T> type) {
        // Only entities passing m_6084_() are listed. The flare assertion after tick(3) relies on
        // this.
        return level.m_6443_(type, new AABB(4060, 0, 58, 4100, 200, 100), e -> e.m_6084_());
    }

    private static void tick(int ticks) {
        for (int tick = 0; tick < ticks; tick++) {
            StandInLauncher.tick();
        }
    }
}
