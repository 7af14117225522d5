// Stand-in for Forge's FMLPaths: the game and config folders (settable by the launcher).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    GAMEDIR(Paths.get(".").toAbsolutePath().normalize()),
    CONFIGDIR(Paths.get(".").toAbsolutePath().normalize().resolve("config"));

    private Path path;

    FMLPaths(Path path) {
        this.path = path;
    }

    public Path get() {
        return path;
    }

    public void set(Path value) {
        path = value;
    }

    // Points the game folder at a folder and the config folder at its "config" subfolder.
    public static void setGameDir(Path gameDir) {
        GAMEDIR.set(gameDir.toAbsolutePath().normalize());
        CONFIGDIR.set(GAMEDIR.get().resolve("config"));
    }
}
