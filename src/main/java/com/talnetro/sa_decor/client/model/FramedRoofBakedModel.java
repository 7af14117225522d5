/*
 * Wraps a roof block's template model and bends its quads to follow the roof surface computed by
 * FramedRoofGeometryMath, optionally repainting the camouflage band with the faces of another
 * block state read from model data. getQuads looks up a cache keyed by roof state, material, side
 * and render type. On a miss, buildAppliedQuads pulls every template quad and deform lifts each
 * MAIN, TRIM or CAMOUFLAGE quad into its height band and reprojects its UVs. splitNonPlanarSurface
 * may then cut a twisted top face into triangles, and camouflage quads are retextured from the
 * material's own model. Intermediate lookups are memoised in concurrent maps keyed by records, and
 * a fixed-seed random keeps cached results independent of the caller's random.
 */
package com.talnetro.sa_decor.client.model;

import com.talnetro.sa_decor.common.block.FramedRoofGeometryMath;
import com.talnetro.sa_decor.common.block.FramedRoofGeometryProvider;
import com.talnetro.sa_decor.common.block.entity.CamouflagedRoofBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.BakedModelWrapper;
import net.minecraftforge.client.model.IQuadTransformer;
import net.minecraftforge.client.model.data.ModelData;

public final class FramedRoofBakedModel extends BakedModelWrapper<BakedModel> {
    /**
     * Seed shared by every model query, so cached quads and layers do not depend on which random
     * the caller passed.
     */
    private static final long MODEL_RANDOM_SEED = 42L;
    /**
     * Sprites whose atlas UV span is this small or smaller are skipped by remapUvs, avoiding a
     * division by a near-zero width or height.
     */
    private static final float UV_EPSILON = 1.0e-6f;
    /**
     * getMaterial substitutes this state for a missing material or for one that passes m_60795_.
     */
    private static final BlockState DEFAULT_CAMOUFLAGE = Blocks.f_50016_.m_49966_();

    /**
     * Sprite locations compared by identifyLayer to sort template quads into MAIN, TRIM and
     * CAMOUFLAGE; they are checked in that order, so if two are equal the earlier layer wins.
     */
    private final ResourceLocation mainTexture;
    private final ResourceLocation trimTexture;
    private final ResourceLocation camouflageTexture;

    /**
     * Memo caches: entries are added and never removed by this class, so each grows with the
     * distinct keys seen, and computeIfAbsent gives concurrent callers one result per key.
     */
    private final ConcurrentMap<BlockState, BakedModel> materialModels = new ConcurrentHashMap<>();
    private final ConcurrentMap<BlockState, ChunkRenderTypeSet> roofLayers = new ConcurrentHashMap<>();
    private final ConcurrentMap<BlockState, ChunkRenderTypeSet> materialLayers = new ConcurrentHashMap<>();
    private final ConcurrentMap<LayerKey, ChunkRenderTypeSet> combinedLayers = new ConcurrentHashMap<>();
    /**
     * Final quad lists per QuadKey; the stored lists are immutable because every caller shares
     * them.
     */
    private final ConcurrentMap<QuadKey, List<BakedQuad>> appliedQuads = new ConcurrentHashMap<>();
    /**
     * Sprite and tint sources for retexturing, per material, face direction and render type.
     */
    private final ConcurrentMap<MaterialFaceKey, List<MaterialAppearance>> materialFaces = new ConcurrentHashMap<>();

    public FramedRoofBakedModel(
            BakedModel originalModel,
            ResourceLocation mainTexture,
            ResourceLocation trimTexture,
            ResourceLocation camouflageTexture) {
        super(originalModel);
        this.mainTexture = mainTexture;
        this.trimTexture = trimTexture;
        this.camouflageTexture = camouflageTexture;
    }

    @Override
    public boolean m_7541_() {
        return false;
    }

    @Override
    public List<BakedQuad> m_213637_(@Nullable BlockState state, @Nullable Direction side, RandomSource random) {
        // Routes the plain query through getQuads with empty model data, so the material falls
        // back to DEFAULT_CAMOUFLAGE and no render type filter applies.
        return getQuads(state, side, random, ModelData.EMPTY, null);
    }

