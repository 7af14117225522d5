// Stand-in for Forge's ModelProvider: makes model builders and writes assets/<ns>/models/<path>.json.
package net.minecraftforge.client.model.generators;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiFunction;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

public abstract class ModelProvider<T extends ModelBuilder<T>> implements DataProvider {
    protected final PackOutput output;
    protected final String modid;
    protected final String folder;
    protected final BiFunction<ResourceLocation, ExistingFileHelper, T> factory;
    protected final ExistingFileHelper existingFileHelper;
    protected final Map<ResourceLocation, T> generatedModels = new LinkedHashMap<>();

    protected ModelProvider(PackOutput output, String modid, String folder,
            BiFunction<ResourceLocation, ExistingFileHelper, T> factory, ExistingFileHelper existingFileHelper) {
        this.output = output;
        this.modid = modid;
        this.folder = folder;
        this.factory = factory;
        this.existingFileHelper = existingFileHelper;
    }

    protected abstract void registerModels();

    public T getBuilder(String path) {
        ResourceLocation location = path.contains(":") ? new ResourceLocation(path) : new ResourceLocation(this.modid, path);
        if (!location.m_135815_().contains("/")) {
            location = new ResourceLocation(location.m_135827_(), this.folder + "/" + location.m_135815_());
        }
        ResourceLocation outputLocation = location;
        if (this.existingFileHelper != null) {
            this.existingFileHelper.trackGenerated(outputLocation, "models");
        }
        return this.generatedModels.computeIfAbsent(outputLocation, loc -> this.factory.apply(loc, this.existingFileHelper));
    }

    public ResourceLocation modLoc(String name) {
        return new ResourceLocation(this.modid, name);
    }

    public ResourceLocation mcLoc(String name) {
        return new ResourceLocation(name);
    }

    public T withExistingParent(String name, String parent) {
        return withExistingParent(name, parent.contains(":") ? new ResourceLocation(parent) : mcLoc(parent));
    }

    public T withExistingParent(String name, ResourceLocation parent) {
        return getBuilder(name).parent(getExistingFile(parent));
    }

    /**
     * Forge's getExistingFile first adds the model folder to a path that has no slash and throws
     * when the helper cannot find the model; this stub does neither, so a missing or misspelled
     * parent goes unnoticed.
     */
    public ModelFile.ExistingModelFile getExistingFile(ResourceLocation path) {
        return new ModelFile.ExistingModelFile(path, this.existingFileHelper);
    }

    protected T singleTexture(String name, ResourceLocation parent, String textureKey, ResourceLocation texture) {
        return withExistingParent(name, parent).texture(textureKey, texture);
    }

    public T cubeAll(String name, ResourceLocation texture) {
        return singleTexture(name, mcLoc("block/cube_all"), "all", texture);
    }

    private T sideBottomTop(String name, String parent, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return withExistingParent(name, mcLoc(parent)).texture("side", side).texture("bottom", bottom).texture("top", top);
    }

    public T slab(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "block/slab", side, bottom, top);
    }

    public T slabTop(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "block/slab_top", side, bottom, top);
    }

    public T stairs(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "block/stairs", side, bottom, top);
    }

    public T stairsInner(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "block/inner_stairs", side, bottom, top);
    }

    public T stairsOuter(String name, ResourceLocation side, ResourceLocation bottom, ResourceLocation top) {
        return sideBottomTop(name, "block/outer_stairs", side, bottom, top);
    }

    public T wallPost(String name, ResourceLocation wall) {
        return singleTexture(name, mcLoc("block/template_wall_post"), "wall", wall);
    }

    public T wallSide(String name, ResourceLocation wall) {
        return singleTexture(name, mcLoc("block/template_wall_side"), "wall", wall);
    }

    public T wallSideTall(String name, ResourceLocation wall) {
        return singleTexture(name, mcLoc("block/template_wall_side_tall"), "wall", wall);
    }

    /** Writes every model built so far. */
    public void generateAll(CachedOutput cache) {
        this.generatedModels.forEach((location, model) -> DataProvider.saveStable(cache, model.toJson(),
                this.output.json(PackOutput.Target.RESOURCE_PACK, "models", location.m_135827_(), location.m_135815_())));
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        this.generatedModels.clear();
        registerModels();
        generateAll(cache);
        // Forge's run returns a future that completes when every model file has been saved; here
        // the futures from saveStable are dropped and an already completed future is returned.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "Models: " + this.modid;
    }
}
