// Stand-in for Forge's PacketDistributor: picks which clients a clientbound message goes to.
package net.minecraftforge.network;

import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> player);
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(chunk -> null);
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(ignored -> null);

    // Maps the argument to the one player it targets, or null for "every client that qualifies".
    private final Function<T, ServerPlayer> targetPlayer;

    private PacketDistributor(Function<T, ServerPlayer> targetPlayer) {
        this.targetPlayer = targetPlayer;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(targetPlayer.apply(input.get()));
    }

    public PacketTarget noArg() {
        return new PacketTarget(null);
    }

    public static class PacketTarget {
        private final ServerPlayer player;

        PacketTarget(ServerPlayer player) {
            this.player = player;
        }

        // Whether the client of the given local player receives the message.
        public boolean reaches(ServerPlayer localPlayer) {
            return player == null || localPlayer == null || player == localPlayer;
        }
    }
}
