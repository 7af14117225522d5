/*
 * Registers the mod's tool and utility items in one deferred item register. Each entry's supplier
 * constructs its item only when Forge fires the item registry event, once register has attached
 * the register to the mod event bus. Most entries wrap a dedicated Item subclass. Two are plain
 * Item instances, and three are built with default properties.
 */
package com.talnetro.sa_decor.init;

import com.talnetro.sa_decor.common.item.BarricadeConstructionItem;
import com.talnetro.sa_decor.common.item.CrowbarForceOpenItem;
import com.talnetro.sa_decor.common.item.FakeHandsItem;
import com.talnetro.sa_decor.common.item.FlareGunItem;
import com.talnetro.sa_decor.common.item.KeyItem;
import com.talnetro.sa_decor.common.item.KeycardItem;
import com.talnetro.sa_decor.common.item.LinkingToolItem;
import com.talnetro.sa_decor.common.item.LootCrateWandItem;
import com.talnetro.sa_decor.common.item.MechanicalPadlockItem;
import com.talnetro.sa_decor.common.item.RotationWandItem;
import com.talnetro.sa_decor.common.item.StructureAccessToolItem;
import com.talnetro.sa_decor.common.item.VariationToolItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorItems {
    /**
     * This must stay above the item fields, since static initializers run in order and each field
     * calls ITEMS.register.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "sa_decor");

    private SADecorItems() {
    }

    /**
     * Without this call the items never reach the game registry, and get() on any field throws.
     */
    public static void register(IEventBus modEventBus) {
        ITEMS.register(modEventBus);
    }

    public static final RegistryObject<Item> VARIATION_TOOL = ITEMS.register(
            "variation_tool",
            () -> new VariationToolItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> LOOT_CRATE_WAND = ITEMS.register(
            "loot_crate_wand",
            () -> new LootCrateWandItem(new Item.Properties().m_41487_(1))
    );

    /**
     * The flare gun is the only entry that uses m_41503_ where the other tools use m_41487_, so
     * its properties are set differently from theirs.
     */
    public static final RegistryObject<Item> FLARE_GUN = ITEMS.register(
            "flare_gun",
            () -> new FlareGunItem(new Item.Properties().m_41503_(1))
    );

    public static final RegistryObject<Item> ROTATION_WAND = ITEMS.register(
            "rotation_wand",
            () -> new RotationWandItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> LOCK = ITEMS.register(
            "lock",
            () -> new MechanicalPadlockItem(new Item.Properties().m_41487_(1))
    );

    /**
     * Lockpick and broken padlock are plain Item instances with no class of their own, so they
     * carry no behaviour themselves. Both pass 16 where the single tools pass 1.
     */
    public static final RegistryObject<Item> LOCKPICK = ITEMS.register(
            "lockpick",
            () -> new Item(new Item.Properties().m_41487_(16))
    );

    public static final RegistryObject<Item> BROKEN_PADLOCK = ITEMS.register(
            "broken_padlock",
            () -> new Item(new Item.Properties().m_41487_(16))
    );

    public static final RegistryObject<Item> KEY = ITEMS.register(
            "key",
            () -> new KeyItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> KEYCARD = ITEMS.register(
            "keycard",
            () -> new KeycardItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> LINKING_TOOL = ITEMS.register(
            "linking_tool",
            () -> new LinkingToolItem(new Item.Properties().m_41487_(1))
    );

    public static final RegistryObject<Item> STRUCTURE_ACCESS_TOOL = ITEMS.register(
            "structure_access_tool",
            () -> new StructureAccessToolItem(new Item.Properties().m_41487_(1))
    );

    /**
     * These last three entries pass unmodified Item.Properties, so they keep the library defaults
     * instead of the 1 or 16 set on the entries above.
     */
    public static final RegistryObject<Item> FAKE_HANDS = ITEMS.register(
            "fake_hands",
            () -> new FakeHandsItem(new Item.Properties())
    );

    public static final RegistryObject<Item> BARRICADE_CONSTRUCTION_VIEW = ITEMS.register(
            "barricade_construction_view",
            () -> new BarricadeConstructionItem(new Item.Properties())
    );

    public static final RegistryObject<Item> CROWBAR_FORCE_OPEN_VIEW = ITEMS.register(
            "crowbar_force_open_view",
            () -> new CrowbarForceOpenItem(new Item.Properties())
    );
}
