// Stand-in for Minecraft's FallingBlockEntity: a block falling under gravity that is placed again where it lands.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class FallingBlockEntity extends Entity {
    public static final EntityType<FallingBlockEntity> TYPE = new EntityType<>(FallingBlockEntity::new, MobCategory.MISC, 0.98F, 0.98F, 10, 20, false, "minecraft:falling_block");

    private BlockState blockState = Blocks.f_50016_.m_49966_();

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    // Takes the block out of the level at pos and spawns it as a falling entity.
    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity entity = new FallingBlockEntity(TYPE, level);
        entity.blockState = state;
        entity.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        level.m_7967_(entity);
        return entity;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        m_6478_(MoverType.SELF, m_20184_());
        if (m_9236_().f_46443_) {
            return;
        }
        if (m_20096_()) {
            BlockPos landing = m_20183_();
            // Only air is replaced, and otherwise the block is lost; the game can drop it as an
            // item instead.
            if (m_9236_().m_8055_(landing).m_60795_()) {
                m_9236_().m_7731_(landing, blockState, 3);
            }
            m_146870_();
        } else if (m_20186_() < m_9236_().m_141937_() - 64) {
            m_146870_();
        }
    }

    @Override
    protected void m_8097_() {
    }

    /**
     * Empty here, while the game reads and writes the falling block state in the tag.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }
}
