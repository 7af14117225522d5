/*
 * Holds a block state that a roof block displays as camouflage, and hands it to the renderer as a
 * ModelData carrying CAMOUFLAGE_PROPERTY. setCamouflageState and clearCamouflage change the stored
 * state and then call sync, which marks the entity changed, rebuilds the model data and sends a
 * block update. Loading from a tag rebuilds the model data the same way. handleUpdateTag and
 * onDataPacket route received data through m_142466_ and then request a re-render. ModelData
 * objects come from a static cache keyed by state, so roofs with equal camouflage share one
 * instance.
 */
package com.talnetro.sa_decor.common.block.entity;

import com.talnetro.sa_decor.common.block.AbstractCamouflagedRoofBlock;
import com.talnetro.sa_decor.init.SADecorBlockEntities;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import net.minecraftforge.client.model.data.ModelProperty;

public class CamouflagedRoofBlockEntity extends BlockEntity {
	private static final String CAMOUFLAGE_TAG = "Camouflage";
	/**
	 * The property's predicate accepts any non-null state.
	 */
	public static final ModelProperty<BlockState> CAMOUFLAGE_PROPERTY = new ModelProperty<>(state -> state != null);
	/**
	 * Built once from the default state of Blocks.f_50016_; createModelData returns it whenever
	 * m_60795_ is true, so such states never enter the cache.
	 */
	private static final ModelData DEFAULT_MODEL_DATA = buildModelData(Blocks.f_50016_.m_49966_());
	/**
	 * Concurrent because computeIfAbsent may be reached from more than one thread; nothing removes
	 * entries, so it holds one entry per distinct camouflage state seen.
	 */
	private static final ConcurrentMap<BlockState, ModelData> MODEL_DATA_CACHE = new ConcurrentHashMap<>();

	/**
	 * Both fields are volatile so another thread reads current values; refreshModelData writes
	 * modelData only after camouflageState has been set.
	 */
	private volatile BlockState camouflageState = Blocks.f_50016_.m_49966_();
	private volatile ModelData modelData = DEFAULT_MODEL_DATA;

	public CamouflagedRoofBlockEntity(BlockPos worldPosition, BlockState blockState) {
		super(SADecorBlockEntities.CAMOUFLAGED_ROOF.get(), worldPosition, blockState);
	}

	public boolean hasCamouflage() {
		return !camouflageState.m_60795_();
	}

	public BlockState getCamouflageState() {
		return camouflageState;
	}

	/**
	 * A rejected state clears the camouflage instead of being ignored, and an equal state returns
	 * without syncing, so repeated calls with the same state send no update.
	 */
	public void setCamouflageState(BlockState camouflageState) {
		if (!isSafeStoredState(camouflageState)) {
			clearCamouflage();
			return;
		}

		if (this.camouflageState.equals(camouflageState)) {
			return;
		}

		this.camouflageState = camouflageState;
		sync();
	}

	/**
	 * No-op when there is no camouflage, which avoids a redundant sync and block update.
	 */
	public void clearCamouflage() {
		if (!hasCamouflage()) {
			return;
		}

		camouflageState = Blocks.f_50016_.m_49966_();
		sync();
	}

	public ModelData getModelData() {
		return modelData;
	}

	@Override
	protected void m_183515_(CompoundTag tag) {
		super.m_183515_(tag);
		// With no camouflage the key is omitted, and m_142466_ reads that absence back as the
		// default state.
		if (hasCamouflage()) {
			tag.m_128365_(CAMOUFLAGE_TAG, NbtUtils.m_129202_(camouflageState));
		}
	}

	@Override
	public void m_142466_(CompoundTag tag) {
		super.m_142466_(tag);

		// 10 is the compound tag type id
		if (!tag.m_128425_(CAMOUFLAGE_TAG, 10)) {
			camouflageState = Blocks.f_50016_.m_49966_();
			refreshModelData();
			return;
		}

		BlockState loadedState = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(),
				tag.m_128469_(CAMOUFLAGE_TAG));
		// Stored states are checked again, so a tag naming another camouflaged roof, or a state
		// whose render shape is not MODEL, loads as no camouflage.
		camouflageState = isSafeStoredState(loadedState) ? loadedState : Blocks.f_50016_.m_49966_();
		refreshModelData();
	}

	@Override
	public CompoundTag m_5995_() {
		// The update tag is whatever m_187482_ returns, and handleUpdateTag feeds it straight into
		// m_142466_.
		return m_187482_();
	}

	@Override
	public void handleUpdateTag(CompoundTag tag) {
		m_142466_(tag);
		markClientRenderDirty();
	}

	@Nullable
	public ClientboundBlockEntityDataPacket getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.m_195640_(this);
	}

	@Override
	public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket packet) {
		CompoundTag tag = packet.m_131708_();
		// A packet without a tag changes nothing.
		if (tag != null) {
			handleUpdateTag(tag);
		}
	}

	private void sync() {
		// Model data is rebuilt before m_7260_ runs, so any re-render that update triggers sees
		// the new camouflage; with no level, only the local fields change.
		m_6596_();
		refreshModelData();
		if (f_58857_ == null) {
			return;
		}

		BlockState blockState = m_58900_();
		// Clients re-render immediately (11); the server only notifies clients (10)
		if (f_58857_.f_46443_) {
			f_58857_.m_7260_(f_58858_, blockState, blockState, 11);
		} else {
			f_58857_.m_7260_(f_58858_, blockState, blockState, 10);
		}
	}

	private void refreshModelData() {
		modelData = createModelData(camouflageState);
		requestModelDataUpdate();
	}

	private void markClientRenderDirty() {
		if (f_58857_ == null || !f_58857_.f_46443_) {
			return;
		}

		BlockState blockState = m_58900_();
		f_58857_.m_7260_(f_58858_, blockState, blockState, 11);
	}

	private static ModelData createModelData(BlockState camouflageState) {
		if (camouflageState.m_60795_()) {
			return DEFAULT_MODEL_DATA;
		}

		// Cached per state, so two roofs with equal camouflage get the same ModelData object.
		return MODEL_DATA_CACHE.computeIfAbsent(camouflageState, CamouflagedRoofBlockEntity::buildModelData);
	}

	private static ModelData buildModelData(BlockState camouflageState) {
		return ModelData.builder()
				.with(CAMOUFLAGE_PROPERTY, camouflageState)
				.build();
	}

	/**
	 * Accepts a state only when m_60795_ is false, its block is not an
	 * AbstractCamouflagedRoofBlock, so a roof cannot wear another roof, and its render shape is
	 * MODEL.
	 */
	private static boolean isSafeStoredState(BlockState state) {
		return !state.m_60795_()
				&& !(state.m_60734_() instanceof AbstractCamouflagedRoofBlock)
				&& state.m_60799_() == RenderShape.MODEL;
	}

	@Override
	@Nullable
	public Packet m_58483_() {
		return getUpdatePacket();
	}
}
