/*
 * Parses one loose-loot rule from JSON and answers whether a block state falls under it. fromJson
 * gathers block and tag ids, an inline loot config, an optional profile reference and behaviour
 * flags, then hands them to the private constructor. The constructor freezes the lists and
 * precomputes a block-id set and block tag keys, so matches does no parsing per call. lootConfig
 * looks the profile up again on each call rather than caching it, and isValid goes through it.
 */
package com.talnetro.sa_decor.common.loot;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public final class DecorLooseLootConfig {
	private final String id;
	private final List<ResourceLocation> blocks;
	private final List<ResourceLocation> tags;
	private final DecorLootConfig lootConfig;
	private final String lootProfileId;
	private final boolean searchEnabled;
	private final boolean destroyBlock;
	private final boolean perPlayer;
	private final boolean allowPlayerPlaced;
	/**
	 * Deduplicated copy of blocks for fast lookup in matches; blocks itself can hold repeats when
	 * both block and blocks name the same id.
	 */
	private final Set<ResourceLocation> blockIdSet;
	/**
	 * Tag ids are converted once here so matches can test tags without building keys per call.
	 */
	private final List<TagKey<Block>> blockTagKeys;

	private DecorLooseLootConfig(
			String id,
			List<ResourceLocation> blocks,
			List<ResourceLocation> tags,
			DecorLootConfig lootConfig,
			String lootProfileId,
			boolean searchEnabled,
			boolean destroyBlock,
			boolean perPlayer,
			boolean allowPlayerPlaced) {
		this.id = id;
		this.blocks = List.copyOf(blocks);
		this.tags = List.copyOf(tags);
		this.lootConfig = lootConfig;
		// Normalised to a trimmed, non-null string so lootConfig only has to test isBlank.
		this.lootProfileId = lootProfileId == null ? "" : lootProfileId.trim();
		this.searchEnabled = searchEnabled;
		this.destroyBlock = destroyBlock;
		this.perPlayer = perPlayer;
		this.allowPlayerPlaced = allowPlayerPlaced;
		// An empty block list gets the immutable empty set, and matches then skips the registry
		// lookup entirely.
		this.blockIdSet = this.blocks.isEmpty() ? Set.of() : new HashSet<>(this.blocks);
		List<TagKey<Block>> tagKeys = new ArrayList<>(this.tags.size());
		for (ResourceLocation tagId : this.tags) {
			tagKeys.add(TagKey.<Block>m_203882_(Registries.f_256747_, tagId));
		}
		this.blockTagKeys = List.copyOf(tagKeys);
	}

	public String id() {
		return this.id;
	}

	public List<ResourceLocation> blocks() {
		return this.blocks;
	}

	public List<ResourceLocation> tags() {
		return this.tags;
	}

	public DecorLootConfig lootConfig() {
		// A resolvable referenced profile takes precedence over the inline loot config.
		if (!this.lootProfileId.isBlank()) {
			DecorLootConfig referenced = DecorLootConfigManager.get(this.lootProfileId);
			// A profile name that resolves to nothing falls back to the inline config rather than
			// failing.
			if (referenced != null) {
				return referenced;
			}
		}
		return this.lootConfig;
	}

	public String lootProfileId() {
		return this.lootProfileId;
	}

	public boolean searchEnabled() {
		return this.searchEnabled;
	}

	public boolean destroyBlock() {
		return this.destroyBlock;
	}

	public boolean perPlayer() {
		return this.perPlayer;
	}

	public boolean allowPlayerPlaced() {
		return this.allowPlayerPlaced;
	}

	/**
	 * A rule is usable only with an effective loot config, from the profile or inline, that is
	 * itself valid, plus at least one block or tag. For example, a rule whose ids were all
	 * malformed has empty lists and fails here.
	 */
	public boolean isValid() {
		DecorLootConfig effectiveLoot = this.lootConfig();
		return effectiveLoot != null && effectiveLoot.isValid() && (!this.blocks.isEmpty() || !this.tags.isEmpty());
	}

	public boolean matches(BlockState state) {
		// Null states, and states for which m_60795_ is true, never match, whatever the lists
		// contain.
		if (state == null || state.m_60795_()) {
			return false;
		}
		if (!this.blockIdSet.isEmpty()) {
			// Exact block ids are checked before tags; a null registry key just falls through to
			// the tag test.
			ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
			if (blockId != null && this.blockIdSet.contains(blockId)) {
				return true;
			}
		}
		for (TagKey<Block> tagKey : this.blockTagKeys) {
			if (state.m_204336_(tagKey)) {
				return true;
			}
		}
		return false;
	}

	public static DecorLooseLootConfig fromJson(String fallbackId, JsonObject object) {
		// An explicit id overrides fallbackId, and that resolved id is also passed to
		// DecorLootConfig.fromJson for the inline loot.
		String id = object.has("id") ? object.get("id").getAsString() : fallbackId;
		List<ResourceLocation> blocks = new ArrayList<>();
		List<ResourceLocation> tags = new ArrayList<>();
		// Singular and plural keys feed the same list, so {"block":"a:b","blocks":["a:c"]} yields
		// two block ids.
		readIds(object.get("block"), blocks);
		readIds(object.get("blocks"), blocks);
		readIds(object.get("tag"), tags);
		readIds(object.get("tags"), tags);

		DecorLootConfig lootConfig = DecorLootConfig.fromJson(id, object);
		String lootProfileId = "";
		// loot_profile wins over profile; a non-primitive loot_profile is ignored and profile is
		// tried instead.
		if (object.has("loot_profile") && object.get("loot_profile").isJsonPrimitive()) {
			lootProfileId = object.get("loot_profile").getAsString().trim();
		} else if (object.has("profile") && object.get("profile").isJsonPrimitive()) {
			lootProfileId = object.get("profile").getAsString().trim();
		}
		boolean searchEnabled = readSearchEnabled(object);
		boolean destroyBlock = readDestroyBlock(object);
		// Without per_player the value is the opposite of destroyBlock, so destroy_block false
		// gives perPlayer true.
		boolean perPlayer = object.has("per_player") ? object.get("per_player").getAsBoolean() : !destroyBlock;
		boolean allowPlayerPlaced = object.has("allow_player_placed") && object.get("allow_player_placed").getAsBoolean();
		return new DecorLooseLootConfig(id, blocks, tags, lootConfig, lootProfileId, searchEnabled, destroyBlock, perPlayer, allowPlayerPlaced);
	}

	private static boolean readSearchEnabled(JsonObject object) {
		// Search is off unless a search object is present; an object without enabled turns it on,
		// so "search":{} enables searching.
		if (object.has("search") && object.get("search").isJsonObject()) {
			JsonObject search = object.getAsJsonObject("search");
			return !search.has("enabled") || search.get("enabled").getAsBoolean();
		}
		return false;
	}

	private static boolean readDestroyBlock(JsonObject object) {
		// The first of destroy_block, break_block and remove_block that is present decides; with
		// none of them the block is destroyed.
		if (object.has("destroy_block")) {
			return object.get("destroy_block").getAsBoolean();
		}
		if (object.has("break_block")) {
			return object.get("break_block").getAsBoolean();
		}
		if (object.has("remove_block")) {
			return object.get("remove_block").getAsBoolean();
		}
		return true;
	}

	private static void readIds(JsonElement element, List<ResourceLocation> output) {
		// A missing key adds nothing.
		if (element == null) {
			return;
		}
		if (element.isJsonArray()) {
			JsonArray array = element.getAsJsonArray();
			// Arrays are walked recursively, so nested arrays are flattened into output.
			for (JsonElement child : array) {
				readIds(child, output);
			}
			return;
		}
		// Objects and JSON null are skipped silently.
		if (!element.isJsonPrimitive()) {
			return;
		}
		try {
			// Number and boolean primitives are also converted with getAsString and parsed as ids.
			output.add(new ResourceLocation(element.getAsString()));
		} catch (Exception ignored) {
			// Malformed ids are skipped.
		}
	}
}
