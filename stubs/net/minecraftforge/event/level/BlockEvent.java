// Stand-in for Forge's BlockEvent: events about a block at a position (breaking, placing).
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;
    private final BlockState state;

    public BlockEvent(LevelAccessor level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public BlockState getState() {
        return state;
    }

    public static class BreakEvent extends BlockEvent {
        private final Player player;
        private int exp;

        /**
         * In this stub exp starts at zero, unlike Forge's BreakEvent, whose constructor sets it
         * from the block's experience drop when the player can harvest the block.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public Player getPlayer() {
            return player;
        }

        public int getExpToDrop() {
            return isCanceled() ? 0 : exp;
        }

        public void setExpToDrop(int value) {
            exp = value;
        }
    }

    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockState placedBlock;
        private final BlockState placedAgainst;

        public EntityPlaceEvent(LevelAccessor level, BlockPos pos, BlockState placedBlock, BlockState placedAgainst, Entity entity) {
            super(level, pos, placedBlock);
            this.entity = entity;
            this.placedBlock = placedBlock;
            this.placedAgainst = placedAgainst;
        }

        @Override
        public boolean isCancelable() {
            return true;
        }

        public Entity getEntity() {
            return entity;
        }

        public BlockState getPlacedBlock() {
            return placedBlock;
        }

        public BlockState getPlacedAgainst() {
            return placedAgainst;
        }
    }
}
