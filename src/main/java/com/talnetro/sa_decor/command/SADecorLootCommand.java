/*
 * Builds the admin-only "/sa_decor" command tree for creating and editing loot crate profiles and
 * for acting on the container the player is looking at. Profile commands pass their arguments to
 * the config managers and report whether the call worked. Block commands first locate the target
 * with getTarget, then change its DecorLootContainerData and inventory, mark the block entity
 * changed, save through saveTarget, and finally call DecorLootVisualRefresh. Every handler returns
 * an int result: 0 on a reported failure, otherwise 1 or a count.
 */
package com.talnetro.sa_decor.command;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.talnetro.sa_decor.SADecor;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.loot.DecorForceOpenConfigManager;
import com.talnetro.sa_decor.common.loot.DecorForceOpenEntry;
import com.talnetro.sa_decor.common.loot.DecorForceOpenRule;
import com.talnetro.sa_decor.common.loot.DecorLooseLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLooseLootSavedData;
import com.talnetro.sa_decor.common.loot.DecorLootConfig;
import com.talnetro.sa_decor.common.loot.DecorLootConfigManager;
import com.talnetro.sa_decor.common.loot.DecorLootContainer;
import com.talnetro.sa_decor.common.loot.DecorLootContainerData;
import com.talnetro.sa_decor.common.loot.DecorLootDefaultProfiles;
import com.talnetro.sa_decor.common.loot.DecorLootInteraction;
import com.talnetro.sa_decor.common.loot.DecorLootProfileUsage;
import com.talnetro.sa_decor.common.loot.DecorLootTargeting;
import com.talnetro.sa_decor.common.loot.DecorLootVisualRefresh;
import com.talnetro.sa_decor.compat.lootr.DecorLootrCompat;
import com.talnetro.sa_decor.compat.rummage.DecorRummageCompat;

import java.nio.file.Path;
import java.util.Optional;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.RegisterCommandsEvent;

/**
 * Holds only static members and cannot be instantiated. All state it uses lives in the loot
 * managers, saved data and block entities it calls into; the class itself keeps only constants.
 */
public final class SADecorLootCommand {
    /**
     * Key of the compound that giveLootBlock writes on the stack's own tag. It holds the same
     * config_id and locked pair as the seed tag.
     */
    public static final String LOOT_ITEM_TAG = "sa_decor_loot_item";
    /**
     * Key under BLOCK_ENTITY_TAG where giveLootBlock stores the config_id and locked seed for the
     * placed block.
     */
    public static final String LOOT_SEED_TAG = "sa_decor_loot_seed";
    /**
     * Stack tag key that placement copies onto the new block entity, so the seed compound nested
     * inside it reaches the container.
     */
    private static final String BLOCK_ENTITY_TAG = "BlockEntityTag";
    /**
     * Reach in blocks of the ray that getTarget casts from the player's eyes. A container 9 blocks
     * away gives NO_BLOCK_HIT even when it is in plain view.
     */
    private static final double RAYCAST_DISTANCE = 8.0D;
    /**
     * Default values the simple "add" forms fill in when the caller omits them: weight 10, a count
     * range of 1 to 1, and chance 1.0.
     */
    private static final int SIMPLE_DEFAULT_WEIGHT = 10;
    private static final int SIMPLE_DEFAULT_MIN_COUNT = 1;
    private static final int SIMPLE_DEFAULT_MAX_COUNT = 1;
    private static final float SIMPLE_DEFAULT_CHANCE = 1.0F;

    // Permission level 2, or a player who is a server operator.
    private static boolean canUseAdminCommands(CommandSourceStack source) {
        if (source.m_6761_(2)) {
            return true;
        }
        // A source with no player makes the player lookup throw CommandSyntaxException. The catch
        // turns that into "no permission" rather than an error, so non-player sources below level
        // 2 are refused.
        try {
            ServerPlayer player = source.m_81375_();
            return source.m_81377_().m_7779_(player.m_36316_());
        } catch (CommandSyntaxException exception) {
            return false;
        }
    }

    /**
     * Thrown by getTarget. Brigadier shows the message to the caller and runs no handler code
     * after the throw.
     */
    private static final SimpleCommandExceptionType NO_BLOCK_HIT = new SimpleCommandExceptionType(Component.m_237113_("Look at a container first."));
    private static final SimpleCommandExceptionType NOT_LOOT_CONTAINER = new SimpleCommandExceptionType(Component.m_237113_("The targeted block is not a loot-capable container."));

    /**
     * Private so the class is used only through its static register method.
     */
    private SADecorLootCommand() {
    }

    /**
     * Meant to be called from the command registration event; it adds one root literal to that
     * event's dispatcher.
     */
    public static void register(RegisterCommandsEvent event) {
        SADecor.LOGGER.info("Registering SA Decor commands.");

        // The requires predicate sits on the root literal, so every child under it, including give
        // and the whole loot subtree, inherits the admin check with no per-command test.
        event.getDispatcher().register(Commands.m_82127_("sa_decor")
                .requires(SADecorLootCommand::canUseAdminCommands)
                .then(giveCommand())
                .then(lootCommand())
        );
    }

