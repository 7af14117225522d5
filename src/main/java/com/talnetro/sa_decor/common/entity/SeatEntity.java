/*
 * Only the server tick acts: each tick it discards the seat once it has no passenger or the block
 * at its own position is not a SeatBlock, and clients only mirror that removal. It defines no
 * synced data and reads and writes nothing in NBT, so its only state is its position and its
 * rider.
 */
package com.talnetro.sa_decor.common.entity;

import com.talnetro.sa_decor.common.block.SeatBlock;
import com.talnetro.sa_decor.init.SADecorEntityTypes;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * Invisible entity ridden by a player sitting on a {@link SeatBlock}; removed once it has no rider or the seat block is gone.
 */
public class SeatEntity extends Entity {

	public SeatEntity(EntityType<? extends SeatEntity> entityType, Level level) {
		super(entityType, level);
		// Turns off physics, so the entity stays fixed inside the seat block instead of being
		// pushed by collisions.
		this.f_19794_ = true;
	}

	public SeatEntity(Level level) {
		this(SADecorEntityTypes.SEAT.get(), level);
	}

	@Override
	protected void m_8097_() {
	}

	@Override
	protected void m_7378_(CompoundTag tag) {
	}

	@Override
	protected void m_7380_(CompoundTag tag) {
	}

	@Override
	public void m_8119_() {
		super.m_8119_();
		if (m_9236_().f_46443_) {
			return;
		}
		if (!m_20160_()) {
			m_146870_();
			return;
		}
		// The check reads the block at the entity's own block position, so the seat must be
		// spawned inside the seat block's space or it is discarded on the next tick.
		if (!(m_9236_().m_8055_(m_20183_()).m_60734_() instanceof SeatBlock)) {
			m_146870_();
		}
	}

	@Override
	public double m_6048_() {
		// A zero offset places the rider at the entity's own height, so the seat position alone
		// sets how high the player sits.
		return 0.0D;
	}

	@Override
	public boolean m_142391_() {
		return false;
	}

	@Override
	public boolean m_6087_() {
		return false;
	}

	@Override
	public Packet<ClientGamePacketListener> m_5654_() {
		return NetworkHooks.getEntitySpawningPacket(this);
	}
}
