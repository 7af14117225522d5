/*
 * Wraps the baked model of every roof block in a FramedRoofBakedModel and tints camouflaged roofs
 * like the block they copy. The texture map is built once when the class loads and sends each roof
 * block's registry path to its kit's main texture. The model event looks up each sa_decor model by
 * its path and swaps in the wrapper, passing that texture plus the shared trim and camouflage
 * textures. The color handler reads the roof block entity at the rendered position.
 */
package com.talnetro.sa_decor.client.event;

import com.talnetro.sa_decor.client.model.FramedRoofBakedModel;
import com.talnetro.sa_decor.common.block.entity.CamouflagedRoofBlockEntity;
import com.talnetro.sa_decor.init.SADecorBlocks;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.RegistryObject;

@Mod.EventBusSubscriber(modid = "sa_decor", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FramedRoofModelEvents {

    private static final ResourceLocation TRIM_TEXTURE =
        new ResourceLocation("sa_decor", "block/roof/roof_white_side");
    private static final ResourceLocation CAMOUFLAGE_TEXTURE =
        new ResourceLocation("sa_decor", "block/roof/framed");
    private static final Map<String, ResourceLocation> ROOF_MAIN_TEXTURES = createRoofMainTextures();

    private FramedRoofModelEvents() {
    }

    @SubscribeEvent
    public static void modifyBakedModels(ModelEvent.ModifyBakingResult event) {
        for (Map.Entry<ResourceLocation, BakedModel> entry : event.getModels().entrySet()) {
            ResourceLocation location = entry.getKey();
            // Models from other namespaces are skipped even if their paths match a roof block.
            if (!location.m_135827_().equals("sa_decor")) {
                continue;
            }
            ResourceLocation mainTexture = ROOF_MAIN_TEXTURES.get(location.m_135815_());
            if (mainTexture == null) {
                continue;
            }
            entry.setValue(new FramedRoofBakedModel(
                entry.getValue(),
                mainTexture,
                TRIM_TEXTURE,
                CAMOUFLAGE_TEXTURE));
        }
    }

    @SubscribeEvent
    public static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        BlockColors blockColors = event.getBlockColors();
        event.register((state, level, pos, tintIndex) -> {
            // Without a level or position there is no block entity to read, so -1 (white) is
            // returned, the same as for a roof without camouflage.
            if (level == null || pos == null) {
                return -1;
            }
            BlockEntity blockEntity = level.m_7702_(pos);
            if (blockEntity instanceof CamouflagedRoofBlockEntity roof && roof.hasCamouflage()) {
                // Passes the same level, position and tint index, so the tint comes from the color
                // lookup for the camouflage state.
                return blockColors.m_92577_(roof.getCamouflageState(), level, pos, tintIndex);
            }
            return -1;
        }, allRoofBlocks());
    }

    private static Map<String, ResourceLocation> createRoofMainTextures() {
        Map<String, ResourceLocation> textures = new HashMap<>();
        for (SADecorBlocks.RoofKit kit : SADecorBlocks.ROOF_KITS) {
            ResourceLocation texture = new ResourceLocation("sa_decor", "block/roof/" + kit.textureName());
            for (RegistryObject<? extends Block> block : kit.blocks()) {
                // When two kits list blocks with the same path, the later kit's texture overwrites
                // the earlier one.
                textures.put(block.getId().m_135815_(), texture);
            }
        }
        return Map.copyOf(textures);
    }

    private static Block[] allRoofBlocks() {
        // Calls get() on every RegistryObject, so the roof blocks must already be registered when
        // the color event runs.
        return SADecorBlocks.ROOF_KITS.stream()
            .flatMap(kit -> kit.blocks().stream())
            .map(RegistryObject::get)
            .toArray(Block[]::new);
    }
}
