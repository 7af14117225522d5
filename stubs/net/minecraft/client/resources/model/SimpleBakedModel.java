// Stand-in for Minecraft's SimpleBakedModel: a baked model made of fixed quad lists.
package net.minecraft.client.resources.model;

import java.util.List;
import java.util.Map;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    protected final List<BakedQuad> f_119482_;
    protected final Map<Direction, List<BakedQuad>> f_119483_;
    protected final boolean f_119484_;
    protected final boolean f_119485_;
    protected final boolean f_119486_;
    protected final TextureAtlasSprite f_119487_;
    protected final ItemTransforms f_119488_;

    public SimpleBakedModel(List<BakedQuad> unculledFaces, Map<Direction, List<BakedQuad>> culledFaces,
            boolean hasAmbientOcclusion, boolean usesBlockLight, boolean isGui3d, TextureAtlasSprite particleIcon,
            ItemTransforms transforms) {
        this.f_119482_ = unculledFaces;
        this.f_119483_ = culledFaces;
        this.f_119484_ = hasAmbientOcclusion;
        this.f_119486_ = usesBlockLight;
        this.f_119485_ = isGui3d;
        this.f_119487_ = particleIcon;
        this.f_119488_ = transforms;
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return side == null ? f_119482_ : f_119483_.getOrDefault(side, List.of());
    }

    @Override
    public boolean m_7541_() {
        return f_119484_;
    }

    @Override
    public boolean m_7539_() {
        return f_119485_;
    }

    @Override
    public boolean m_7547_() {
        return f_119486_;
    }

    @Override
    public boolean m_7521_() {
        return false;
    }

    @Override
    public TextureAtlasSprite m_6160_() {
        return f_119487_;
    }

    @Override
    public ItemTransforms m_7442_() {
        return f_119488_;
    }
}
