// Stand-in for Forge's NetworkRegistry: builds named channels; also holds the local (single-player) server player.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static ServerPlayer localPlayer;

    // Set by the launcher: the server-side player of the local client (the sender of serverbound messages).
    public static void setLocalPlayer(ServerPlayer player) {
        localPlayer = player;
    }

    public static ServerPlayer getLocalPlayer() {
        return localPlayer;
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> networkProtocolVersion = () -> "";
        private Predicate<String> clientAcceptedVersions = version -> true;
        private Predicate<String> serverAcceptedVersions = version -> true;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            networkProtocolVersion = version;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> test) {
            clientAcceptedVersions = test;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> test) {
            serverAcceptedVersions = test;
            return this;
        }

        public SimpleChannel simpleChannel() {
            String version = networkProtocolVersion.get();
            // In this stub the accept tests run once, against the channel's own version, and a
            // refusal throws; in Forge they test the version the other side reports when it
            // connects.
            if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
                throw new IllegalStateException("Channel " + name + " does not accept its own protocol version " + version);
            }
            return new SimpleChannel(name);
        }
    }
}