    @Override
    public List<BakedQuad> getQuads(
            @Nullable BlockState state,
            @Nullable Direction side,
            RandomSource random,
            ModelData modelData,
            @Nullable RenderType renderType) {
        // The caller's random is not part of the key; building uses fixedRandom, so one cached
        // list serves every random.
        BlockState material = getMaterial(modelData);
        return appliedQuads.computeIfAbsent(
                new QuadKey(state, material, side, renderType),
                this::buildAppliedQuads);
    }

    /**
     * Combines the render layers of the roof template with those of the
     * camouflage material, if one is set.
     */
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData modelData) {
        BlockState material = getMaterial(modelData);
        // With no camouflage, the template's own layers are returned directly and are not cached.
        if (isDefaultCamouflage(material)) {
            return originalModel.getRenderTypes(state, random, ModelData.EMPTY);
        }
        // Otherwise the union of roof and material layers is cached per roof state and material,
        // so, for example, a material drawn in a translucent layer adds that layer to the whole
        // block.
        return combinedLayers.computeIfAbsent(
                new LayerKey(state, material),
                key -> ChunkRenderTypeSet.union(
                        getRoofLayers(key.roofState()),
                        getMaterialLayers(key.material())));
    }

    /**
     * Builds one cache entry: all template quads for the side are fetched with no render type and
     * filtered here, because the roof and camouflage parts of one template may belong to different
     * layers.
     */
    private List<BakedQuad> buildAppliedQuads(QuadKey key) {
        List<BakedQuad> templateQuads = originalModel.getQuads(
                key.roofState(),
                key.side(),
                fixedRandom(),
                ModelData.EMPTY,
                null);

        // Nothing to deform or retexture, so the immutable empty list is cached.
        if (templateQuads.isEmpty()) {
            return List.of();
        }

        // A null render type means every layer is wanted, and a null roof state has no layers to
        // check, so both cases keep roof quads.
        boolean includeRoof = key.renderType() == null
                || key.roofState() == null
                || getRoofLayers(key.roofState()).contains(key.renderType());
        // With a material set, camouflage quads follow the material's layers; without one they are
        // ordinary template quads and follow the roof's layers.
        boolean includeCamouflage = isDefaultCamouflage(key.material())
                ? includeRoof
                : key.renderType() == null
                        || getMaterialLayers(key.material()).contains(key.renderType());

        List<BakedQuad> result = new ArrayList<>(templateQuads.size());
        for (BakedQuad template : templateQuads) {
            // deform returns either one quad, possibly the untouched template, or two triangles
            // for a twisted top face.
            for (BakedQuad shaped : deform(template, key.roofState())) {
                if (isCamouflageQuad(shaped)) {
                    // Without a material the band keeps the template's own camouflage sprite.
                    if (isDefaultCamouflage(key.material())) {
                        if (includeRoof) {
                            result.add(shaped);
                        }
                        continue;
                    }
                    if (includeCamouflage) {
                        // May add several quads, one per distinct sprite and tint the material
                        // shows on that face.
                        appendRetextured(result, shaped, key.material(), key.renderType());
                    }
                } else if (includeRoof) {
                    result.add(shaped);
                }
            }
        }

        // Immutable copy, because the list is stored in appliedQuads and returned to every caller.
        return List.copyOf(result);
    }

    private void appendRetextured(
            List<BakedQuad> output,
            BakedQuad template,
            BlockState material,
            @Nullable RenderType renderType) {
        List<MaterialAppearance> appearances = getMaterialFaceAppearances(
                material,
                template.m_111306_(),
                renderType);

        for (MaterialAppearance appearance : appearances) {
            output.add(retexture(template, appearance));
        }
    }

    /**
     * Cached per material, face and render type, so each material face is sampled from its model
     * once per layer.
     */
    private List<MaterialAppearance> getMaterialFaceAppearances(
            BlockState material,
            Direction direction,
            @Nullable RenderType renderType) {
        return materialFaces.computeIfAbsent(
                new MaterialFaceKey(material, direction, renderType),
                this::loadMaterialFaceAppearances);
    }

    /**
     * Collects the sprite and tint pairs the material shows on one face: first its quads returned
     * for that side, then its quads returned for a null side that point the same way. Passing the
     * render type makes a multi-layer material yield only the appearances of the requested layer.
     */
    private List<MaterialAppearance> loadMaterialFaceAppearances(MaterialFaceKey key) {
        BakedModel model = getMaterialModel(key.material());
        List<MaterialAppearance> result = new ArrayList<>();

        addAppearances(
                result,
                model.getQuads(key.material(), key.direction(), fixedRandom(), ModelData.EMPTY, key.renderType()),
                null);
        addAppearances(
                result,
                model.getQuads(key.material(), null, fixedRandom(), ModelData.EMPTY, key.renderType()),
                key.direction());
        // A material with no quad on this face, or none in this layer, still yields one
        // appearance: the sprite from m_6160_ with tint index -1, that is untinted.
        if (result.isEmpty()) {
            result.add(new MaterialAppearance(model.m_6160_(), -1));
        }

        return List.copyOf(result);
    }

    /**
     * A null requiredDirection accepts every quad. Duplicates are dropped by record equality, so
     * repeated quads with the same sprite and tint produce one retextured copy, and first-seen
     * order is kept.
     */
    private static void addAppearances(
            List<MaterialAppearance> output,
            List<BakedQuad> source,
            @Nullable Direction requiredDirection) {
        for (BakedQuad quad : source) {
            if (requiredDirection != null && quad.m_111306_() != requiredDirection) {
                continue;
            }
            MaterialAppearance appearance = new MaterialAppearance(
                    quad.m_173410_(),
                    quad.m_111305_());
            if (!output.contains(appearance)) {
                output.add(appearance);
            }
        }
    }

    /**
     * Copies the vertex data so the cached template is untouched; position, direction, shade and
     * ambient occlusion are kept while sprite and tint come from the material.
     */
    private static BakedQuad retexture(BakedQuad template, MaterialAppearance appearance) {
        int[] vertices = template.m_111303_().clone();
        remapUvs(vertices, template.m_173410_(), appearance.sprite());
        return new BakedQuad(
                vertices,
                appearance.tintIndex(),
                template.m_111306_(),
                appearance.sprite(),
                template.m_111307_(),
                template.hasAmbientOcclusion());
    }

    /**
     * Converts each vertex's atlas UV to a 0 to 16 position inside the source sprite, then maps
     * that position into the target sprite. Example: source U spans 0.25 to 0.5 and a vertex has U
     * 0.3125, giving local U (0.0625 / 0.25) * 16 = 4, which target.m_118367_ maps back into the
     * target sprite's atlas range.
     */
    private static void remapUvs(int[] vertices, TextureAtlasSprite source, TextureAtlasSprite target) {
        // A quad has four vertices, so the stride in ints is the array length divided by four; the
        // UV0 offset must leave room for both U and V, or the data is left as is.
        int vertexStride = vertices.length / 4;
        if (IQuadTransformer.UV0 < 0 || IQuadTransformer.UV0 + 1 >= vertexStride) {
            return;
        }

        float sourceWidth = source.m_118410_() - source.m_118409_();
        float sourceHeight = source.m_118412_() - source.m_118411_();
        // A zero-sized source sprite would divide by zero, so such quads keep their UVs.
        if (Math.abs(sourceWidth) <= UV_EPSILON || Math.abs(sourceHeight) <= UV_EPSILON) {
            return;
        }

        for (int vertex = 0; vertex < 4; ++vertex) {
            int uv = vertex * vertexStride + IQuadTransformer.UV0;
            float atlasU = Float.intBitsToFloat(vertices[uv]);
            float atlasV = Float.intBitsToFloat(vertices[uv + 1]);

            float localU = (atlasU - source.m_118409_()) / sourceWidth * 16.0f;
            float localV = (atlasV - source.m_118411_()) / sourceHeight * 16.0f;

            vertices[uv] = Float.floatToRawIntBits(target.m_118367_(localU));
            vertices[uv + 1] = Float.floatToRawIntBits(target.m_118393_(localV));
        }
    }

    /**
     * Moves each vertex of a layer quad vertically onto the roof: the template's Y, clamped to 0
     * to 1, picks a point between the bottom and top height of that layer at the vertex's X and Z.
     * Blocks that are not a FramedRoofGeometryProvider, quads of no known layer and vertex formats
     * without room for a position return the template unchanged.
     */
    private List<BakedQuad> deform(BakedQuad template, @Nullable BlockState roofState) {
        if (roofState == null || !(roofState.m_60734_() instanceof FramedRoofGeometryProvider geometry)) {
            return List.of(template);
        }

        Layer layer = identifyLayer(template);
        if (layer == Layer.OTHER) {
            return List.of(template);
        }

        // Cloned so the wrapped model's own vertex array is never modified.
        int[] vertices = template.m_111303_().clone();
        int vertexStride = vertices.length / 4;
        if (IQuadTransformer.POSITION < 0 || IQuadTransformer.POSITION + 2 >= vertexStride) {
            return List.of(template);
        }

        // The roof's facing orients both the surface math and the UVs projected onto top and
        // bottom faces.
        Direction facing = roofState.m_61143_(HorizontalDirectionalBlock.f_54117_);
        for (int vertex = 0; vertex < 4; ++vertex) {
            int position = vertex * vertexStride + IQuadTransformer.POSITION;
            float x = Float.intBitsToFloat(vertices[position]);
            float originalY = Float.intBitsToFloat(vertices[position + 1]);
            float z = Float.intBitsToFloat(vertices[position + 2]);

            // Height of the roof surface in pixels above this X and Z, with block units scaled by
            // 16.
            double surfacePixels = FramedRoofGeometryMath.surfacePixels(
                    geometry.getRoofPiece(roofState),
                    facing,
                    geometry.isLowSlope(),
                    geometry.getRoofLevel(roofState),
                    x * 16.0,
                    z * 16.0);

            double bottomPixels;
            double topPixels;
            // Bands under the surface: MAIN is the top 4 pixels, TRIM the 3 below it, and
            // CAMOUFLAGE fills from the block bottom up to the trim, clamped at 0 where the
            // surface is low. Example: surface 12 gives MAIN 8 to 12, TRIM 5 to 8 and CAMOUFLAGE 0
            // to 5.
            switch (layer) {
                case MAIN -> {
                    bottomPixels = surfacePixels - 4.0;
                    topPixels = surfacePixels;
                }
                case TRIM -> {
                    bottomPixels = surfacePixels - 7.0;
                    topPixels = surfacePixels - 4.0;
                }
                case CAMOUFLAGE -> {
                    bottomPixels = 0.0;
                    topPixels = Math.max(0.0, surfacePixels - 7.0);
                }
                default -> {
                    return List.of(template);
                }
            }

            // Clamping keeps template vertices outside 0 to 1 inside the band. Example: MAIN at
            // surface 12 with template Y 0.5 gives 8 + 4 * 0.5 = 10 pixels, stored as 0.625.
            double interpolation = Math.max(0.0, Math.min(1.0, (double) originalY));
            double shapedPixels = bottomPixels + (topPixels - bottomPixels) * interpolation;
            float shapedY = (float) (shapedPixels / 16.0);
            vertices[position + 1] = Float.floatToRawIntBits(shapedY);
            applyProjectedUv(
                    vertices,
                    vertexStride,
                    vertex,
                    template,
                    layer,
                    facing,
                    x * 16.0,
                    z * 16.0,
                    shapedPixels,
                    topPixels);
        }

        BakedQuad shaped = new BakedQuad(
                vertices,
                template.m_111305_(),
                template.m_111306_(),
                template.m_173410_(),
                template.m_111307_(),
                template.hasAmbientOcclusion());
        // Bending can leave a MAIN top face non-planar, so it is passed on for a possible split.
        return splitNonPlanarSurface(shaped, roofState, geometry, layer);
    }

    /**
     * Recomputes this vertex's UV within the template's own sprite from its final position, so the
     * texture is not stretched by the bend.
     */
    private static void applyProjectedUv(
            int[] vertices,
            int vertexStride,
            int vertex,
            BakedQuad template,
            Layer layer,
            Direction facing,
            double xPixels,
            double zPixels,
            double shapedPixels,
            double topPixels) {
        if (IQuadTransformer.UV0 < 0 || IQuadTransformer.UV0 + 1 >= vertexStride) {
            return;
        }

        int uv = vertex * vertexStride + IQuadTransformer.UV0;
        Direction direction = template.m_111306_();
        float localU;
        float localV;

        // When the face's axis passes m_122478_, U and V are the roof-local side and forward
        // coordinates, so the pattern runs with the slope whatever the facing.
        if (direction.m_122434_().m_122478_()) {
            FramedRoofGeometryMath.LocalCoordinates local =
                    FramedRoofGeometryMath.toLocalCoordinates(facing, xPixels, zPixels);
            localU = (float) local.side();
            localV = (float) local.forward();
        } else {
            // Other faces take U along their horizontal edge, mirrored on NORTH and EAST so U
            // grows from left to right as seen when looking at that face from outside.
            localU = switch (direction) {
                case NORTH -> (float) (16.0 - xPixels);
                case SOUTH -> (float) xPixels;
                case WEST -> (float) zPixels;
                case EAST -> (float) (16.0 - zPixels);
                default -> 0.0f;
            };

            // V is measured down from the top of the band for MAIN and TRIM, and down from the
            // block top for CAMOUFLAGE. Example: a MAIN top of 12 with a vertex at 8 gives V 4; a
            // camouflage vertex at 5 gives V 11.
            localV = switch (layer) {
                case MAIN, TRIM -> (float) Math.max(0.0, topPixels - shapedPixels);
                case CAMOUFLAGE -> (float) Math.max(0.0, 16.0 - shapedPixels);
                default -> 0.0f;
            };
        }

        vertices[uv] = Float.floatToRawIntBits(
                template.m_173410_().m_118367_(localU));
        vertices[uv + 1] = Float.floatToRawIntBits(
                template.m_173410_().m_118393_(localV));
    }

    /**
     * Splits a twisted upward main quad into two triangles, choosing the
     * diagonal whose midpoint height is nearest the actual surface height at
     * the quad's center.
     */
    private static List<BakedQuad> splitNonPlanarSurface(
            BakedQuad quad,
            BlockState roofState,
            FramedRoofGeometryProvider geometry,
            Layer layer) {
        // Only MAIN top faces are split; side faces and other layers stay as one quad.
        if (layer != Layer.MAIN || quad.m_111306_() != Direction.UP) {
            return List.of(quad);
        }

        int[] vertices = quad.m_111303_();
        int stride = vertices.length / 4;
        if (IQuadTransformer.POSITION < 0 || IQuadTransformer.POSITION + 2 >= stride) {
            return List.of(quad);
        }

        double[] x = new double[4];
        double[] y = new double[4];
        double[] z = new double[4];
        for (int i = 0; i < 4; ++i) {
            int position = i * stride + IQuadTransformer.POSITION;
            x[i] = Float.intBitsToFloat(vertices[position]) * 16.0;
            // Y stays in block units while X and Z are in pixels; actualCenter below is divided by
            // 16 to match Y.
            y[i] = Float.intBitsToFloat(vertices[position + 1]);
            z[i] = Float.intBitsToFloat(vertices[position + 2]) * 16.0;
        }

        // When the corners form a parallelogram in plan, they are coplanar exactly when both
        // diagonals share a midpoint height, that is when y0 + y2 equals y1 + y3. Example: heights
        // 0.5, 0.75, 0.75, 0.75 differ by 0.25, so the quad is split.
        double diagonalDifference = Math.abs((y[0] + y[2]) - (y[1] + y[3]));
        if (diagonalDifference <= 1.0e-5) {
            return List.of(quad);
        }

        double centerX = (x[0] + x[1] + x[2] + x[3]) * 0.25;
        double centerZ = (z[0] + z[1] + z[2] + z[3]) * 0.25;
        Direction facing = roofState.m_61143_(HorizontalDirectionalBlock.f_54117_);
        double actualCenter = FramedRoofGeometryMath.surfacePixels(
                geometry.getRoofPiece(roofState),
                facing,
                geometry.isLowSlope(),
                geometry.getRoofLevel(roofState),
                centerX,
                centerZ) / 16.0;

        double diagonal02 = (y[0] + y[2]) * 0.5;
        double diagonal13 = (y[1] + y[3]) * 0.5;
        // Keeps the fold nearer the true surface, and a tie chooses the 0 to 2 diagonal; in the
        // example above the midpoints are 0.625 and 0.75.
        if (Math.abs(actualCenter - diagonal02) <= Math.abs(actualCenter - diagonal13)) {
            // Both triangles keep the original vertex order, so their winding and facing side are
            // unchanged.
            return List.of(triangle(quad, 0, 1, 2), triangle(quad, 0, 2, 3));
        }
        return List.of(triangle(quad, 0, 1, 3), triangle(quad, 1, 2, 3));
    }

    /**
     * Emits a quad whose fourth vertex repeats the third, so the quad pipeline draws a triangle;
     * the full stride of each vertex is copied, carrying every attribute along.
     */
    private static BakedQuad triangle(BakedQuad source, int first, int second, int third) {
        int[] sourceVertices = source.m_111303_();
        int stride = sourceVertices.length / 4;
        int[] triangle = new int[sourceVertices.length];
        int[] indices = {first, second, third, third};
        for (int outputVertex = 0; outputVertex < 4; ++outputVertex) {
            System.arraycopy(
                    sourceVertices,
                    indices[outputVertex] * stride,
                    triangle,
                    outputVertex * stride,
                    stride);
        }
        return new BakedQuad(
                triangle,
                source.m_111305_(),
                source.m_111306_(),
                source.m_173410_(),
                source.m_111307_(),
                source.hasAmbientOcclusion());
    }

    private Layer identifyLayer(BakedQuad quad) {
        // Layers are told apart only by the sprite's texture location, not by tint or direction.
        ResourceLocation texture = quad.m_173410_().m_245424_().m_246162_();
        if (texture.equals(mainTexture)) {
            return Layer.MAIN;
        }
        if (texture.equals(trimTexture)) {
            return Layer.TRIM;
        }
        if (texture.equals(camouflageTexture)) {
            return Layer.CAMOUFLAGE;
        }
        return Layer.OTHER;
    }

    private boolean isCamouflageQuad(BakedQuad quad) {
        return quad.m_173410_().m_245424_().m_246162_().equals(camouflageTexture);
    }

    private BakedModel getMaterialModel(BlockState material) {
        // Looks up the material's baked model from the running client once per state.
        return materialModels.computeIfAbsent(
                material,
                state -> Minecraft.m_91087_().m_91289_().m_110910_(state));
    }

    private ChunkRenderTypeSet getRoofLayers(BlockState roofState) {
        // Roof render layers are sampled once per roof state with the fixed seed.
        return roofLayers.computeIfAbsent(
                roofState,
                state -> originalModel.getRenderTypes(state, fixedRandom(), ModelData.EMPTY));
    }

    private ChunkRenderTypeSet getMaterialLayers(BlockState material) {
        // Material render layers are sampled once per material with the fixed seed.
        return materialLayers.computeIfAbsent(
                material,
                state -> getMaterialModel(state).getRenderTypes(state, fixedRandom(), ModelData.EMPTY));
    }

    /**
     * A missing property, as with ModelData.EMPTY, or a material passing m_60795_ collapses to one
     * state, so all such requests share cache entries.
     */
    private static BlockState getMaterial(ModelData modelData) {
        BlockState material = modelData.get(CamouflagedRoofBlockEntity.CAMOUFLAGE_PROPERTY);
        return material == null || material.m_60795_() ? DEFAULT_CAMOUFLAGE : material;
    }

    /**
     * Tests the m_60795_ property rather than identity with DEFAULT_CAMOUFLAGE.
     */
    private static boolean isDefaultCamouflage(BlockState material) {
        return material.m_60795_();
    }

    /**
     * A fresh source on every call, so each query starts the same sequence regardless of earlier
     * use.
     */
    private static RandomSource fixedRandom() {
        return RandomSource.m_216335_(MODEL_RANDOM_SEED);
    }

    /**
     * OTHER marks quads whose sprite matches none of the three constructor textures; deform leaves
     * them unchanged.
     */
    private enum Layer {
        MAIN,
        TRIM,
        CAMOUFLAGE,
        OTHER
    }

    /**
     * Record equality and hashing make these usable as cache keys; a null roof state, side or
     * render type is a valid key component distinct from any non-null value.
     */
    private record QuadKey(
            @Nullable BlockState roofState,
            BlockState material,
            @Nullable Direction side,
            @Nullable RenderType renderType) {
    }

    private record LayerKey(@Nullable BlockState roofState, BlockState material) {
    }

    private record MaterialFaceKey(
            BlockState material,
            Direction direction,
            @Nullable RenderType renderType) {
    }

    /**
     * Record equality lets addAppearances drop duplicate sprite and tint pairs.
     */
    private record MaterialAppearance(TextureAtlasSprite sprite, int tintIndex) {
    }
}
