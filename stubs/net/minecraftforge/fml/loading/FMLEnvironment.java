// Stand-in for Forge's FMLEnvironment: the side the game runs as (settable by the launcher).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
