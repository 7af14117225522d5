// Stand-in for Minecraft's PackOutput: the folder generated resources are written under.
package net.minecraft.data;

import java.nio.file.Path;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    public Path getOutputFolder() {
        return this.outputFolder;
    }

    public Path getOutputFolder(Target target) {
        return this.outputFolder.resolve(target.directory);
    }

    /** Path of a JSON file: <output>/<assets|data>/<namespace>/<kind>/<path>.json */
    public Path json(Target target, String kind, String namespace, String path) {
        // Minecraft has no such method; its providers get these paths from a path provider made
        // per target and kind.
        return getOutputFolder(target).resolve(namespace).resolve(kind).resolve(path + ".json");
    }

    public enum Target {
        DATA_PACK("data"),
        RESOURCE_PACK("assets");

        final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }
}
