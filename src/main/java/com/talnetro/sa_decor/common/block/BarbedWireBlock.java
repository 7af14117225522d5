/*
 * Barbed wire block that links to adjacent wire on the four horizontal sides and marks some pieces
 * as posts. Each side's connection flag comes from whether that neighbour is barbed wire. The post
 * flag is set on isolated pieces, ends, corners and junctions, and on straight runs every fourth
 * block counted from the run's north or west end. Single-block recalculation walks the line
 * without a cache, while the refresh on a ServerLevel gathers the whole horizontally connected
 * network by breadth-first search, recomputes it with shared per-pass distance caches, and only
 * then writes changed states. Living entities touching it, apart from players for whom m_7500_
 * holds, get an effect and periodic damage.
 */
package com.talnetro.sa_decor.common.block;

import com.talnetro.sa_decor.common.item.DecorTooltipProvider;
import com.talnetro.sa_decor.common.item.DecorTooltipType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class BarbedWireBlock extends Block implements DecorTooltipProvider {
	/**
	 * The connection flags reuse the properties declared on IronBarsBlock instead of defining new
	 * ones.
	 */
	public static final BooleanProperty NORTH = IronBarsBlock.f_52309_;
	public static final BooleanProperty EAST = IronBarsBlock.f_52310_;
	public static final BooleanProperty SOUTH = IronBarsBlock.f_52311_;
	public static final BooleanProperty WEST = IronBarsBlock.f_52312_;
	public static final BooleanProperty POST = BooleanProperty.m_61465_("post");

	/**
	 * Spacing of posts along a straight run: a block is a post when its distance from the run
	 * start is a multiple of this.
	 */
	private static final int POST_INTERVAL = 4;
	/**
	 * Caps how far one distance walk goes, so a result never exceeds 129.
	 */
	private static final int MAX_LINE_SCAN = 128;
	/**
	 * Caps how many positions one refresh collects, bounding work on very large wire networks.
	 */
	private static final int MAX_REFRESH_COMPONENT = 4096;
	/**
	 * Shared order for the neighbour search and for notifying adjacent wire; vertical neighbours
	 * are never considered.
	 */
	private static final Direction[] HORIZONTAL_DIRECTIONS = {
			Direction.NORTH,
			Direction.EAST,
			Direction.SOUTH,
			Direction.WEST
	};
	private static final VoxelShape OUTLINE_SHAPE = Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 16.0D, 16.0D);

	public BarbedWireBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// The default state has no connections and a post, which matches what calculateState gives
		// an isolated piece.
		m_49959_(this.f_49792_.m_61090_()
				.m_61124_(NORTH, false)
				.m_61124_(EAST, false)
				.m_61124_(SOUTH, false)
				.m_61124_(WEST, false)
				.m_61124_(POST, true));
	}

	@Override
	public List<DecorTooltipType> getDecorTooltips() {
		return List.of(DecorTooltipType.DANGEROUS);
	}

	public BlockState m_5573_(BlockPlaceContext context) {
		// Placement computes connections and post from the surrounding blocks right away, using
		// the uncached walk.
		return this.calculateState(context.m_43725_(), context.m_8083_(), this.m_49966_());
	}

	public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
		super.m_6807_(state, level, pos, oldState, movedByPiston);
		// Skipped when only the state of this same block changed, so property updates made by the
		// refresh do not queue another refresh.
		if (!level.f_46443_ && !state.m_60713_(oldState.m_60734_())) {
			level.m_186460_(pos, this, 1);
		}
	}

	public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		super.m_6810_(state, level, pos, newState, movedByPiston);
		// Only when the block is replaced by a different block: each adjacent wire gets a request,
		// because removing this piece can split a line and shift the post spacing of what remains.
		if (!level.f_46443_ && !state.m_60713_(newState.m_60734_())) {
			for (Direction direction : HORIZONTAL_DIRECTIONS) {
				BlockPos neighborPos = pos.m_121945_(direction);
				BlockState neighborState = level.m_8055_(neighborPos);
				if (neighborState.m_60734_() instanceof BarbedWireBlock neighborBlock) {
					level.m_186460_(neighborPos, neighborBlock, 1);
				}
			}
		}
	}

	public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
			BlockPos pos, BlockPos neighborPos) {
		// Recomputes only this block with null caches, so a straight piece may walk up to 129
		// blocks to find its distance.
		return this.calculateState(level, pos, state);
	}

	public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
		this.refreshConnectedComponent(level, pos);
	}

	private void refreshConnectedComponent(ServerLevel level, BlockPos origin) {
		if (!(level.m_8055_(origin).m_60734_() instanceof BarbedWireBlock)) {
			return;
		}

		// Positions are marked visited when queued rather than when dequeued, so each position
		// enters the queue at most once.
		ArrayDeque<BlockPos> queue = new ArrayDeque<>();
		Set<Long> visited = new HashSet<>();
		List<BlockPos> component = new ArrayList<>();
		BlockPos immutableOrigin = origin.m_7949_();
		queue.add(immutableOrigin);
		visited.add(immutableOrigin.m_121878_());

		// Once 4096 positions are collected the search stops; anything still queued is not
		// recomputed in this pass.
		while (!queue.isEmpty() && component.size() < MAX_REFRESH_COMPONENT) {
			BlockPos current = queue.removeFirst();
			component.add(current);

			for (Direction direction : HORIZONTAL_DIRECTIONS) {
				BlockPos next = current.m_121945_(direction);
				if (visited.add(next.m_121878_()) && level.m_8055_(next).m_60734_() instanceof BarbedWireBlock) {
					queue.add(next.m_7949_());
				}
			}
		}

		// Separate caches per axis because straight north-south pieces measure toward north and
		// east-west pieces toward west; both live only for this refresh.
		Map<Long, Integer> northDistances = new HashMap<>();
		Map<Long, Integer> westDistances = new HashMap<>();
		// All new states are computed before any is written, so every distance walk sees the same,
		// not yet updated, world.
		List<StateChange> changes = new ArrayList<>();
		for (BlockPos current : component) {
			BlockState currentState = level.m_8055_(current);
			if (currentState.m_60734_() instanceof BarbedWireBlock barbedWireBlock) {
				BlockState updated = barbedWireBlock.calculateState(level, current, currentState, northDistances,
						westDistances);
				if (updated != currentState) {
					changes.add(new StateChange(current, updated));
				}
			}
		}

		// Notify clients, shape already known
		int flags = 18;
		for (StateChange change : changes) {
			level.m_7731_(change.pos(), change.state(), flags);
		}
	}

	private BlockState calculateState(BlockGetter level, BlockPos pos, BlockState state) {
		return this.calculateState(level, pos, state, null, null);
	}

	private BlockState calculateState(
			BlockGetter level,
			BlockPos pos,
			BlockState state,
			Map<Long, Integer> northDistances,
			Map<Long, Integer> westDistances) {
		boolean north = this.connectsTo(level, pos.m_122012_());
		boolean east = this.connectsTo(level, pos.m_122029_());
		boolean south = this.connectsTo(level, pos.m_122019_());
		boolean west = this.connectsTo(level, pos.m_122024_());
		return state.m_61124_(NORTH, north)
				.m_61124_(EAST, east)
				.m_61124_(SOUTH, south)
				.m_61124_(WEST, west)
				.m_61124_(POST, this.shouldBePost(level, pos, north, east, south, west, northDistances, westDistances));
	}

	private record StateChange(BlockPos pos, BlockState state) {
	}

	private boolean connectsTo(BlockGetter level, BlockPos pos) {
		return level.m_8055_(pos).m_60734_() instanceof BarbedWireBlock;
	}

	private boolean shouldBePost(BlockGetter level, BlockPos pos, boolean north, boolean east, boolean south,
			boolean west,
			Map<Long, Integer> northDistances, Map<Long, Integer> westDistances) {
		// Zero, one, three or four connections always give a post, so only two-connection pieces
		// reach the spacing check.
		int connections = this.countConnections(north, east, south, west);
		if (connections == 0 || connections == 1 || connections >= 3) {
			return true;
		}

		// Two connections that are not opposite form a corner and fall through to the final
		// return, which gives a post.
		boolean straightNorthSouth = north && south && !east && !west;
		boolean straightEastWest = east && west && !north && !south;
		if (straightNorthSouth) {
			int index = this.distanceFromLineStart(level, pos, Direction.NORTH, northDistances);
			// For example a piece four blocks south of the run's north end has index 4 and is a
			// post, while indexes 1, 2 and 3 are not.
			return index % POST_INTERVAL == 0;
		}

		if (straightEastWest) {
			int index = this.distanceFromLineStart(level, pos, Direction.WEST, westDistances);
			return index % POST_INTERVAL == 0;
		}

		return true;
	}

	private int distanceFromLineStart(BlockGetter level, BlockPos pos, Direction negativeDirection,
			Map<Long, Integer> distanceCache) {
		// A cached value for this exact position is reused as is.
		if (distanceCache != null) {
			Integer cached = distanceCache.get(pos.m_121878_());
			if (cached != null) {
				return cached;
			}
		}

		int distance = 0;
		BlockPos cursor = pos;
		// Counts consecutive wire blocks in the given direction, including corners or junctions,
		// not just straight pieces.
		while (this.connectsTo(level, cursor.m_121945_(negativeDirection))) {
			cursor = cursor.m_121945_(negativeDirection);
			distance++;
			if (distanceCache != null) {
				Integer cached = distanceCache.get(cursor.m_121878_());
				if (cached != null) {
					// Reaching a cached position adds its stored distance to the steps taken, e.g.
					// 3 steps to a position cached at 5 gives 8, capped at 129.
					distance = Math.min(MAX_LINE_SCAN + 1, distance + cached);
					break;
				}
			}
			if (distance > MAX_LINE_SCAN) {
				break;
			}
		}

		if (distanceCache != null) {
			// Storing the result lets later blocks further along the same line stop their walk
			// here.
			distanceCache.put(pos.m_121878_(), distance);
		}
		return distance;
	}

	private int countConnections(boolean north, boolean east, boolean south, boolean west) {
		int count = 0;
		if (north) {
			count++;
		}
		if (east) {
			count++;
		}
		if (south) {
			count++;
		}
		if (west) {
			count++;
		}
		return count;
	}

	public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
		// Applied to every touching entity, on both sides, before the checks below.
		entity.m_7601_(state, new Vec3(0.2D, 0.6D, 0.2D));
		if (level.f_46443_) {
			return;
		}

		if (entity instanceof LivingEntity livingEntity) {
			if (livingEntity instanceof Player player && player.m_7500_()) {
				return;
			}

			// Refreshed on every contact with a 60-tick duration and amplifier 1.
			livingEntity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1, false, false, true));
			// Damage and bleeding happen only when f_19797_ is a multiple of 10, not on every
			// contact.
			if (livingEntity.f_19797_ % 10 == 0) {
				livingEntity.m_6469_(level.m_269111_().m_269325_(), 1.5F);
				this.applyBleeding(livingEntity);
			}
			return;
		}
	}

	private void applyBleeding(LivingEntity livingEntity) {
		// Looked up by id at each use; when no effect is registered under it the lookup yields
		// null and nothing is applied.
		MobEffect bleeding = ForgeRegistries.MOB_EFFECTS.getValue(new ResourceLocation("sa_core", "bleeding"));
		if (bleeding == null) {
			return;
		}

		livingEntity.m_7292_(new MobEffectInstance(bleeding, 120, 0, false, false, true));
	}

	public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return OUTLINE_SHAPE;
	}

	public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return Shapes.m_83040_();
	}

	protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
		// Must list every property the constructor sets in the default state.
		builder.m_61104_(NORTH, EAST, SOUTH, WEST, POST);
	}
}
