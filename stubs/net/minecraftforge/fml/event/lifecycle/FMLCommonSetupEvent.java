// Stand-in for Forge's FMLCommonSetupEvent: common setup stage on the MOD bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
