// Stand-in for Minecraft's MenuType: a registered menu factory (Forge adds creation from extra client data).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * These menu types are not added to any registry in this stub, unlike Minecraft, which
     * registers each under its own name.
     */
    public static final MenuType<ChestMenu> f_39957_ = chest(1);
    public static final MenuType<ChestMenu> f_39958_ = chest(2);
    public static final MenuType<ChestMenu> f_39959_ = chest(3);
    public static final MenuType<ChestMenu> f_39960_ = chest(4);
    public static final MenuType<ChestMenu> f_39961_ = chest(5);
    public static final MenuType<ChestMenu> f_39962_ = chest(6);
    public static final MenuType<DispenserMenu> f_39963_ = new MenuType<>(DispenserMenu::new, FeatureFlags.f_244377_);
    public static final MenuType<SmokerMenu> f_39978_ = new MenuType<>(SmokerMenu::new, FeatureFlags.f_244377_);

    private final MenuType.MenuSupplier<T> constructor;
    private final FeatureFlagSet requiredFeatures;

    public MenuType(MenuType.MenuSupplier<T> constructor, FeatureFlagSet requiredFeatures) {
        this.constructor = constructor;
        this.requiredFeatures = requiredFeatures;
    }

    public T m_39985_(int containerId, Inventory inventory) {
        return this.constructor.m_39994_(containerId, inventory);
    }

    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        if (this.constructor instanceof IContainerFactory<T> factory) {
            return factory.create(containerId, inventory, extraData);
        }
        return this.constructor.m_39994_(containerId, inventory);
    }

    public FeatureFlagSet m_245183_() {
        return this.requiredFeatures;
    }

    private static MenuType<ChestMenu> chest(int rows) {
        MenuType<ChestMenu>[] holder = new MenuType[1];
        holder[0] = new MenuType<>((containerId, inventory) -> new ChestMenu(holder[0], containerId, inventory, rows), FeatureFlags.f_244377_);
        return holder[0];
    }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int containerId, Inventory inventory);
    }
}
