package com.talnetro.sa_decor.client.visual;

import net.minecraftforge.fml.ModList;

// Sodium-like chunk renderers (Embeddium, Rubidium, Sodium ports) bypass the vanilla block rendering the visual
// rotations hook into; with one loaded, rotated blocks are drawn by the overlay renderer instead.
public final class ClientVisualRotationEmbeddiumCompat {
    private static final String[] SODIUM_LIKE_MOD_IDS = {"embeddium", "rubidium", "sodium"};

    private static Boolean sodiumLikeLoaded;

    private ClientVisualRotationEmbeddiumCompat() {
    }

    public static boolean isSodiumLikeRendererLoaded() {
        if (sodiumLikeLoaded == null) {
            ModList modList = ModList.get();
            boolean loaded = false;
            for (String modId : SODIUM_LIKE_MOD_IDS) {
                if (modList != null && modList.isLoaded(modId)) {
                    loaded = true;
                    break;
                }
            }
            sodiumLikeLoaded = loaded;
        }
        return sodiumLikeLoaded;
    }

    public static boolean canUseOverlayFallback() {
        return isSodiumLikeRendererLoaded();
    }
}
