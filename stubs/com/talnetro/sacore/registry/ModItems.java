// Stand-in for SA Core's ModItems: the SA Core items SA Decor uses, registered under sa_core: ids; the box of nails holds 100 nails as durability (SA Core's real count is unknown).
package com.talnetro.sacore.registry;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "sa_core");

    public static final RegistryObject<Item> ADHESIVE_TAPE = ITEMS.register("adhesive_tape", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> BOX_OF_NAILS = ITEMS.register("box_of_nails", () -> new Item(new Item.Properties().m_41503_(100)));
    public static final RegistryObject<Item> CARDBOARD = ITEMS.register("cardboard", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CLAW_HAMMER = ITEMS.register("claw_hammer", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> CLOTH = ITEMS.register("cloth", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> COPPER_WIRE = ITEMS.register("copper_wire", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> CROWBAR = ITEMS.register("crowbar", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> ELECTRIC_SCRAP = ITEMS.register("electric_scrap", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> INSULATED_COPPER_WIRE = ITEMS.register("insulated_copper_wire", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> JERRY_CAN = ITEMS.register("jerry_can", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> METAL_PIPE = ITEMS.register("metal_pipe", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> METAL_SCRAP = ITEMS.register("metal_scrap", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> METAL_SHEET = ITEMS.register("metal_sheet", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> NAILS = ITEMS.register("nails", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PLASTIC_PLATE = ITEMS.register("plastic_plate", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> PLIERS = ITEMS.register("pliers", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> RAGS = ITEMS.register("rags", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> RUBBER = ITEMS.register("rubber", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SAW = ITEMS.register("saw", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SCISSOR = ITEMS.register("scissor", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SCRAP_WOOD = ITEMS.register("scrap_wood", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> SCREWDRIVE = ITEMS.register("screwdrive", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<Item> SCREWS = ITEMS.register("screws", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> THREAD = ITEMS.register("thread", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WIRE = ITEMS.register("wire", () -> new Item(new Item.Properties()));
    public static final RegistryObject<Item> WRENCH = ITEMS.register("wrench", () -> new Item(new Item.Properties().m_41487_(1)));
}
