/*
 * Builds and caches one texture per corpse combination by layering PNG resources onto a 128 by 128
 * canvas. getOrCreate turns the five indices into a cache key and composes on a miss. It registers
 * the result as a dynamic texture under an id derived from that key, falling back to base1 when no
 * layer loads. The cache is an access-ordered map capped at 128 entries. Evicted or cleared ids
 * are released from the texture manager, queued to the render thread when the call comes from
 * elsewhere.
 */
package com.talnetro.sa_decor.client.renderer.blockentity;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;
import com.talnetro.sa_decor.SADecor;

import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

public final class LyingCorpseTextureCompositor {

    private static final int SIZE = 128;
    private static final int MAX_CACHE_ENTRIES = 128;
    private static final ResourceLocation FALLBACK =
        new ResourceLocation("sa_decor", "textures/block/lying_corpse/base1.png");

    /**
     * The third argument, true, sets access order, so iteration starts at the least recently read
     * entry, which trimCache evicts first.
     */
    private static final Map<String, ResourceLocation> CACHE =
        new LinkedHashMap<>(32, 0.75F, true);

    private LyingCorpseTextureCompositor() {}

    public static ResourceLocation getOrCreate(
        int baseIndex,
        int clothesIndex,
        int hairIndex,
        int bloodIndex,
        int backpackIndex
    ) {
        // For example, indices 1, 2, 0, 0, 1 give key 1:2:0:0:1 and later the texture id
        // lying_corpse_composed/1_2_0_0_1.
        String key = baseIndex + ":" + clothesIndex + ":" + hairIndex + ":" + bloodIndex + ":" + backpackIndex;
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        ResourceLocation composed = compose(key, baseIndex, clothesIndex, hairIndex, bloodIndex, backpackIndex);
        // Failures are cached as FALLBACK too, so a combination whose layers cannot load is not
        // composed again on each call.
        ResourceLocation result = composed != null ? composed : FALLBACK;
        CACHE.put(key, result);
        trimCache();
        return result;
    }

    /**
     * Removes least recently used entries until at most 128 remain, releasing each removed
     * texture.
     */
    private static void trimCache() {
        while (CACHE.size() > MAX_CACHE_ENTRIES) {
            Map.Entry<String, ResourceLocation> eldest = CACHE.entrySet().iterator().next();
            ResourceLocation id = eldest.getValue();
            CACHE.remove(eldest.getKey());
            releaseTexture(id);
        }
    }

    @Nullable
    private static ResourceLocation compose(
        String key,
        int baseIndex,
        int clothesIndex,
        int hairIndex,
        int bloodIndex,
        int backpackIndex
    ) {
        // Layers are drawn in the order base, clothes, hair, backpack, blood, so each later layer
        // covers earlier ones wherever it is opaque. An index of 0 or less skips that optional
        // layer.
        NativeImage canvas = new NativeImage(NativeImage.Format.RGBA, SIZE, SIZE, true);
        boolean drewAnything = false;

        drewAnything |= blit(canvas, baseTexture(baseIndex));
        drewAnything |= blit(canvas, clothesTexture(clothesIndex));
        if (hairIndex > 0) {
            drewAnything |= blit(canvas, optionalTexture("hair", hairIndex, 4));
        }
        if (backpackIndex > 0) {
            drewAnything |= blit(canvas, optionalTexture("backpack", backpackIndex, 3));
        }
        if (bloodIndex > 0) {
            drewAnything |= blit(canvas, optionalTexture("blood", bloodIndex, 4));
        }

        // drewAnything is false only when none of the attempted resources was found and read. In
        // that case the unused canvas is closed before null is returned.
        if (!drewAnything) {
            canvas.close();
            return null;
        }

        ResourceLocation id = new ResourceLocation("sa_decor", "lying_corpse_composed/" + key.replace(':', '_'));
        DynamicTexture texture = new DynamicTexture(canvas);
        // Off the render thread, registration is queued and the id is returned at once, so the
        // texture may not be registered yet when the id is first used.
        if (!RenderSystem.isOnRenderThread()) {
            RenderSystem.recordRenderCall(() -> registerTexture(id, texture));
        } else {
            registerTexture(id, texture);
        }
        return id;
    }

    private static void registerTexture(ResourceLocation id, DynamicTexture texture) {
        TextureManager textureManager = Minecraft.m_91087_().m_91097_();
        textureManager.m_118495_(id, texture);
    }

    /**
     * Ids are gathered into a set first because several keys can share the FALLBACK id.
     * releaseTexture then skips FALLBACK itself.
     */
    public static void clearCache() {
        if (CACHE.isEmpty()) {
            return;
        }
        Set<ResourceLocation> textures = new HashSet<>(CACHE.values());
        for (ResourceLocation id : textures) {
            releaseTexture(id);
        }
        CACHE.clear();
    }

    private static void releaseTexture(ResourceLocation id) {
        // FALLBACK is a packaged texture shared by many keys, so it is never released here.
        if (id == null || FALLBACK.equals(id)) {
            return;
        }
        Runnable release = () -> Minecraft.m_91087_().m_91097_().m_118513_(id);
        if (RenderSystem.isOnRenderThread()) {
            release.run();
        } else {
            RenderSystem.recordRenderCall(release::run);
        }
    }

    /**
     * Returns true when the resource exists and decodes, even if every pixel is transparent. A
     * missing resource returns false, and a read error returns false after logging a warning.
     */
    private static boolean blit(NativeImage canvas, ResourceLocation textureId) {
        Optional<Resource> resource = Minecraft.m_91087_().m_91098_().m_213713_(textureId);
        if (resource.isEmpty()) {
            return false;
        }

        try (InputStream stream = resource.get().m_215507_();
             NativeImage source = NativeImage.m_85058_(stream)) {
            // Sources larger than 128 pixels are cropped to the top-left corner, and smaller
            // sources cover only that corner.
            int w = Math.min(SIZE, source.m_84982_());
            int h = Math.min(SIZE, source.m_85084_());
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int pixel = source.m_84985_(x, y);
                    int alpha = (pixel >> 24) & 0xFF;
                    if (alpha == 0) {
                        continue;
                    }
                    // non-transparent pixels overwrite the canvas without blending
                    canvas.m_84988_(x, y, pixel);
                }
            }
            return true;
        } catch (Exception exception) {
            SADecor.LOGGER.warn("Falha ao compor textura do lying corpse: {}", textureId, exception);
            return false;
        }
    }

    private static ResourceLocation baseTexture(int index) {
        // Wraps the index into 1..3 with floorMod, so -1 gives base3 and 4 gives base2.
        return texture("base" + (Math.floorMod(index, 3) + 1));
    }

    private static ResourceLocation clothesTexture(int index) {
        // Wraps the index into 1..7, so 8 gives clothes2 and 0 gives clothes1.
        return texture("clothes" + (Math.floorMod(index, 7) + 1));
    }

    private static ResourceLocation optionalTexture(String prefix, int oneBasedIndex, int count) {
        // Treats the index as one-based and wraps it into 1..count. With count 4, an index of 5
        // gives 1 and an index of 4 gives 4.
        int safe = Math.floorMod(oneBasedIndex - 1, count) + 1;
        return texture(prefix + safe);
    }

    private static ResourceLocation texture(String name) {
        return new ResourceLocation("sa_decor", "textures/block/lying_corpse/" + name + ".png");
    }
}