    /**
     * Builds "/sa_decor give loot <config_id> <block_id> [locked]". Omitting locked passes false.
     * It goes to the same giveLootBlock as "/sa_decor loot give".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> giveCommand() {
        return Commands.m_82127_("give")
                .then(Commands.m_82127_("loot")
                        .then(Commands.m_82129_("config_id", StringArgumentType.word())
                                .then(Commands.m_82129_("block_id", ResourceLocationArgument.m_106984_())
                                        .executes(c -> giveLootBlock(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                ResourceLocationArgument.m_107011_(c, "block_id"),
                                                false
                                        ))
                                        .then(Commands.m_82129_("locked", BoolArgumentType.bool())
                                                .executes(c -> giveLootBlock(
                                                        c.getSource(),
                                                        StringArgumentType.getString(c, "config_id"),
                                                        ResourceLocationArgument.m_107011_(c, "block_id"),
                                                        BoolArgumentType.getBool(c, "locked")
                                                ))
                                        )
                                )
                        )
                );
    }

    /**
     * Builds the "loot" subtree. Literals with no further arguments call a handler directly; the
     * longer forms come from the helper builders below.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> lootCommand() {
        // "test" and "advanced generate" both run generate. "lock" and "unlock" share one handler
        // that differs only in the boolean. "cleanup" with no argument passes
        // remove_missing_profiles=false.
        return Commands.m_82127_("loot")
                .then(Commands.m_82127_("help").executes(c -> help(c.getSource())))
                .then(Commands.m_82127_("reload").executes(c -> reload(c.getSource())))
                .then(Commands.m_82127_("restore_defaults").executes(c -> restoreDefaultProfiles(c.getSource())))
                .then(Commands.m_82127_("undo").executes(c -> undoWand(c.getSource())))
                .then(Commands.m_82127_("usage")
                        .then(Commands.m_82129_("profile_id", StringArgumentType.word())
                                .executes(c -> profileUsage(c.getSource(), StringArgumentType.getString(c, "profile_id")))))
                .then(Commands.m_82127_("cleanup")
                        .executes(c -> cleanupLootMarkers(c.getSource(), false))
                        .then(Commands.m_82129_("remove_missing_profiles", BoolArgumentType.bool())
                                .executes(c -> cleanupLootMarkers(c.getSource(), BoolArgumentType.getBool(c, "remove_missing_profiles")))))
                .then(Commands.m_82127_("export")
                        .then(Commands.m_82129_("profile_id", StringArgumentType.word())
                                .executes(c -> exportProfile(c.getSource(), StringArgumentType.getString(c, "profile_id")))))
                .then(Commands.m_82127_("import")
                        .then(Commands.m_82129_("export_id", StringArgumentType.word())
                                .then(Commands.m_82129_("target_id", StringArgumentType.word())
                                        .executes(c -> importProfile(c.getSource(),
                                                StringArgumentType.getString(c, "export_id"),
                                                StringArgumentType.getString(c, "target_id"))))))
                .then(Commands.m_82127_("preset_as")
                        .then(Commands.m_82129_("preset_id", StringArgumentType.word())
                                .then(Commands.m_82129_("target_id", StringArgumentType.word())
                                        .executes(c -> createPresetAs(c.getSource(),
                                                StringArgumentType.getString(c, "preset_id"),
                                                StringArgumentType.getString(c, "target_id"))))))
                .then(Commands.m_82127_("list").executes(c -> list(c.getSource())))
                .then(Commands.m_82127_("folder").executes(c -> folder(c.getSource())))
                .then(Commands.m_82127_("preset")
                        .executes(c -> presets(c.getSource()))
                        .then(Commands.m_82129_("preset_id", StringArgumentType.word())
                                .executes(c -> preset(c.getSource(), StringArgumentType.getString(c, "preset_id")))))
                .then(simpleNewCommand())
                .then(simpleAddCommand())
                .then(simpleUseCommand())
                .then(lootGiveCommand())
                .then(Commands.m_82127_("info").executes(c -> info(c.getSource())))
                .then(Commands.m_82127_("clear").executes(c -> clear(c.getSource())))
                .then(Commands.m_82127_("test").executes(c -> generate(c.getSource())))
                .then(Commands.m_82127_("lock").executes(c -> lock(c.getSource(), true)))
                .then(Commands.m_82127_("unlock").executes(c -> lock(c.getSource(), false)))
                .then(advancedLootCommand());
    }

    /**
     * "loot new <id>" creates a profile with per_player=true, search=true and lock=false, the same
     * values as "advanced create <id>" with no flags.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> simpleNewCommand() {
        return Commands.m_82127_("new")
                .then(Commands.m_82129_("config_id", StringArgumentType.word())
                        .executes(c -> createConfig(
                                c.getSource(),
                                StringArgumentType.getString(c, "config_id"),
                                true,
                                true,
                                false
                        ))
                );
    }

    /**
     * "loot use <id> [locked]" marks the looked-at container. It has the same shape and handler as
     * "advanced set".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> simpleUseCommand() {
        return Commands.m_82127_("use")
                .then(Commands.m_82129_("config_id", StringArgumentType.word())
                        .executes(c -> set(c.getSource(), StringArgumentType.getString(c, "config_id"), false))
                        .then(Commands.m_82129_("locked", BoolArgumentType.bool())
                                .executes(c -> set(
                                        c.getSource(),
                                        StringArgumentType.getString(c, "config_id"),
                                        BoolArgumentType.getBool(c, "locked")
                                ))
                        )
                );
    }

    /**
     * Simple add forms. "hand" and "item" add one item entry, "tag" adds a "#"-prefixed tag entry,
     * and "table" adds a loot table reference. Any argument left out falls back to the
     * SIMPLE_DEFAULT constants.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> simpleAddCommand() {
        return Commands.m_82127_("add")
                .then(Commands.m_82127_("hand")
                        .then(Commands.m_82129_("config_id", StringArgumentType.word())
                                .executes(c -> addHeldItem(
                                        c.getSource(),
                                        StringArgumentType.getString(c, "config_id"),
                                        SIMPLE_DEFAULT_WEIGHT,
                                        SIMPLE_DEFAULT_MIN_COUNT,
                                        SIMPLE_DEFAULT_MAX_COUNT,
                                        SIMPLE_DEFAULT_CHANCE
                                ))
                                .then(simpleHandEntryArgs())
                        )
                )
                .then(Commands.m_82127_("item")
                        .then(Commands.m_82129_("config_id", StringArgumentType.word())
                                .then(Commands.m_82129_("item_id", ResourceLocationArgument.m_106984_())
                                        .executes(c -> addItemById(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                ResourceLocationArgument.m_107011_(c, "item_id"),
                                                SIMPLE_DEFAULT_WEIGHT,
                                                SIMPLE_DEFAULT_MIN_COUNT,
                                                SIMPLE_DEFAULT_MAX_COUNT,
                                                SIMPLE_DEFAULT_CHANCE
                                        ))
                                        .then(simpleItemEntryArgs())
                                )
                        )
                )
                .then(Commands.m_82127_("tag")
                        .then(Commands.m_82129_("config_id", StringArgumentType.word())
                                .then(Commands.m_82129_("tag_id", ResourceLocationArgument.m_106984_())
                                        .executes(c -> addTagById(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                ResourceLocationArgument.m_107011_(c, "tag_id"),
                                                SIMPLE_DEFAULT_WEIGHT,
                                                SIMPLE_DEFAULT_MIN_COUNT,
                                                SIMPLE_DEFAULT_MAX_COUNT,
                                                SIMPLE_DEFAULT_CHANCE
                                        ))
                                        .then(simpleTagEntryArgs())
                                )
                        )
                )
                .then(Commands.m_82127_("table")
                        .then(Commands.m_82129_("config_id", StringArgumentType.word())
                                .then(Commands.m_82129_("loot_table_id", ResourceLocationArgument.m_106984_())
                                        .executes(c -> addLootTable(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                ResourceLocationArgument.m_107011_(c, "loot_table_id")
                                        ))
                                )
                        )
                );
    }

    /**
     * Optional tail after "add hand <id>". The forms are weight alone; weight and count; weight,
     * count and chance; weight, min and max; or weight, min, max and chance. A single count is
     * passed as both min and max, so "10 3" adds an entry of exactly 3. Weight and counts are at
     * least 1, and chance is limited to 0..1.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> simpleHandEntryArgs() {
        return Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                .executes(c -> addHeldItem(
                        c.getSource(),
                        StringArgumentType.getString(c, "config_id"),
                        IntegerArgumentType.getInteger(c, "weight"),
                        SIMPLE_DEFAULT_MIN_COUNT,
                        SIMPLE_DEFAULT_MAX_COUNT,
                        SIMPLE_DEFAULT_CHANCE
                ))
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                        .executes(c -> addHeldItem(
                                c.getSource(),
                                StringArgumentType.getString(c, "config_id"),
                                IntegerArgumentType.getInteger(c, "weight"),
                                IntegerArgumentType.getInteger(c, "count"),
                                IntegerArgumentType.getInteger(c, "count"),
                                SIMPLE_DEFAULT_CHANCE
                        ))
                        .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F, 1.0F))
                                .executes(c -> addHeldItem(
                                        c.getSource(),
                                        StringArgumentType.getString(c, "config_id"),
                                        IntegerArgumentType.getInteger(c, "weight"),
                                        IntegerArgumentType.getInteger(c, "count"),
                                        IntegerArgumentType.getInteger(c, "count"),
                                        FloatArgumentType.getFloat(c, "chance")
                                ))
                        )
                )
                .then(Commands.m_82129_("min_count", IntegerArgumentType.integer(1))
                        .then(Commands.m_82129_("max_count", IntegerArgumentType.integer(1))
                                .executes(c -> addHeldItem(
                                        c.getSource(),
                                        StringArgumentType.getString(c, "config_id"),
                                        IntegerArgumentType.getInteger(c, "weight"),
                                        IntegerArgumentType.getInteger(c, "min_count"),
                                        IntegerArgumentType.getInteger(c, "max_count"),
                                        SIMPLE_DEFAULT_CHANCE
                                ))
                                .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F, 1.0F))
                                        .executes(c -> addHeldItem(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                IntegerArgumentType.getInteger(c, "weight"),
                                                IntegerArgumentType.getInteger(c, "min_count"),
                                                IntegerArgumentType.getInteger(c, "max_count"),
                                                FloatArgumentType.getFloat(c, "chance")
                                        ))
                                )
                        )
                );
    }

    /**
     * Item entries accept either no numbers or all four of weight, min_count, max_count and
     * chance. No partial form is registered here.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> simpleItemEntryArgs() {
        return Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                .then(Commands.m_82129_("min_count", IntegerArgumentType.integer(1))
                        .then(Commands.m_82129_("max_count", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F, 1.0F))
                                        .executes(c -> addItemById(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                ResourceLocationArgument.m_107011_(c, "item_id"),
                                                IntegerArgumentType.getInteger(c, "weight"),
                                                IntegerArgumentType.getInteger(c, "min_count"),
                                                IntegerArgumentType.getInteger(c, "max_count"),
                                                FloatArgumentType.getFloat(c, "chance")
                                        ))
                                )
                        )
                );
    }

    /**
     * Same all-or-nothing tail as the item form, but the resource location is read as "tag_id" and
     * reaches addTagById.
     */
    private static ArgumentBuilder<CommandSourceStack, ?> simpleTagEntryArgs() {
        return Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                .then(Commands.m_82129_("min_count", IntegerArgumentType.integer(1))
                        .then(Commands.m_82129_("max_count", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F, 1.0F))
                                        .executes(c -> addTagById(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                ResourceLocationArgument.m_107011_(c, "tag_id"),
                                                IntegerArgumentType.getInteger(c, "weight"),
                                                IntegerArgumentType.getInteger(c, "min_count"),
                                                IntegerArgumentType.getInteger(c, "max_count"),
                                                FloatArgumentType.getFloat(c, "chance")
                                        ))
                                )
                        )
                );
    }

    /**
     * Groups the detailed commands under "loot advanced". The bare literal prints advancedHelp.
     * "set" duplicates "loot use", and "generate" duplicates "loot test".
     */
    private static LiteralArgumentBuilder<CommandSourceStack> advancedLootCommand() {
        return Commands.m_82127_("advanced")
                .executes(c -> advancedHelp(c.getSource()))
                .then(createCommand())
                .then(Commands.m_82127_("copy")
                        .then(Commands.m_82129_("from_id", StringArgumentType.word())
                                .then(Commands.m_82129_("to_id", StringArgumentType.word())
                                        .executes(c -> copyConfig(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "from_id"),
                                                StringArgumentType.getString(c, "to_id")
                                        ))
                                )
                        )
                )
                .then(configCommand())
                .then(forceOpenCommand())
                .then(Commands.m_82127_("format").executes(c -> formatConfigs(c.getSource())))
                .then(Commands.m_82127_("refresh").executes(c -> refresh(c.getSource())))
                .then(Commands.m_82127_("clear_inventory").executes(c -> clearInventory(c.getSource())))
                .then(Commands.m_82127_("reset").executes(c -> reset(c.getSource())))
                .then(Commands.m_82127_("respawn_now").executes(c -> respawnNow(c.getSource())))
                .then(Commands.m_82127_("generate").executes(c -> generate(c.getSource())))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("config_id", StringArgumentType.word())
                                .executes(c -> set(c.getSource(), StringArgumentType.getString(c, "config_id"), false))
                                .then(Commands.m_82129_("locked", BoolArgumentType.bool())
                                        .executes(c -> set(c.getSource(), StringArgumentType.getString(c, "config_id"), BoolArgumentType.getBool(c, "locked")))
                                )
                        )
                )
                .then(addCommand());
    }

    /**
     * Each extra boolean overrides one more default, in the order per_player, search_enabled,
     * lock_enabled. Any flag left out keeps true, true, false. For example, "create crate_a false"
     * gives per_player=false, search=true, lock=false.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> createCommand() {
        return Commands.m_82127_("create")
                .then(Commands.m_82129_("config_id", StringArgumentType.word())
                        .executes(c -> createConfig(
                                c.getSource(),
                                StringArgumentType.getString(c, "config_id"),
                                true,
                                true,
                                false
                        ))
                        .then(Commands.m_82129_("per_player", BoolArgumentType.bool())
                                .executes(c -> createConfig(
                                        c.getSource(),
                                        StringArgumentType.getString(c, "config_id"),
                                        BoolArgumentType.getBool(c, "per_player"),
                                        true,
                                        false
                                ))
                                .then(Commands.m_82129_("search_enabled", BoolArgumentType.bool())
                                        .executes(c -> createConfig(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                BoolArgumentType.getBool(c, "per_player"),
                                                BoolArgumentType.getBool(c, "search_enabled"),
                                                false
                                        ))
                                        .then(Commands.m_82129_("lock_enabled", BoolArgumentType.bool())
                                                .executes(c -> createConfig(
                                                        c.getSource(),
                                                        StringArgumentType.getString(c, "config_id"),
                                                        BoolArgumentType.getBool(c, "per_player"),
                                                        BoolArgumentType.getBool(c, "search_enabled"),
                                                        BoolArgumentType.getBool(c, "lock_enabled")
                                                ))
                                        )
                                )
                        )
                );
    }

    /**
     * The config id comes before the entry kind, so it is read by name from the parent node in
     * every nested executor.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> addCommand() {
        return Commands.m_82127_("add")
                .then(Commands.m_82129_("config_id", StringArgumentType.word())
                        .then(addHandCommand())
                        .then(addItemCommand())
                        .then(addTagCommand())
                        .then(addLootTableCommand())
                );
    }

    /**
     * "loot give <id> <block_id> [locked]": the same handler and arguments as the top-level "give
     * loot" path, without the extra "loot" literal.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> lootGiveCommand() {
        return Commands.m_82127_("give")
                .then(Commands.m_82129_("config_id", StringArgumentType.word())
                        .then(Commands.m_82129_("block_id", ResourceLocationArgument.m_106984_())
                                .executes(c -> giveLootBlock(
                                        c.getSource(),
                                        StringArgumentType.getString(c, "config_id"),
                                        ResourceLocationArgument.m_107011_(c, "block_id"),
                                        false
                                ))
                                .then(Commands.m_82129_("locked", BoolArgumentType.bool())
                                        .executes(c -> giveLootBlock(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                ResourceLocationArgument.m_107011_(c, "block_id"),
                                                BoolArgumentType.getBool(c, "locked")
                                        ))
                                )
                        )
                );
    }

    /**
     * Advanced hand entries always need weight and chance, plus either one count or a min/max
     * pair. Chance has only a lower bound of 0 here, unlike the 0..1 range of the simple form.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> addHandCommand() {
        return Commands.m_82127_("hand")
                .then(Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F))
                                        .executes(c -> addHeldItem(
                                                c.getSource(),
                                                StringArgumentType.getString(c, "config_id"),
                                                IntegerArgumentType.getInteger(c, "weight"),
                                                IntegerArgumentType.getInteger(c, "count"),
                                                IntegerArgumentType.getInteger(c, "count"),
                                                FloatArgumentType.getFloat(c, "chance")
                                        ))
                                )
                        )
                        .then(Commands.m_82129_("min_count", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("max_count", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F))
                                                .executes(c -> addHeldItem(
                                                        c.getSource(),
                                                        StringArgumentType.getString(c, "config_id"),
                                                        IntegerArgumentType.getInteger(c, "weight"),
                                                        IntegerArgumentType.getInteger(c, "min_count"),
                                                        IntegerArgumentType.getInteger(c, "max_count"),
                                                        FloatArgumentType.getFloat(c, "chance")
                                                ))
                                        )
                                )
                        )
                );
    }

    /**
     * Advanced item entries use the same count-or-range layout as addHandCommand, with the item id
     * read as a resource location ahead of the numbers.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> addItemCommand() {
        return Commands.m_82127_("item")
                .then(Commands.m_82129_("item_id", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F))
                                                .executes(c -> addItemById(
                                                        c.getSource(),
                                                        StringArgumentType.getString(c, "config_id"),
                                                        ResourceLocationArgument.m_107011_(c, "item_id"),
                                                        IntegerArgumentType.getInteger(c, "weight"),
                                                        IntegerArgumentType.getInteger(c, "count"),
                                                        IntegerArgumentType.getInteger(c, "count"),
                                                        FloatArgumentType.getFloat(c, "chance")
                                                ))
                                        )
                                )
                                .then(Commands.m_82129_("min_count", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("max_count", IntegerArgumentType.integer(1))
                                                .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F))
                                                        .executes(c -> addItemById(
                                                                c.getSource(),
                                                                StringArgumentType.getString(c, "config_id"),
                                                                ResourceLocationArgument.m_107011_(c, "item_id"),
                                                                IntegerArgumentType.getInteger(c, "weight"),
                                                                IntegerArgumentType.getInteger(c, "min_count"),
                                                                IntegerArgumentType.getInteger(c, "max_count"),
                                                                FloatArgumentType.getFloat(c, "chance")
                                                        ))
                                                )
                                        )
                                )
                        )
                );
    }

    /**
     * Same layout as addItemCommand. The resource location is taken as a tag id, and addTagById
     * adds the "#" prefix.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> addTagCommand() {
        return Commands.m_82127_("tag")
                .then(Commands.m_82129_("tag_id", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("weight", IntegerArgumentType.integer(1))
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F))
                                                .executes(c -> addTagById(
                                                        c.getSource(),
                                                        StringArgumentType.getString(c, "config_id"),
                                                        ResourceLocationArgument.m_107011_(c, "tag_id"),
                                                        IntegerArgumentType.getInteger(c, "weight"),
                                                        IntegerArgumentType.getInteger(c, "count"),
                                                        IntegerArgumentType.getInteger(c, "count"),
                                                        FloatArgumentType.getFloat(c, "chance")
                                                ))
                                        )
                                )
                                .then(Commands.m_82129_("min_count", IntegerArgumentType.integer(1))
                                        .then(Commands.m_82129_("max_count", IntegerArgumentType.integer(1))
                                                .then(Commands.m_82129_("chance", FloatArgumentType.floatArg(0.0F))
                                                        .executes(c -> addTagById(
                                                                c.getSource(),
                                                                StringArgumentType.getString(c, "config_id"),
                                                                ResourceLocationArgument.m_107011_(c, "tag_id"),
                                                                IntegerArgumentType.getInteger(c, "weight"),
                                                                IntegerArgumentType.getInteger(c, "min_count"),
                                                                IntegerArgumentType.getInteger(c, "max_count"),
                                                                FloatArgumentType.getFloat(c, "chance")
                                                        ))
                                                )
                                        )
                                )
                        )
                );
    }

    /**
     * Takes only a loot table id. There are no weight or count arguments, since addLootTable
     * passes just the id string on to the config manager.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> addLootTableCommand() {
        return Commands.m_82127_("loot_table")
                .then(Commands.m_82129_("loot_table_id", ResourceLocationArgument.m_106984_())
                        .executes(c -> addLootTable(
                                c.getSource(),
                                StringArgumentType.getString(c, "config_id"),
                                ResourceLocationArgument.m_107011_(c, "loot_table_id")
                        ))
                );
    }

    /**
     * Per-profile settings. per_player, search and lock each go through updateConfigFlag. "empty"
     * needs both enabled and a spawn_chance in 0..1. "respawn" needs enabled and time_ticks of at
     * least 1; the short respawn form passes true for both only_if_empty and clear_before_respawn.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> configCommand() {
        return Commands.m_82127_("config")
                .then(Commands.m_82129_("config_id", StringArgumentType.word())
                        .then(Commands.m_82127_("per_player")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(c -> setConfigPerPlayer(c.getSource(), StringArgumentType.getString(c, "config_id"), BoolArgumentType.getBool(c, "enabled")))
                                )
                        )
                        .then(Commands.m_82127_("search")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(c -> setConfigSearch(c.getSource(), StringArgumentType.getString(c, "config_id"), BoolArgumentType.getBool(c, "enabled")))
                                )
                        )
                        .then(Commands.m_82127_("lock")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .executes(c -> setConfigLock(c.getSource(), StringArgumentType.getString(c, "config_id"), BoolArgumentType.getBool(c, "enabled")))
                                )
                        )
                        .then(Commands.m_82127_("empty")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .then(Commands.m_82129_("spawn_chance", FloatArgumentType.floatArg(0.0F, 1.0F))
                                                .executes(c -> setConfigEmpty(
                                                        c.getSource(),
                                                        StringArgumentType.getString(c, "config_id"),
                                                        BoolArgumentType.getBool(c, "enabled"),
                                                        FloatArgumentType.getFloat(c, "spawn_chance")
                                                ))
                                        )
                                )
                        )
                        .then(Commands.m_82127_("respawn")
                                .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                        .then(Commands.m_82129_("time_ticks", IntegerArgumentType.integer(1))
                                                .executes(c -> setConfigRespawn(
                                                        c.getSource(),
                                                        StringArgumentType.getString(c, "config_id"),
                                                        BoolArgumentType.getBool(c, "enabled"),
                                                        IntegerArgumentType.getInteger(c, "time_ticks"),
                                                        true,
                                                        true
                                                ))
                                                .then(Commands.m_82129_("only_if_empty", BoolArgumentType.bool())
                                                        .then(Commands.m_82129_("clear_before_respawn", BoolArgumentType.bool())
                                                                .executes(c -> setConfigRespawn(
                                                                        c.getSource(),
                                                                        StringArgumentType.getString(c, "config_id"),
                                                                        BoolArgumentType.getBool(c, "enabled"),
                                                                        IntegerArgumentType.getInteger(c, "time_ticks"),
                                                                        BoolArgumentType.getBool(c, "only_if_empty"),
                                                                        BoolArgumentType.getBool(c, "clear_before_respawn")
                                                                ))
                                                        )
                                                )
                                        )
                                )
                        )
                );
    }

    /**
     * Force-open rules match by item or by tag. Omitting difficulty uses
     * DecorForceOpenRule.defaults(); a given word is mapped by forceOpenRuleByDifficulty.
     */
    private static LiteralArgumentBuilder<CommandSourceStack> forceOpenCommand() {
        return Commands.m_82127_("force_open")
                .then(Commands.m_82127_("folder").executes(c -> forceOpenFolder(c.getSource())))
                .then(Commands.m_82127_("reload").executes(c -> forceOpenReload(c.getSource())))
                .then(Commands.m_82127_("list").executes(c -> forceOpenList(c.getSource())))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82127_("item")
                                .then(Commands.m_82129_("item_id", ResourceLocationArgument.m_106984_())
                                        .executes(c -> addForceOpenRule(c.getSource(), "item", ResourceLocationArgument.m_107011_(c, "item_id"), DecorForceOpenRule.defaults()))
                                        .then(Commands.m_82129_("difficulty", StringArgumentType.word())
                                                .executes(c -> addForceOpenRule(c.getSource(), "item", ResourceLocationArgument.m_107011_(c, "item_id"), forceOpenRuleByDifficulty(StringArgumentType.getString(c, "difficulty"))))
                                        )
                                )
                        )
                        .then(Commands.m_82127_("tag")
                                .then(Commands.m_82129_("tag_id", ResourceLocationArgument.m_106984_())
                                        .executes(c -> addForceOpenRule(c.getSource(), "tag", ResourceLocationArgument.m_107011_(c, "tag_id"), DecorForceOpenRule.defaults()))
                                        .then(Commands.m_82129_("difficulty", StringArgumentType.word())
                                                .executes(c -> addForceOpenRule(c.getSource(), "tag", ResourceLocationArgument.m_107011_(c, "tag_id"), forceOpenRuleByDifficulty(StringArgumentType.getString(c, "difficulty"))))
                                        )
                                )
                        )
                );
    }

    /**
     * Unknown ids stop before any counting. For a known id, the result is usage.total(), so for
     * example "execute store" gets the reference count rather than 1.
     */
    private static int profileUsage(CommandSourceStack source, String profileId) {
        if (!DecorLootConfigManager.has(profileId)) {
            source.m_81352_(Component.m_237113_("Unknown loot profile: " + profileId));
            return 0;
        }
        // Counting is delegated to the usage helper with the server. The message then splits the
        // total into containers, Loose Loot markers, static config rules and stale loaded markers.
        DecorLootProfileUsage.Usage usage = DecorLootProfileUsage.count(source.m_81377_(), profileId);
        source.m_288197_(() -> Component.m_237113_("Profile '" + profileId + "' is used by " + usage.containers() + " container(s), " + usage.looseLoot() + " Loose Loot marker(s), " + usage.looseLootConfigs() + " static Loose Loot config rule(s). " + usage.staleLoadedContainers() + " loaded marker(s) look stale."), false);
        // A profile that exists but has no references returns 0, just like an unknown id; only the
        // chat message tells the two apart.
        return usage.total();
    }

    /**
     * The flag is passed through as is. With false, the default, missing-profile references are
     * still reported in the count, but the helper decides whether they are removed.
     */
    private static int cleanupLootMarkers(CommandSourceStack source, boolean removeMissingProfiles) {
        DecorLootProfileUsage.CleanupResult result = DecorLootProfileUsage.cleanup(source.m_81377_(), removeMissingProfiles);
        source.m_288197_(() -> Component.m_237113_("Loot marker cleanup finished: " + result.staleContainersRemoved() + " stale container marker(s), " + result.staleLooseRemoved() + " stale Loose Loot marker(s), " + result.missingProfileReferences() + " missing-profile reference(s), " + result.indexEntriesFixed() + " index entry/entries fixed."), true);
        // Returns removed plus fixed index entries. For example, 2 stale markers plus 1 fixed
        // index entry gives 3; a run that changed nothing gives 0.
        return result.removed() + result.indexEntriesFixed();
    }

    /**
     * The boolean from exportConfig is the only success signal. The message quotes the export
     * folder by text rather than asking the manager for it.
     */
    private static int exportProfile(CommandSourceStack source, String profileId) {
        boolean success = DecorLootConfigManager.exportConfig(profileId);
        if (!success) {
            source.m_81352_(Component.m_237113_("Could not export profile '" + profileId + "'."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Exported '" + profileId + "' to config/survivorsarsenal/loot_crates_exports."), false);
        return 1;
    }

    /**
     * export_id names an exported file and target_id is the profile id to write. Failure returns 0
     * with both names in the message.
     */
    private static int importProfile(CommandSourceStack source, String exportId, String targetId) {
        boolean success = DecorLootConfigManager.importConfig(exportId, targetId);
        if (!success) {
            source.m_81352_(Component.m_237113_("Could not import '" + exportId + "' as '" + targetId + "'."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Imported profile as '" + targetId + "'."), true);
        return 1;
    }

    /**
     * createConfigFromPreset takes the target first and the preset second, the reverse of the
     * command's argument order. Keep that in mind when changing either side.
     */
    private static int createPresetAs(CommandSourceStack source, String presetId, String targetId) {
        boolean success = DecorLootConfigManager.createConfigFromPreset(targetId, presetId);
        if (!success) {
            source.m_81352_(Component.m_237113_("Could not create '" + targetId + "' from preset '" + presetId + "'. Available presets: " + DecorLootDefaultProfiles.availablePresetIdsText()));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Created profile '" + targetId + "' from preset '" + presetId + "'."), true);
        return 1;
    }

    /**
     * Needs a player, because undoLast works on that player's own last wand edit. An empty history
     * gives a normal message and returns 0, not an error.
     */
    private static int undoWand(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        boolean success = LootCrateWandItem.undoLast(player);
        source.m_288197_(() -> Component.m_237113_(success ? "Undid the last Loot Crate Wand edit." : "There is no wand edit to undo."), false);
        return success ? 1 : 0;
    }

    /**
     * Reloads the three managers in sequence, then reads each one's size only after all three have
     * finished. The counts therefore reflect the new files.
     */
    private static int reload(CommandSourceStack source) {
        DecorLootConfigManager.reload();
        DecorLooseLootConfigManager.reload();
        DecorForceOpenConfigManager.reload();
        int lootCrateCount = DecorLootConfigManager.values().size();
        int looseLootCount = DecorLooseLootConfigManager.values().size();
        int forceOpenCount = DecorForceOpenConfigManager.entries().size();

        source.m_288197_(() -> Component.m_237113_(
                "Reloaded Survivors Arsenal loot configs. Loot crates: "
                        + lootCrateCount
                        + ", loose loot: "
                        + looseLootCount
                        + ", force open: "
                        + forceOpenCount
        ), true);

        // Sum of the three loaded counts. For example, 5 crate profiles, 2 loose loot configs and
        // 3 force-open entries return 10.
        return lootCrateCount + looseLootCount + forceOpenCount;
    }

    /**
     * The return value from restoreDefaultProfiles has three meanings: negative means failure, 0
     * means nothing was missing, and a positive value is the number of profiles written.
     */
    private static int restoreDefaultProfiles(CommandSourceStack source) {
        int restored = DecorLootConfigManager.restoreDefaultProfiles();
        // A negative count is reported as an error and mapped to 0, so the command's result is
        // never negative.
        if (restored < 0) {
            source.m_81352_(Component.m_237113_("Could not restore the default loot crate profiles. Check the server log."));
            return 0;
        }
        // Having nothing to restore still counts as success and returns 1, while a real restore
        // returns the number restored.
        if (restored == 0) {
            source.m_288197_(() -> Component.m_237113_("All default loot crate profiles already exist; nothing was overwritten."), false);
            return 1;
        }
        source.m_288197_(() -> Component.m_237113_("Restored " + restored + " missing default loot crate profile(s). Existing profiles were kept."), true);
        return restored;
    }

    /**
     * Reads values() up to three times: the empty check, the id join, and the size. The ids come
     * out comma-separated, for example "basic, rare".
     */
    private static int list(CommandSourceStack source) {
        if (DecorLootConfigManager.values().isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("No loot configs loaded."), false);
            return 0;
        }
        String ids = DecorLootConfigManager.values().stream()
                .map(DecorLootConfig::id)
                .collect(Collectors.joining(", "));
        source.m_288197_(() -> Component.m_237113_("Loot configs: " + ids), false);
        return DecorLootConfigManager.values().size();
    }

    /**
     * Prints the absolute path, so the message shows the real folder location whatever the working
     * directory is.
     */
    private static int folder(CommandSourceStack source) {
        Path directory = DecorLootConfigManager.getLootCrateConfigDirectory();
        source.m_288197_(() -> Component.m_237113_("Loot config folder: " + directory.toAbsolutePath()), false);
        return 1;
    }

    /**
     * Each line is sent as its own message. Only the last one asks the defaults helper for text;
     * the rest are fixed.
     */
    private static int help(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("SA Decor Loot - simple workflow"), false);
        source.m_288197_(() -> Component.m_237113_("1) Create: /sa_decor loot new <id>  OR  /sa_decor loot preset <preset>"), false);
        source.m_288197_(() -> Component.m_237113_("2) Add loot: hold an item and run /sa_decor loot add hand <id>"), false);
        source.m_288197_(() -> Component.m_237113_("   Optional hand: /sa_decor loot add hand <id> [weight] [count] [chance]"), false);
        source.m_288197_(() -> Component.m_237113_("   Range count: /sa_decor loot add hand <id> <weight> <min> <max> [chance]"), false);
        source.m_288197_(() -> Component.m_237113_("   Optional item: /sa_decor loot add item <id> minecraft:apple"), false);
        source.m_288197_(() -> Component.m_237113_("3) Look at a container: /sa_decor loot use <id> [locked]"), false);
        source.m_288197_(() -> Component.m_237113_("Useful: list, reload, restore_defaults, folder, info, clear, test, lock, unlock, give"), false);
        source.m_288197_(() -> Component.m_237113_("Advanced options: /sa_decor loot advanced"), false);
        source.m_288197_(() -> Component.m_237113_("Presets: " + DecorLootDefaultProfiles.availablePresetIdsText()), false);
        return 1;
    }

    /**
     * Both lines are always sent. The result tells whether any preset id text exists at all.
     */
    private static int presets(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("Available loot presets: " + DecorLootDefaultProfiles.availablePresetIdsText()), false);
        source.m_288197_(() -> Component.m_237113_("Use: /sa_decor loot preset <preset_id>"), false);
        // Blank preset text gives 0, and anything else gives 1; the number of presets is not
        // counted.
        return DecorLootDefaultProfiles.availablePresetIdsText().isBlank() ? 0 : 1;
    }

    /**
     * Only prints syntax lines and always returns 1. Its text has to be kept in step with the
     * builders under advancedLootCommand by hand.
     */
    private static int advancedHelp(CommandSourceStack source) {
        source.m_288197_(() -> Component.m_237113_("Advanced loot commands:"), false);
        source.m_288197_(() -> Component.m_237113_("/sa_decor loot advanced create <id> [per_player] [search] [lock]"), false);
        source.m_288197_(() -> Component.m_237113_("/sa_decor loot advanced config <id> per_player/search/lock/empty/respawn ..."), false);
        source.m_288197_(() -> Component.m_237113_("/sa_decor loot advanced add <id> hand/item/tag/loot_table ..."), false);
        source.m_288197_(() -> Component.m_237113_("/sa_decor loot advanced force_open list/add/reload/folder"), false);
        source.m_288197_(() -> Component.m_237113_("/sa_decor loot advanced format"), false);
        source.m_288197_(() -> Component.m_237113_("/sa_decor loot advanced reset/generate/refresh/clear_inventory/respawn_now"), false);
        return 1;
    }

    /**
     * The number of files rewritten goes into both the message and the return value, so rewriting
     * nothing returns 0.
     */
    private static int formatConfigs(CommandSourceStack source) {
        int formatted = DecorLootConfigManager.formatAllConfigs();
        source.m_288197_(() -> Component.m_237113_("Formatted " + formatted + " loot config(s) to the simplified layout."), false);
        return formatted;
    }

    /**
     * Force-open settings are a single file rather than a folder, so this prints the file path
     * returned by the manager.
     */
    private static int forceOpenFolder(CommandSourceStack source) {
        Path file = DecorForceOpenConfigManager.getConfigFilePath();
        source.m_288197_(() -> Component.m_237113_("Force open config file: " + file.toAbsolutePath()), false);
        return 1;
    }

    /**
     * Calls entries() twice after the reload, once for the message and once for the result; both
     * read the reloaded state.
     */
    private static int forceOpenReload(CommandSourceStack source) {
        DecorForceOpenConfigManager.reload();
        source.m_288197_(() -> Component.m_237113_("Reloaded force open config. Entries: " + DecorForceOpenConfigManager.entries().size()), true);
        return DecorForceOpenConfigManager.entries().size();
    }

    /**
     * Each entry is formatted by formatForceOpenEntry, and the results are joined with ", ". An
     * empty list returns 0 with a plain message.
     */
    private static int forceOpenList(CommandSourceStack source) {
        if (DecorForceOpenConfigManager.entries().isEmpty()) {
            source.m_288197_(() -> Component.m_237113_("No force open entries loaded."), false);
            return 0;
        }
        String entries = DecorForceOpenConfigManager.entries().stream()
                .map(SADecorLootCommand::formatForceOpenEntry)
                .collect(Collectors.joining(", "));
        source.m_288197_(() -> Component.m_237113_("Force open entries: " + entries), false);
        return DecorForceOpenConfigManager.entries().size();
    }

    /**
     * Maps a difficulty word to rule values. Lowercasing first means "HARD" and "hard" select the
     * same rule.
     */
    private static DecorForceOpenRule forceOpenRuleByDifficulty(String difficulty) {
        // toLowerCase() with no locale uses the default locale of the running JVM.
        return switch (difficulty.toLowerCase()) {
            case "easy" -> new DecorForceOpenRule(150, 3, 28, 1, 18, 0.03D, 1.0D, false, false);
            case "normal" -> DecorForceOpenRule.defaults();
            case "hard" -> new DecorForceOpenRule(280, 2, 52, 4, 42, 0.12D, 1.0D, false, false);
            case "brutal" -> new DecorForceOpenRule(360, 2, 62, 5, 58, 0.20D, 0.95D, false, false);
            // Unrecognised words fall back to the same defaults as "normal" without any error. For
            // example, "insane" quietly adds a normal-difficulty rule.
            default -> DecorForceOpenRule.defaults();
        };
    }

    /**
     * type is always the literal "item" or "tag" from forceOpenCommand. Failure returns 0 and
     * names the type and id.
     */
    private static int addForceOpenRule(CommandSourceStack source, String type, ResourceLocation id, DecorForceOpenRule rule) {
        boolean added = DecorForceOpenConfigManager.addRuleToConfig(type, id, rule);
        if (!added) {
            source.m_81352_(Component.m_237113_("Could not add force open rule: " + type + " " + id));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Added force open rule: " + type + " " + id + "."), true);
        return 1;
    }

    /**
     * Gives "type:id progress=N success=P" for each entry. For example, an item entry would read
     * "item:minecraft:iron_bar progress=200 success=1.0" if those were its values.
     */
    private static String formatForceOpenEntry(DecorForceOpenEntry entry) {
        return entry.type() + ":" + entry.id() + " progress=" + entry.targetProgress() + " success=" + entry.successChance();
    }

    /**
     * On success, the message shows the file path for the preset id from getConfigPath, which is
     * the id the file was created under.
     */
    private static int preset(CommandSourceStack source, String presetId) {
        boolean created = DecorLootConfigManager.createPreset(presetId);
        if (!created) {
            source.m_81352_(Component.m_237113_("Could not create preset: " + presetId + ". Available: " + DecorLootDefaultProfiles.availablePresetIdsText()));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Created preset '" + presetId + "' at " + DecorLootConfigManager.getConfigPath(presetId).toAbsolutePath()), true);
        return 1;
    }

    /**
     * Argument order is source first, then destination. Any failure reason stays inside the
     * manager, and the command reports only the two ids.
     */
    private static int copyConfig(CommandSourceStack source, String fromId, String toId) {
        boolean copied = DecorLootConfigManager.copyConfig(fromId, toId);
        if (!copied) {
            source.m_81352_(Component.m_237113_("Could not copy loot config from '" + fromId + "' to '" + toId + "'."));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Copied loot config '" + fromId + "' to '" + toId + "'."), true);
        return 1;
    }

    /**
     * The checks run in order: id syntax, then an existing profile, then the write. The first
     * failing check decides the error message.
     */
    private static int createConfig(CommandSourceStack source, String configId, boolean perPlayer, boolean searchEnabled, boolean lockEnabled) {
        // Rejected ids never reach the file layer. The message lists the allowed characters as
        // lowercase letters, digits, underscore and hyphen.
        if (!DecorLootConfigManager.isValidConfigId(configId)) {
            source.m_81352_(Component.m_237113_("Invalid config id. Use only lowercase letters, numbers, _ or -."));
            return 0;
        }
        // has() covers ids already loaded, so creating over an existing profile fails here rather
        // than replacing it.
        if (DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Loot config already exists/loaded: " + configId));
            return 0;
        }

        boolean created = DecorLootConfigManager.createConfig(configId, perPlayer, searchEnabled, lockEnabled);
        if (!created) {
            source.m_81352_(Component.m_237113_("Could not create loot config: " + configId));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Created loot config '" + configId + "' at " + DecorLootConfigManager.getConfigPath(configId).toAbsolutePath() + " per_player=" + perPlayer + " search=" + searchEnabled + " lock=" + lockEnabled), true);
        return 1;
    }

    /**
     * The three flag setters differ only in the label and manager call they pass to
     * updateConfigFlag.
     */
    private static int setConfigPerPlayer(CommandSourceStack source, String configId, boolean enabled) {
        return updateConfigFlag(source, configId, "per_player", enabled, () -> DecorLootConfigManager.setPerPlayer(configId, enabled));
    }

    private static int setConfigSearch(CommandSourceStack source, String configId, boolean enabled) {
        return updateConfigFlag(source, configId, "search.enabled", enabled, () -> DecorLootConfigManager.setSearchEnabled(configId, enabled));
    }

    private static int setConfigLock(CommandSourceStack source, String configId, boolean enabled) {
        return updateConfigFlag(source, configId, "lock.enabled", enabled, () -> DecorLootConfigManager.setLockEnabled(configId, enabled));
    }

    /**
     * Does its own existence check instead of using updateConfigFlag, because it carries a float
     * as well as the flag.
     */
    private static int setConfigEmpty(CommandSourceStack source, String configId, boolean enabled, float spawnChance) {
        if (!DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Unknown loot config: " + configId + ". Use /sa_decor loot list."));
            return 0;
        }
        boolean updated = DecorLootConfigManager.setEmpty(configId, enabled, spawnChance);
        if (!updated) {
            source.m_81352_(Component.m_237113_("Could not update empty spawn config: " + configId));
            return 0;
        }
        // The reported spawn_chance is clamped to 0..1 with min/max. For example, 0.25 prints as
        // 0.25.
        source.m_288197_(() -> Component.m_237113_("Updated " + configId + " empty enabled=" + enabled + " spawn_chance=" + Math.max(0.0F, Math.min(1.0F, spawnChance))), true);
        return 1;
    }

    /**
     * The time is in ticks and at least 1, as enforced by the argument type. Both booleans come
     * through unchanged from configCommand, which passes true for each in the short form.
     */
    private static int setConfigRespawn(CommandSourceStack source, String configId, boolean enabled, int timeTicks, boolean onlyIfEmpty, boolean clearBeforeRespawn) {
        if (!DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Unknown loot config: " + configId + ". Use /sa_decor loot list."));
            return 0;
        }
        boolean updated = DecorLootConfigManager.setRespawn(configId, enabled, timeTicks, onlyIfEmpty, clearBeforeRespawn);
        if (!updated) {
            source.m_81352_(Component.m_237113_("Could not update respawn config: " + configId));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Updated " + configId + " respawn enabled=" + enabled + " time_ticks=" + timeTicks + " only_if_empty=" + onlyIfEmpty + " fresh_cycle=true"), true);
        return 1;
    }

    /**
     * Shared path for boolean profile settings. The updater runs only after the id is known to
     * exist, so a missing profile never reaches the manager call.
     */
    private static int updateConfigFlag(CommandSourceStack source, String configId, String flagName, boolean enabled, BooleanSupplier updater) {
        if (!DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Unknown loot config: " + configId + ". Use /sa_decor loot list."));
            return 0;
        }
        // The BooleanSupplier defers the manager call until this point, which is why callers pass
        // a lambda rather than a result.
        boolean updated = updater.getAsBoolean();
        if (!updated) {
            source.m_81352_(Component.m_237113_("Could not update " + flagName + " for loot config: " + configId));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_("Updated " + configId + " " + flagName + "=" + enabled + "."), true);
        return 1;
    }

    /**
     * Checks that the profile exists before casting the ray, so a bad id fails even when nothing
     * is being looked at.
     */
    private static int set(CommandSourceStack source, String configId, boolean locked) throws CommandSyntaxException {
        if (!DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Unknown loot config: " + configId + ". Use /sa_decor loot list."));
            return 0;
        }
        // Throws NO_BLOCK_HIT or NOT_LOOT_CONTAINER through Brigadier when no usable container is
        // targeted.
        LootTarget target = getTarget(source);
        // A position with a manual Loose Loot profile returns a non-blank id here. A blank result
        // means there is no Loose Loot marker, and only then can a Loot Crate be assigned.
        String looseProfile = DecorLooseLootSavedData.get(target.level()).getManualProfile(target.pos());
        if (!looseProfile.isBlank()) {
            source.m_81352_(Component.m_237113_("That block is already Loose Loot ('" + looseProfile + "'). Remove the Loose Loot marker before assigning a Loot Crate."));
            return 0;
        }
        // The marking itself, including any saving, is left to DecorLootInteraction; this method
        // does not call saveTarget.
        DecorLootInteraction.markAsLootCrate(target.level(), wrapTarget(target), configId, locked, true);
        source.m_288197_(() -> Component.m_237113_("Marked container at " + formatPos(target.pos()) + " as loot crate '" + configId + "' locked=" + locked + "."), true);
        return 1;
    }

    /**
     * Wipes the crate data and turns off rummage state before saving, then refreshes the visuals
     * so nearby clients see the change.
     */
    private static int clear(CommandSourceStack source) throws CommandSyntaxException {
        LootTarget target = getTarget(source);
        target.data().clear();
        DecorRummageCompat.disable(wrapTarget(target));
        saveTarget(target);
        DecorLootVisualRefresh.refresh(target.level(), wrapTarget(target));
        source.m_288197_(() -> Component.m_237113_("Cleared loot crate data at " + formatPos(target.pos()) + "."), true);
        return 1;
    }

    /**
     * Empties the inventory and resets rummage state while leaving the loot data alone, as the
     * message says. Both the container and the block entity are marked changed before the save.
     */
    private static int clearInventory(CommandSourceStack source) throws CommandSyntaxException {
        LootTarget target = getTarget(source);
        target.container().m_6211_();
        target.container().m_6596_();
        DecorRummageCompat.resetAll(wrapTarget(target), false);
        target.blockEntity().m_6596_();
        saveTarget(target);
        DecorLootVisualRefresh.refresh(target.level(), wrapTarget(target));
        source.m_288197_(() -> Component.m_237113_("Cleared inventory cache at " + formatPos(target.pos()) + ". Loot data was kept."), true);
        return 1;
    }

    /**
     * Only works on marked crates. It drops any Lootr container link, empties the inventory, and
     * zeroes the global searched, spawned-empty, last-generated and per-player states, keeping
     * only the config id.
     */
    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        LootTarget target = getTarget(source);
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            source.m_81352_(Component.m_237113_("Target container is not marked as a loot crate."));
            return 0;
        }

        // One wrapper is built for the Lootr call; the calls after it build fresh wrappers around
        // the same objects.
        DecorLootTargeting.Target wrappedTarget = wrapTarget(target);
        DecorLootrCompat.invalidateContainer(target.level(), wrappedTarget);
        data.clearLootrContainerId();
        // Clearing comes after the Lootr invalidation and id reset, so no stale Lootr link remains
        // for the emptied container.
        target.container().m_6211_();
        target.container().m_6596_();
        data.setSearched(false);
        data.setSpawnedEmpty(false);
        data.setLastGeneratedGameTime(0L);
        data.clearPlayerStates();
        // Setting the last generated time back to 0 above, together with the cleared searched
        // flags, leaves the crate in its never-generated state for the next open.
        DecorRummageCompat.resetAll(wrapTarget(target), false);
        target.blockEntity().m_6596_();

        saveTarget(target);
        DecorLootVisualRefresh.refresh(target.level(), wrapTarget(target));
        source.m_288197_(() -> Component.m_237113_("Reset loot state and cleared inventory at " + formatPos(target.pos()) + ". Config was kept: " + data.configId()), true);
        return 1;
    }

    /**
     * Only works on marked crates. The same boolean sets both the lock and the respawn lock.
     */
    private static int lock(CommandSourceStack source, boolean locked) throws CommandSyntaxException {
        LootTarget target = getTarget(source);
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            source.m_81352_(Component.m_237113_("Target container is not marked as a loot crate."));
            return 0;
        }

        data.setLocked(locked);
        // Keeping respawnLocked equal to locked means unlocking also clears the respawn lock.
        data.setRespawnLocked(locked);
        // Only locking forces the visual open state to closed. Unlocking leaves the current look
        // as it is and relies on the refresh below.
        if (locked) {
            DecorLootInteraction.forceVisualOpenState(target.level(), wrapTarget(target), false);
        }
        target.blockEntity().m_6596_();

        saveTarget(target);
        DecorLootVisualRefresh.refresh(target.level(), wrapTarget(target));
        source.m_288197_(() -> Component.m_237113_("Set loot lock at " + formatPos(target.pos()) + " locked=" + locked + "."), true);
        return 1;
    }

    /**
     * Runs the same steps as reset but tells the user to run generate next. It fills nothing
     * itself.
     */
    private static int respawnNow(CommandSourceStack source) throws CommandSyntaxException {
        LootTarget target = getTarget(source);
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            source.m_81352_(Component.m_237113_("Target container is not marked as a loot crate."));
            return 0;
        }

        DecorLootTargeting.Target wrappedTarget = wrapTarget(target);
        DecorLootrCompat.invalidateContainer(target.level(), wrappedTarget);
        data.clearLootrContainerId();
        target.container().m_6211_();
        target.container().m_6596_();
        data.setSearched(false);
        data.setSpawnedEmpty(false);
        data.setLastGeneratedGameTime(0L);
        data.clearPlayerStates();
        DecorRummageCompat.resetAll(wrapTarget(target), false);
        target.blockEntity().m_6596_();

        saveTarget(target);
        DecorLootVisualRefresh.refresh(target.level(), wrapTarget(target));
        source.m_288197_(() -> Component.m_237113_("Forced respawn/reset state at " + formatPos(target.pos()) + ". Run /sa_decor loot generate to fill now."), true);
        return 1;
    }

    /**
     * Does not save or change any loot data. It only marks the block entity changed and asks for a
     * visual resync.
     */
    private static int refresh(CommandSourceStack source) throws CommandSyntaxException {
        LootTarget target = getTarget(source);

        target.blockEntity().m_6596_();
        DecorLootVisualRefresh.refresh(target.level(), wrapTarget(target));
        source.m_288197_(() -> Component.m_237113_("Refreshed loot/visible inventory sync at " + formatPos(target.pos()) + "."), false);
        return 1;
    }

    /**
     * An unmarked container is reported as a normal message that returns 0. For marked crates, one
     * line lists the config, lock, per-player, backend, open_pass, global and caller-specific
     * state, and the inventory fill.
     */
    private static int info(CommandSourceStack source) throws CommandSyntaxException {
        LootTarget target = getTarget(source);
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            source.m_288197_(() -> Component.m_237113_("Container at " + formatPos(target.pos()) + " is not marked as a loot crate."), false);
            return 0;
        }

        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        DecorLootTargeting.Target infoTarget = wrapTarget(target);
        // A missing config sets lootrBackend, perPlayer and open_pass to false, so the backend
        // prints as "shared".
        boolean lootrBackend = config != null && DecorLootrCompat.shouldUseLootrPerPlayer(config, infoTarget);
        // Per-player is true when either backend handles it. The backend label then picks "lootr"
        // first, "sa_native" next and "shared" last.
        boolean perPlayer = config != null && (lootrBackend || DecorLootInteraction.usesPerPlayerLoot(config, infoTarget));
        // Needed for the "your_" fields, which read the per-player state under this player's id.
        ServerPlayer player = source.m_81375_();

        source.m_288197_(() -> Component.m_237113_("Loot crate at " + formatPos(target.pos())
                + " config_id=" + data.configId()
                + " locked=" + data.isLocked()
                + " spawned_empty=" + data.isSpawnedEmpty()
                + " per_player=" + perPlayer
                + " backend=" + (lootrBackend ? "lootr" : (perPlayer ? "sa_native" : "shared"))
                + " open_pass=" + (config != null && config.openPass().enabled())
                + " global_searched=" + data.isSearched()
                + " global_last_generated_game_time=" + data.lastGeneratedGameTime()
                + " your_searched=" + data.isSearched(player.m_20148_())
                + " your_last_generated_game_time=" + data.lastGeneratedGameTime(player.m_20148_())
                + " inventory=" + formatContainerSummary(target.container())), false);

        return 1;
    }

    /**
     * Chooses one of three paths in order: Lootr per-player, native per-player, or global. The
     * first that applies returns, so a Lootr-backed crate never reaches the native branches.
     */
    private static int generate(CommandSourceStack source) throws CommandSyntaxException {
        LootTarget target = getTarget(source);
        DecorLootContainerData data = target.data();
        if (!data.isMarkedAsLootCrate()) {
            source.m_81352_(Component.m_237113_("Target container is not marked as a loot crate."));
            return 0;
        }

        DecorLootConfig config = DecorLootConfigManager.get(data.configId());
        if (config == null) {
            source.m_81352_(Component.m_237113_("Missing loot config: " + data.configId()));
            return 0;
        }

        DecorLootTargeting.Target wrappedTarget = wrapTarget(target);
        // In the Lootr path, the caller's Lootr inventory is reset and reopened, and this block's
        // container data is left unchanged.
        if (DecorLootrCompat.shouldUseLootrPerPlayer(config, wrappedTarget)) {
            ServerPlayer player = source.m_81375_();
            // The && short-circuits, so if the reset fails, open is never tried, and either
            // failure gives the same error.
            if (DecorLootrCompat.forceResetPlayerInventory(target.level(), wrappedTarget, player, config)
                    && DecorLootrCompat.openPlayerInventory(target.level(), wrappedTarget, player, config)) {
                source.m_288197_(() -> Component.m_237113_("Generated Lootr per-player loot for you at " + formatPos(target.pos()) + "."), true);
                return 1;
            }
            source.m_81352_(Component.m_237113_("Lootr backend could not regenerate this player's inventory."));
            return 0;
        }
        // Native per-player loot resets only the caller's searched and generation time, keyed by
        // player id, and then generates for that id alone.
        if (DecorLootInteraction.usesPerPlayerLoot(config, wrappedTarget)) {
            ServerPlayer player = source.m_81375_();
            // The shown container is emptied before generating, so the new per-player roll is not
            // mixed with what was displayed earlier.
            target.container().m_6211_();
            data.setSpawnedEmpty(false);
            data.setSearched(player.m_20148_(), false);
            data.setLastGeneratedGameTime(player.m_20148_(), 0L);
            DecorLootInteraction.generateNowForPlayer(target.level(), wrappedTarget, data, config, player.m_20148_());
            DecorLootVisualRefresh.refresh(target.level(), wrappedTarget);
            source.m_288197_(() -> Component.m_237113_("Generated per-player loot for you at " + formatPos(target.pos()) + "."), true);
            return 1;
        }

        // The global path clears the shared flags and marks the block entity changed before the
        // prepare call fills it. That call's own state is then saved.
        data.setSearched(false);
        data.setSpawnedEmpty(false);
        target.blockEntity().m_6596_();
        // This uses the same preparation hook that runs before a normal open, so the command's
        // result matches what a player opening the container would get.
        DecorLootInteraction.prepareLootBeforeOpen(target.level(), target.pos(), target.blockEntity());
        saveTarget(target);
        DecorLootVisualRefresh.refresh(target.level(), wrappedTarget);
        source.m_288197_(() -> Component.m_237113_("Generated global loot for container at " + formatPos(target.pos()) + "."), true);
        return 1;
    }

    /**
     * Checks the config before the block, and the block before the item form. Only then does it
     * build the stack with both tags and give it to the player.
     */
    private static int giveLootBlock(CommandSourceStack source, String configId, ResourceLocation blockId, boolean locked) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Unknown loot config: " + configId + ". Use /sa_decor loot list."));
            return 0;
        }

        // An id missing from the block registry gives an empty Optional. That, or a match on the
        // one Blocks constant checked next, is reported as "Unknown block".
        Optional<Block> blockOptional = BuiltInRegistries.f_256975_.m_6612_(blockId);
        if (blockOptional.isEmpty() || blockOptional.get() == Blocks.f_50016_) {
            source.m_81352_(Component.m_237113_("Unknown block: " + blockId));
            return 0;
        }

        Block block = blockOptional.get();
        ItemStack stack = new ItemStack(block.m_5456_());
        // Blocks with no item form give an empty stack or the matching Items constant, and no
        // crate item is made for them.
        if (stack.m_41619_() || stack.m_41720_() == Items.f_41852_) {
            source.m_81352_(Component.m_237113_("Block cannot be given as an item: " + blockId));
            return 0;
        }

        // The seed tag is copied onto the placed block entity; the item tag marks the stack itself.
        CompoundTag seedTag = new CompoundTag();
        seedTag.m_128359_("config_id", configId);
        seedTag.m_128379_("locked", locked);
        CompoundTag blockEntityTag = new CompoundTag();
        blockEntityTag.m_128365_(LOOT_SEED_TAG, seedTag);
        stack.m_41784_().m_128365_(BLOCK_ENTITY_TAG, blockEntityTag);

        CompoundTag lootTag = new CompoundTag();
        lootTag.m_128359_("config_id", configId);
        lootTag.m_128379_("locked", locked);
        stack.m_41784_().m_128365_(LOOT_ITEM_TAG, lootTag);

        // If the inventory cannot take the stack, it is dropped for the player instead, so the
        // give is still reported as done.
        boolean added = player.m_150109_().m_36054_(stack);
        if (!added) {
            player.m_36176_(stack, false);
        }

        source.m_288197_(() -> Component.m_237113_("Gave loot crate block " + blockId + " config_id=" + configId + " locked=" + locked + "."), true);
        return 1;
    }

    /**
     * Reads the main-hand stack. Its registry id becomes the match string, and its tag, if present
     * and not empty, is kept as NBT text.
     */
    private static int addHeldItem(CommandSourceStack source, String configId, int weight, int minCount, int maxCount, float chance) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ItemStack stack = player.m_21205_();
        if (stack.m_41619_()) {
            source.m_81352_(Component.m_237113_("Hold an item in your main hand first."));
            return 0;
        }

        ResourceLocation itemId = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        CompoundTag tag = stack.m_41783_();
        // A missing tag and an empty tag both become null. For example, a plain apple adds no NBT,
        // while a renamed item carries its tag string through to addEntry.
        String nbt = tag == null || tag.m_128456_() ? null : tag.toString();
        return addEntry(source, configId, itemId.toString(), weight, minCount, maxCount, chance, nbt);
    }

    /**
     * Checks the id against the item registry before adding, so misspelled ids fail here rather
     * than ending up in the profile file.
     */
    private static int addItemById(CommandSourceStack source, String configId, ResourceLocation itemId, int weight, int minCount, int maxCount, float chance) {
        if (!BuiltInRegistries.f_257033_.m_7804_(itemId)) {
            source.m_81352_(Component.m_237113_("Unknown item: " + itemId));
            return 0;
        }
        return addEntry(source, configId, itemId.toString(), weight, minCount, maxCount, chance);
    }

    /**
     * Unlike addEntry, this calls a separate manager method and passes the id as a string with no
     * weight or counts.
     */
    private static int addLootTable(CommandSourceStack source, String configId, ResourceLocation lootTableId) {
        if (!DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Unknown loot config: " + configId + ". Use /sa_decor loot list."));
            return 0;
        }

        boolean added = DecorLootConfigManager.addLootTableToConfig(configId, lootTableId.toString());
        if (!added) {
            source.m_81352_(Component.m_237113_("Could not add loot table to loot config: " + configId));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("Added loot table " + lootTableId + " to loot config " + configId + "."), true);
        return 1;
    }

    /**
     * Tag ids are not looked up in any registry. The "#" prefix marks the match string as a tag,
     * for example "#minecraft:logs".
     */
    private static int addTagById(CommandSourceStack source, String configId, ResourceLocation tagId, int weight, int minCount, int maxCount, float chance) {
        return addEntry(source, configId, "#" + tagId, weight, minCount, maxCount, chance);
    }

    /**
     * Overload for entries with no NBT; it forwards null, which addEntry treats as no NBT.
     */
    private static int addEntry(CommandSourceStack source, String configId, String match, int weight, int minCount, int maxCount, float chance) {
        return addEntry(source, configId, match, weight, minCount, maxCount, chance, null);
    }

    /**
     * Passes min and max to the manager unchanged. Only the message orders them, so entering min 5
     * and max 2 is reported as count=2-5.
     */
    private static int addEntry(CommandSourceStack source, String configId, String match, int weight, int minCount, int maxCount, float chance, String nbt) {
        if (!DecorLootConfigManager.has(configId)) {
            source.m_81352_(Component.m_237113_("Unknown loot config: " + configId + ". Use /sa_decor loot list."));
            return 0;
        }

        boolean added = DecorLootConfigManager.addEntryToConfig(configId, match, weight, minCount, maxCount, chance, nbt);
        if (!added) {
            source.m_81352_(Component.m_237113_("Could not add entry to loot config: " + configId));
            return 0;
        }

        boolean hasNbt = nbt != null && !nbt.isBlank();
        // nbt=true is added only for non-blank NBT text, so held items without tags give the same
        // message as id-based entries.
        source.m_288197_(() -> Component.m_237113_("Added " + match + " to loot config " + configId + " weight=" + weight + " count=" + Math.min(minCount, maxCount) + "-" + Math.max(minCount, maxCount) + " chance=" + chance + (hasNbt ? " nbt=true" : "")), true);
        return 1;
    }

    // Ray-casts from the player's eyes to find the loot container being looked at.
    private static LootTarget getTarget(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        Vec3 start = player.m_146892_();
        // The end point is the eye position plus the look vector scaled to 8. For example, looking
        // straight down from eye height 65.6, the ray ends at 57.6.
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(RAYCAST_DISTANCE));
        // Outline shapes are used and fluids are skipped, so a container under water can still be
        // hit through the water.
        BlockHitResult hit = level.m_45547_(new ClipContext(
                start,
                end,
                ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE,
                player
        ));

        // A miss, meaning open air within range, yields a non-BLOCK result and ends the command
        // with NO_BLOCK_HIT.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            throw NO_BLOCK_HIT.create();
        }

        // The hit position is passed to findLootContainer, which decides what counts as a loot
        // container. An empty result becomes NOT_LOOT_CONTAINER.
        DecorLootTargeting.Target target = DecorLootTargeting.findLootContainer(level, hit.m_82425_()).orElseThrow(NOT_LOOT_CONTAINER::create);
        return new LootTarget(level, target.pos(), target.blockEntity(), target.data(), target.container());
    }

    /**
     * Rebuilds the targeting wrapper and lets DecorLootTargeting do the save. Call it after
     * changing data so the changes are written.
     */
    private static void saveTarget(LootTarget target) {
        DecorLootTargeting.saveTarget(target.level(), wrapTarget(target));
    }

    /**
     * A new wrapper is made on every call. The loot-container slot is filled only when the block
     * entity implements DecorLootContainer, and is null otherwise.
     */
    private static DecorLootTargeting.Target wrapTarget(LootTarget target) {
        return new DecorLootTargeting.Target(target.pos(), target.blockEntity(), target.blockEntity() instanceof DecorLootContainer lootContainer ? lootContainer : null, target.container(), target.data());
    }

    private static ResourceLocation parseResourceLocation(String text) {
        String normalized = text.contains(":") ? text : "minecraft:" + text;
        ResourceLocation id = ResourceLocation.m_135820_(normalized);
        return id == null ? new ResourceLocation("minecraft", "air") : id;
    }

    /**
     * Shown as "filled/total". For example, a 27-slot chest with 3 occupied slots reads "3/27".
     */
    private static String formatContainerSummary(Container container) {
        return countNonEmptySlots(container) + "/" + container.m_6643_();
    }

    /**
     * Counts slots whose stack is not empty. The number of items within each slot is not summed.
     */
    private static int countNonEmptySlots(Container container) {
        int count = 0;
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_8020_(slot).m_41619_()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Coordinates are separated by spaces in x y z order, for example "12 64 -30", so they can be
     * pasted into other commands.
     */
    private static String formatPos(BlockPos pos) {
        return pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
    }

    /**
     * Local view of one targeted container, taken from DecorLootTargeting's result together with
     * the level. Handlers pass it to wrapTarget whenever a shared helper needs the library type.
     */
    private record LootTarget(ServerLevel level, BlockPos pos, BlockEntity blockEntity, DecorLootContainerData data,
                              Container container) {
    }
}
