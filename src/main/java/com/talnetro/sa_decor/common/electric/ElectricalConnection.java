/*
 * Immutable record of one cable run: its points, optional source and target blocks, and a loose
 * flag. A connection counts as powered once it has a source, and as functional only with both ends
 * set. The without methods return copies with endpoints cleared, keeping the id, points and flag.
 */
package com.talnetro.sa_decor.common.electric;

import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;

public record ElectricalConnection(UUID id, List<CablePoint> points, @Nullable BlockPos source, @Nullable BlockPos target, boolean loose) {
	public ElectricalConnection(UUID id, List<CablePoint> points, @Nullable BlockPos source, @Nullable BlockPos target) {
		// The four-argument form sets loose to false.
		this(id, points, source, target, false);
	}

	public ElectricalConnection {
		// A null id gets a random UUID, points are copied into an unmodifiable list, and endpoints
		// are stored as immutable positions.
		id = id == null ? UUID.randomUUID() : id;
		points = List.copyOf(points);
		source = source == null ? null : source.m_7949_();
		target = target == null ? null : target.m_7949_();
	}

	public boolean isPoweredPath() {
		return this.source != null;
	}

	public boolean isFunctional() {
		return this.source != null && this.target != null;
	}

	public boolean touchesEndpoint(BlockPos pos) {
		return this.source != null && this.source.equals(pos)
				|| this.target != null && this.target.equals(pos);
	}

	public ElectricalConnection withoutSource() {
		return new ElectricalConnection(this.id, this.points, null, this.target, this.loose);
	}

	public ElectricalConnection withoutTarget() {
		return new ElectricalConnection(this.id, this.points, this.source, null, this.loose);
	}

	public ElectricalConnection withoutPowerEndpoints() {
		return new ElectricalConnection(this.id, this.points, null, null, this.loose);
	}

	public int cableUnits() {
		// Cable length is taken from ElectricalCablePath.requiredCableUnits over the points.
		return ElectricalCablePath.requiredCableUnits(this.points);
	}
}
