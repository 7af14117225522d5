// Stand-in for Minecraft's Minecraft: the client singleton with player, level, screen, options, input and renderers;
// its tick runs the screen or the keys, the blocks' animate ticks around the player, particles and sounds.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final LevelRenderer f_91060_ = new LevelRenderer();
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final KeyboardHandler f_91068_ = new KeyboardHandler(this);
    public final MouseHandler f_91067_ = new MouseHandler(this);
    public MultiPlayerGameMode f_91072_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public HitResult f_91077_;
    public Screen f_91080_;

    private final Window window;
    private final ResourceManager resourceManager;
    private final List<ResourceManagerReloadListener> reloadListeners = new ArrayList<>();
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockColors blockColors = new BlockColors();
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager);
    private final ItemRenderer itemRenderer = new ItemRenderer(modelManager);
    private final EntityRenderDispatcher entityRenderDispatcher;
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher;
    private final EntityModelSet entityModels = new EntityModelSet();

    public Minecraft(ResourceManager resourceManager, int windowWidth, int windowHeight) {
        this.resourceManager = resourceManager;
        this.window = new Window(windowWidth, windowHeight);
        this.entityRenderDispatcher = new EntityRenderDispatcher(itemRenderer, blockRenderer, modelManager, f_91062_);
        this.blockEntityRenderDispatcher = new BlockEntityRenderDispatcher(f_91062_, blockRenderer, itemRenderer,
                entityRenderDispatcher);
        reloadListeners.add(entityRenderDispatcher::m_6213_);
        reloadListeners.add(blockEntityRenderDispatcher::m_6213_);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    public Window m_91268_() {
        return window;
    }

    public List<ResourceManagerReloadListener> getReloadListeners() {
        return reloadListeners;
    }

    public CompletableFuture<Void> m_91391_() {
        // Listeners run at once on the calling thread and the future is already complete, unlike
        // Minecraft, whose resource reload runs asynchronously behind a loading overlay.
        for (ResourceManagerReloadListener listener : List.copyOf(reloadListeners)) {
            listener.m_6213_(resourceManager);
        }
        return CompletableFuture.completedFuture(null);
    }

    public void m_91156_(ClientLevel level) {
        this.f_91073_ = level;
        f_91061_.m_107342_(level);
    }

    /**
     * A null screen only closes the current one here, whereas Minecraft opens the title screen
     * when no level is loaded and the death screen when the player is dead.
     */
    public void m_91152_(Screen screen) {
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, window.m_85445_(), window.m_85446_());
        }
    }

    /**
     * Minecraft's tick also ticks the game mode, level, entities and renderers; only the steps
     * below run here.
     */
    public void m_91398_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        } else {
            m_91279_();
        }
        if (f_91073_ != null && f_91074_ != null) {
            BlockPos pos = f_91074_.m_20183_();
            f_91073_.m_104784_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }
        f_91061_.m_107388_();
        soundManager.m_120389_(false);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private void m_91279_() {
        while (f_91066_.f_92096_.m_90859_()) {
            m_91276_();
        }
        while (f_91066_.f_92095_.m_90859_()) {
            m_91277_();
        }
    }

    private void m_91276_() {
        if (f_91074_ == null) {
            return;
        }
        InputEvent.InteractionKeyMappingTriggered event =
                new InputEvent.InteractionKeyMappingTriggered(0, f_91066_.f_92096_, InteractionHand.MAIN_HAND);
        MinecraftForge.EVENT_BUS.post(event);
        // Only the hand swing happens here; no entity is attacked and no block is mined, unlike
        // Minecraft's attack, which acts on the hit result.
        if (!event.isCanceled() && event.shouldSwingHand()) {
            f_91074_.m_6674_(InteractionHand.MAIN_HAND);
        }
    }

    private void m_91277_() {
        if (f_91074_ == null) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            InputEvent.InteractionKeyMappingTriggered event =
                    new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand);
            MinecraftForge.EVENT_BUS.post(event);
            // A non-canceled event does nothing here, whereas Minecraft then interacts with the
            // hit entity or block or uses the item in that hand.
            if (event.isCanceled()) {
                if (event.shouldSwingHand()) {
                    f_91074_.m_6674_(hand);
                }
                return;
            }
        }
    }

    public BlockColors m_91298_() {
        return blockColors;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }
}
