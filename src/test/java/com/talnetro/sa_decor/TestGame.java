package com.talnetro.sa_decor;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.StandInLauncher;
import net.minecraftforge.fml.loading.FMLPaths;

// Boots the mod once per test JVM through the stand-in launcher, in a game folder of its own.
public final class TestGame {
    private static Path gameDir;

    private TestGame() {
    }

    /**
     * Synchronized so concurrent callers make and set only one game folder.
     */
    public static synchronized ServerPlayer start() {
        if (gameDir == null) {
            try {
                gameDir = Files.createTempDirectory("sa_decor_game");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The folder must be set before the first startGame call.
            FMLPaths.setGameDir(gameDir);
        }
        return StandInLauncher.startGame();
    }

    public static Path gameDir() {
        start();
        return gameDir;
    }
}
