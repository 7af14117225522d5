/*
 * Adds the chest menu's class string to Petite Inventory's whitelist when that mod is loaded. It
 * writes the entry both to the mod's common config file on disk and to the config value already
 * held in memory. Each step returns early if the entry is already present, and each swallows any
 * exception, so failures are silent.
 */
package com.talnetro.sa_decor.compat;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Compatibilidade com o Petite Inventory.
 *
 * Faz duas coisas no init:
 *   1) Escreve a entrada no petiteinventory-common.toml (persiste entre sessões).
 *   2) Altera o valor já carregado em memória via ConfigValue.set() (efeito imediato).
 */
public final class PetiteInventoryCompat
{
    private static final String PETITE_INVENTORY_MOD_ID       = "petiteinventory";
    /**
     * Includes the "class " prefix that Class.toString returns; both duplicate checks compare
     * against this exact string.
     */
    private static final String SA_DECOR_MENU_CLASS = "class com.talnetro.sa_decor.common.menu.SADecorChestMenu";

    private PetiteInventoryCompat() {}

    /**
     * Ponto de entrada.
     */
    public static void init()
    {
        // Returns when the mod is absent, so neither the file nor the reflection step is attempted
        // without it.
        if (!ModList.get().isLoaded(PETITE_INVENTORY_MOD_ID)) return;

        addToConfigFile();
        addToRuntimeWhitelist();
    }

    // -------------------------------------------------------------------------
    // 1) Escrita no petiteinventory-common.toml
    // -------------------------------------------------------------------------

    private static void addToConfigFile()
    {
        Path configPath = FMLPaths.CONFIGDIR.get().resolve("petiteinventory-common.toml");
        // Only edits an existing file and never creates one.
        if (!Files.exists(configPath)) return;

        // Try-with-resources closes the config when the block ends, including on the early
        // duplicate return.
        try (CommentedFileConfig config = CommentedFileConfig.builder(configPath).sync().autosave().build())
        {
            config.load();

            // Copied into an ArrayList so it can be appended to; a missing key gives an empty
            // list.
            List<String> whitelist = new ArrayList<>(config.getOrElse("Setting.whitelist", List.<String>of()));

            // The duplicate check keeps repeated init calls from adding the entry twice.
            if (whitelist.contains(SA_DECOR_MENU_CLASS)) return;

            whitelist.add(SA_DECOR_MENU_CLASS);

            config.set("Setting.whitelist", whitelist);
            config.save();
        }
        catch (Exception ignored) {}
    }

    // -------------------------------------------------------------------------
    // 2) Alteração em memória via reflexão + ConfigValue.set()
    // -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private static void addToRuntimeWhitelist()
    {
        try
        {
            // Reads the static WHITELIST field of the mod's Config class by reflection; a missing
            // class or field ends in the catch.
            Class<?> configClass = Class.forName("com.sighs.petiteinventory.Config");

            Field whitelistField = configClass.getDeclaredField("WHITELIST");
            whitelistField.setAccessible(true);

            Object value = whitelistField.get(null);
            // Proceeds only when the field holds a ConfigValue whose value is a List.
            if (!(value instanceof ForgeConfigSpec.ConfigValue<?> configValue)) return;

            Object rawList = configValue.get();
            if (!(rawList instanceof List<?> list)) return;

            List<String> whitelist = new ArrayList<>();
            for (Object entry : list)
            {
                // Non-String elements are dropped from the rebuilt list.
                if (entry instanceof String s) whitelist.add(s);
            }

            if (whitelist.contains(SA_DECOR_MENU_CLASS)) return;

            // The unchecked cast is needed because the field's element type is not known at
            // compile time.
            whitelist.add(SA_DECOR_MENU_CLASS);

            ((ForgeConfigSpec.ConfigValue<List<String>>) configValue).set(whitelist);
        }
        catch (Exception ignored) {}
    }

}
