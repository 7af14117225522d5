// Stand-in for Forge's BlockStateProvider: builds block states plus block/item models and writes them under assets/<modid>/.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.TrapDoorBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class BlockStateProvider implements DataProvider {
    private static final String[] HORIZONTAL = {"east", "north", "south", "west"};

    protected final Map<Block, IGeneratedBlockState> registeredBlocks = new LinkedHashMap<>();
    private final PackOutput output;
    protected final String modid;
    private final BlockModelProvider blockModels;
    private final ItemModelProvider itemModels;

    public BlockStateProvider(PackOutput output, String modid, ExistingFileHelper exFileHelper) {
        this.output = output;
        this.modid = modid;
        this.blockModels = new BlockModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
        this.itemModels = new ItemModelProvider(output, modid, exFileHelper) {
            @Override
            protected void registerModels() {
            }
        };
    }

    protected abstract void registerStatesAndModels();

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        this.blockModels.generatedModels.clear();
        this.itemModels.generatedModels.clear();
        this.registeredBlocks.clear();
        registerStatesAndModels();
        this.blockModels.generateAll(cache);
        this.itemModels.generateAll(cache);
        this.registeredBlocks.forEach((block, state) -> {
            ResourceLocation id = key(block);
            DataProvider.saveStable(cache, state.toJson(),
                    this.output.json(PackOutput.Target.RESOURCE_PACK, "blockstates", id.m_135827_(), id.m_135815_()));
        });
        // This stub returns an already completed future, whatever the save calls return, unlike
        // Forge, which combines the model and block-state save futures with allOf.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "Block States: " + this.modid;
    }

    public BlockModelProvider models() {
        return this.blockModels;
    }

    public ItemModelProvider itemModels() {
        return this.itemModels;
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(this.modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    private static ResourceLocation key(Block block) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(block);
        if (id == null) {
            throw new IllegalStateException("Unregistered block " + block);
        }
        return id;
    }

    private String name(Block block) {
        return key(block).m_135815_();
    }

    public VariantBlockStateBuilder getVariantBuilder(Block block) {
        IGeneratedBlockState existing = this.registeredBlocks.computeIfAbsent(block, VariantBlockStateBuilder::new);
        if (!(existing instanceof VariantBlockStateBuilder variant)) {
            throw new IllegalArgumentException("Block " + key(block) + " already has a multipart block state");
        }
        return variant;
    }

    public MultiPartBlockStateBuilder getMultipartBuilder(Block block) {
        IGeneratedBlockState existing = this.registeredBlocks.computeIfAbsent(block, MultiPartBlockStateBuilder::new);
        if (!(existing instanceof MultiPartBlockStateBuilder multipart)) {
            throw new IllegalArgumentException("Block " + key(block) + " already has a variant block state");
        }
        return multipart;
    }

    public void simpleBlock(Block block, ModelFile model) {
        simpleBlock(block, new ConfiguredModel(model));
    }

    public void simpleBlock(Block block, ConfiguredModel... models) {
        getVariantBuilder(block).setModels("", models);
    }

    public void simpleBlockItem(Block block, ModelFile model) {
        this.itemModels.getBuilder(key(block).toString()).parent(model);
    }

    public void slabBlock(SlabBlock block, ModelFile bottom, ModelFile top, ModelFile doubleslab) {
        getVariantBuilder(block)
                .setModels("type=bottom", new ConfiguredModel(bottom))
                .setModels("type=double", new ConfiguredModel(doubleslab))
                .setModels("type=top", new ConfiguredModel(top));
    }

    public void stairsBlock(StairBlock block, ModelFile stairs, ModelFile stairsInner, ModelFile stairsOuter) {
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        String[] shapes = {"inner_left", "inner_right", "outer_left", "outer_right", "straight"};
        for (String facing : HORIZONTAL) {
            for (String half : new String[] {"bottom", "top"}) {
                for (String shape : shapes) {
                    int y = yRotation(facing, 0);
                    if (shape.endsWith("left")) {
                        y += 270;
                    }
                    boolean top = half.equals("top");
                    if (top && !shape.equals("straight")) {
                        y += 90;
                    }
                    y %= 360;
                    ModelFile model = shape.startsWith("inner") ? stairsInner : shape.startsWith("outer") ? stairsOuter : stairs;
                    builder.setModels("facing=" + facing + ",half=" + half + ",shape=" + shape,
                            new ConfiguredModel(model, top ? 180 : 0, y, y != 0 || top, ConfiguredModel.DEFAULT_WEIGHT));
                }
            }
        }
    }

    public void wallBlock(WallBlock block, ModelFile post, ModelFile side, ModelFile sideTall) {
        MultiPartBlockStateBuilder builder = getMultipartBuilder(block);
        builder.part().modelFile(post).addModel().conditionByName("up", "true").end();
        String[] directions = {"north", "east", "south", "west"};
        for (int i = 0; i < directions.length; i++) {
            builder.part().modelFile(side).rotationY(i * 90).uvLock(true).addModel()
                    .conditionByName(directions[i], "low").end();
            builder.part().modelFile(sideTall).rotationY(i * 90).uvLock(true).addModel()
                    .conditionByName(directions[i], "tall").end();
        }
    }

    public void doorBlockWithRenderType(DoorBlock block, String name, ResourceLocation bottom, ResourceLocation top, String renderType) {
        Map<String, ModelFile> models = new LinkedHashMap<>();
        for (String half : new String[] {"bottom", "top"}) {
            for (String hinge : new String[] {"left", "right"}) {
                for (String open : new String[] {"", "_open"}) {
                    String suffix = "_" + half + "_" + hinge + open;
                    models.put(suffix, this.blockModels.withExistingParent(name + suffix, mcLoc("block/door" + suffix))
                            .texture("bottom", bottom).texture("top", top).renderType(renderType));
                }
            }
        }
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        for (String facing : HORIZONTAL) {
            for (String half : new String[] {"lower", "upper"}) {
                for (String hinge : new String[] {"left", "right"}) {
                    for (boolean open : new boolean[] {false, true}) {
                        int y = yRotation(facing, 0);
                        if (open) {
                            y = (y + (hinge.equals("right") ? 270 : 90)) % 360;
                        }
                        String suffix = "_" + (half.equals("lower") ? "bottom" : "top") + "_" + hinge + (open ? "_open" : "");
                        builder.setModels("facing=" + facing + ",half=" + half + ",hinge=" + hinge + ",open=" + open,
                                new ConfiguredModel(models.get(suffix), 0, y, false, ConfiguredModel.DEFAULT_WEIGHT));
                    }
                }
            }
        }
    }

    public void paneBlockWithRenderType(IronBarsBlock block, String name, ResourceLocation pane, ResourceLocation edge, String renderType) {
        ModelFile post = paneModel(name + "_post", "post", pane, edge, renderType);
        ModelFile side = paneModel(name + "_side", "side", pane, edge, renderType);
        ModelFile sideAlt = paneModel(name + "_side_alt", "side_alt", pane, edge, renderType);
        ModelFile noSide = paneModel(name + "_noside", "noside", pane, null, renderType);
        ModelFile noSideAlt = paneModel(name + "_noside_alt", "noside_alt", pane, null, renderType);
        MultiPartBlockStateBuilder builder = getMultipartBuilder(block);
        builder.part().modelFile(post).addModel().end();
        builder.part().modelFile(side).addModel().conditionByName("north", "true").end();
        builder.part().modelFile(side).rotationY(90).addModel().conditionByName("east", "true").end();
        builder.part().modelFile(sideAlt).addModel().conditionByName("south", "true").end();
        builder.part().modelFile(sideAlt).rotationY(90).addModel().conditionByName("west", "true").end();
        builder.part().modelFile(noSide).addModel().conditionByName("north", "false").end();
        builder.part().modelFile(noSideAlt).addModel().conditionByName("east", "false").end();
        builder.part().modelFile(noSideAlt).rotationY(90).addModel().conditionByName("south", "false").end();
        builder.part().modelFile(noSide).rotationY(270).addModel().conditionByName("west", "false").end();
    }

    private ModelFile paneModel(String name, String kind, ResourceLocation pane, ResourceLocation edge, String renderType) {
        BlockModelBuilder model = this.blockModels.withExistingParent(name, mcLoc("block/template_glass_pane_" + kind))
                .texture("pane", pane).renderType(renderType);
        if (edge != null) {
            model.texture("edge", edge);
        }
        return model;
    }

    public void trapdoorBlockWithRenderType(TrapDoorBlock block, ResourceLocation texture, boolean orientable, String renderType) {
        String baseName = name(block);
        String template = orientable ? "block/template_orientable_trapdoor_" : "block/template_trapdoor_";
        Map<String, ModelFile> models = new LinkedHashMap<>();
        for (String kind : new String[] {"bottom", "top", "open"}) {
            models.put(kind, this.blockModels.withExistingParent(baseName + "_" + kind, mcLoc(template + kind))
                    .texture("texture", texture).renderType(renderType));
        }
        VariantBlockStateBuilder builder = getVariantBuilder(block);
        for (String facing : HORIZONTAL) {
            for (String half : new String[] {"bottom", "top"}) {
                for (boolean open : new boolean[] {false, true}) {
                    int x = 0;
                    int y = yRotation(facing, 90);
                    if (orientable && open && half.equals("top")) {
                        x = 180;
                        y = (y + 180) % 360;
                    }
                    if (!orientable && !open) {
                        y = 0;
                    }
                    ModelFile model = models.get(open ? "open" : half);
                    builder.setModels("facing=" + facing + ",half=" + half + ",open=" + open,
                            new ConfiguredModel(model, x, y, false, ConfiguredModel.DEFAULT_WEIGHT));
                }
            }
        }
    }

    /** Y rotation of a horizontal facing, with the given rotation for east (east, south, west, north clockwise). */
    private static int yRotation(String facing, int eastRotation) {
        int steps = switch (facing) {
            case "east" -> 0;
            case "south" -> 1;
            case "west" -> 2;
            default -> 3;
        };
        return (eastRotation + steps * 90) % 360;
    }
}
