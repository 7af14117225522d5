// Stand-in for Minecraft's ServerPlayer: the server-side player with its server, respawn point, open menus and packet queue.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;
    public final ServerPlayerGameMode f_8941_;

    private ResourceKey<Level> respawnDimension = Level.OVERWORLD;
    private BlockPos respawnPosition;
    private float respawnAngle;
    private boolean respawnForced;
    private long lastActionTime = System.currentTimeMillis();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    // A tick, then like the menu's broadcastChanges in single-player: the local client's copy of the inventory
    // (and selected slot) follows the server's.
    @Override
    public void m_8119_() {
        super.m_8119_();
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        net.minecraft.client.player.LocalPlayer client = minecraft == null ? null : minecraft.f_91074_;
        if (client == null || this != net.minecraftforge.network.NetworkRegistry.getLocalPlayer()) {
            return;
        }
        net.minecraft.world.entity.player.Inventory from = m_150109_();
        net.minecraft.world.entity.player.Inventory to = client.m_150109_();
        for (int slot = 0; slot < from.m_6643_(); slot++) {
            if (!net.minecraft.world.item.ItemStack.m_41728_(from.m_8020_(slot), to.m_8020_(slot))) {
                to.m_6836_(slot, from.m_8020_(slot).m_41777_());
            }
        }
        to.f_35977_ = from.f_35977_;
    }

    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    @Override
    public boolean m_20310_(int level) {
        return f_8924_.getProfilePermissions(m_36316_()) >= level;
    }

    // ---- respawn point ----

    public ResourceKey<Level> m_8963_() {
        return respawnDimension;
    }

    public BlockPos m_8961_() {
        return respawnPosition;
    }

    public float m_8962_() {
        return respawnAngle;
    }

    public boolean m_8964_() {
        return respawnForced;
    }

    /**
     * sendMessage is ignored and no Forge spawn-set event is posted. Minecraft tells the player
     * when the spawn point is set.
     */
    public void m_9158_(ResourceKey<Level> dimension, BlockPos position, float angle, boolean forced, boolean sendMessage) {
        if (position == null) {
            this.respawnDimension = Level.OVERWORLD;
            this.respawnPosition = null;
            this.respawnAngle = 0.0F;
            this.respawnForced = false;
            return;
        }
        this.respawnDimension = dimension;
        this.respawnPosition = position;
        this.respawnAngle = angle;
        this.respawnForced = forced;
    }

    // ---- movement between levels ----

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        stopRiding();
        Level from = m_9236_();
        m_6034_(x, y, z);
        m_19915_(yRot, xRot);
        if (level != from) {
            from.removeEntity(this);
            setLevel(level);
            level.m_7967_(this);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), level.m_46472_()));
        }
    }

    public void m_9243_() {
        lastActionTime = System.currentTimeMillis();
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    // ---- menus ----

    @Override
    // Opens the menu as Forge's NetworkHooks.openScreen does: the server menu, and the client's menu and screen.
    public OptionalInt m_5893_(MenuProvider provider) {
        if (provider == null) {
            return OptionalInt.empty();
        }
        net.minecraftforge.network.NetworkHooks.openScreen(this, provider);
        return f_36096_ == f_36095_ ? OptionalInt.empty() : OptionalInt.of(f_36096_.f_38840_);
    }

    @Override
    public void m_6915_() {
        if (f_36096_ != f_36095_) {
            f_36096_.m_6877_(this);
            net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerContainerEvent.Close(this, f_36096_));
        }
        super.m_6915_();
    }
}
