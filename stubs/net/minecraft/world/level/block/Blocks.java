// Stand-in for Minecraft's Blocks: the vanilla blocks the project names and the redstone block, registered under minecraft: ids.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.PushReaction;

/**
 * Registers only these blocks, unlike Minecraft's Blocks, which registers every vanilla block.
 */
public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(BlockBehaviour.Properties.m_284310_().m_60910_().m_222994_().m_280170_()));
    public static final Block f_50069_ = register("stone", new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(1.5F, 6.0F)));
    public static final Block f_50705_ = register("oak_planks", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50741_ = register("spruce_planks", new Block(BlockBehaviour.Properties.m_284310_().m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_56736_)));
    public static final Block f_49990_ = register("water", new LiquidBlock(() -> Fluids.f_76193_,
            BlockBehaviour.Properties.m_284310_().m_60910_().m_60978_(100.0F).m_222994_().m_280170_().m_278166_(PushReaction.DESTROY)));
    public static final Block f_50087_ = register("chest", new ChestBlock(BlockBehaviour.Properties.m_284310_().m_60978_(2.5F).m_60918_(SoundType.f_56736_)));
    public static final Block f_50352_ = register("terracotta", new Block(BlockBehaviour.Properties.m_284310_().m_60999_().m_60913_(1.25F, 4.2F)));
    public static final Block f_271350_ = register("oak_trapdoor", new TrapDoorBlock(BlockBehaviour.Properties.m_284310_().m_60978_(3.0F)
            .m_60955_().m_60918_(SoundType.f_56736_), BlockSetType.f_271198_));
    public static final Block f_152480_ = register("light", new LightBlock(BlockBehaviour.Properties.m_284310_().m_60913_(-1.0F, 3600000.8F)
            .m_222994_().m_60955_().m_280170_().m_60953_(state -> state.m_61143_(LightBlock.f_153657_))));
    public static final Block f_152555_ = register("polished_deepslate", new Block(BlockBehaviour.Properties.m_284310_().m_60999_()
            .m_60913_(3.5F, 6.0F).m_60918_(SoundType.f_154660_)));
    public static final Block f_50330_ = register("redstone_block", new PoweredBlock(BlockBehaviour.Properties.m_284310_().m_60999_()
            .m_60913_(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));

    private static Block register(String id, Block block) {
        BuiltInRegistries.f_256975_.register(new ResourceLocation("minecraft", id), block);
        return block;
    }
}
