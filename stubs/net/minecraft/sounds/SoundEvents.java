// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays, registered under minecraft ids (unknown names keep the field name as id).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    public static final SoundEvent f_11724_ = register("block.barrel.close");
    public static final SoundEvent f_11725_ = register("block.barrel.open");
    /**
     * From here on, the id is the field name itself, where the real class registers each field
     * under its vanilla sound name.
     */
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent f_11744_ = register("f_11744_");
    public static final SoundEvent f_11745_ = register("f_11745_");
    public static final SoundEvent f_11762_ = register("f_11762_");
    public static final SoundEvent f_11770_ = register("f_11770_");
    public static final SoundEvent f_11778_ = register("f_11778_");
    public static final SoundEvent f_11781_ = register("f_11781_");
    public static final SoundEvent f_11794_ = register("f_11794_");
    public static final SoundEvent f_11797_ = register("f_11797_");
    public static final SoundEvent f_11871_ = register("f_11871_");
    public static final SoundEvent f_11911_ = register("f_11911_");
    public static final SoundEvent f_11932_ = register("f_11932_");
    public static final SoundEvent f_11967_ = register("f_11967_");
    public static final SoundEvent f_11983_ = register("f_11983_");
    public static final SoundEvent f_11991_ = register("f_11991_");
    public static final SoundEvent f_12011_ = register("f_12011_");
    public static final SoundEvent f_12012_ = register("f_12012_");
    public static final SoundEvent f_12013_ = register("f_12013_");
    public static final SoundEvent f_12016_ = register("f_12016_");
    public static final SoundEvent f_12017_ = register("f_12017_");
    public static final SoundEvent f_12018_ = register("f_12018_");
    public static final SoundEvent f_12027_ = register("f_12027_");
    public static final SoundEvent f_12055_ = register("f_12055_");
    public static final SoundEvent f_12056_ = register("f_12056_");
    public static final SoundEvent f_12087_ = register("f_12087_");
    public static final SoundEvent f_12088_ = register("f_12088_");
    public static final SoundEvent f_12200_ = register("f_12200_");
    public static final Holder.Reference<SoundEvent> f_12209_ = registerHolder("f_12209_");
    public static final SoundEvent f_12338_ = register("f_12338_");
    public static final SoundEvent f_12344_ = register("f_12344_");
    public static final SoundEvent f_12444_ = register("f_12444_");
    public static final SoundEvent f_12472_ = register("f_12472_");
    public static final Holder.Reference<SoundEvent> f_12490_ = registerHolder("f_12490_");
    public static final SoundEvent f_12494_ = register("f_12494_");
    public static final SoundEvent f_12599_ = register("f_12599_");
    public static final SoundEvent f_12634_ = register("f_12634_");
    public static final SoundEvent f_12635_ = register("f_12635_");
    public static final SoundEvent f_12642_ = register("f_12642_");
    public static final SoundEvent f_184214_ = register("f_184214_");
    public static final SoundEvent f_184215_ = register("f_184215_");
    public static final SoundEvent f_184216_ = register("f_184216_");
    public static final SoundEvent f_215711_ = register("f_215711_");
    public static final SoundEvent f_243699_ = register("f_243699_");
    public static final SoundEvent f_243903_ = register("f_243903_");
    public static final SoundEvent f_271262_ = register("f_271262_");
    public static final SoundEvent f_271395_ = register("f_271395_");

    private static SoundEvent register(String name) {
        ResourceLocation id = new ResourceLocation(name);
        return Registry.m_122965_(BuiltInRegistries.f_256894_, id, SoundEvent.m_262824_(id));
    }

    private static Holder.Reference<SoundEvent> registerHolder(String name) {
        return BuiltInRegistries.f_256894_.holderOf(register(name));
    }
}
