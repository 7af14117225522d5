// Stand-in for Forge's IQuadTransformer: int offsets of vertex elements inside a baked quad vertex.
package net.minecraftforge.client.model;

public interface IQuadTransformer {
    int STRIDE = 8;
    int POSITION = 0;
    int UV0 = 4;
}
