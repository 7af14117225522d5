// Stand-in for Forge's IForgeMenuType: builds a MenuType whose client side reads extra data from a buffer.
package net.minecraftforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

public interface IForgeMenuType<T> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory, net.minecraft.world.flag.FeatureFlags.f_244377_);
    }
}
