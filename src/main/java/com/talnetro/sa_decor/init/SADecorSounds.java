/*
 * Registers the mod's sound events through one deferred register in the sa_decor namespace, which
 * the public register method attaches to the mod bus. A private overload of register turns each id
 * string into a SoundEvent whose location is sa_decor plus that string as its path. The string
 * given to each field is therefore the exact sound id. Many fields come in open/close pairs or
 * numbered sets.
 */
package com.talnetro.sa_decor.init;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class SADecorSounds {
    /**
     * Must stay above the sound fields: static initializers run top to bottom, and this would
     * still be null when the first register call runs if it were moved below them.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "sa_decor");

    private SADecorSounds() {
    }

    /**
     * Differs from the private overload only by parameter type; it attaches the register to the
     * event bus so the entries are created when the sound registry is built.
     */
    public static void register(IEventBus eventBus) {
        SOUNDS.register(eventBus);
    }

    private static RegistryObject<SoundEvent> register(String name) {
        // The path is used verbatim, dots included, so "block.bear_trap.snap" becomes
        // sa_decor:block.bear_trap.snap; the supplier runs only when the registry is built, not at
        // class load.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("sa_decor", name)));
    }

    /**
     * These ids take a block. prefix with a trailing action segment, while some later ones are
     * flat names; each id must be matched exactly wherever the sound is referenced by name.
     */
    public static final RegistryObject<SoundEvent> ELECTRIC_BOX_LOOP = register("block.electric_box.loop");
    public static final RegistryObject<SoundEvent> ELECTRIC_FENCE_DISCHARGE = register("block.electric_fence.discharge");
    public static final RegistryObject<SoundEvent> BEAR_TRAP_SNAP = register("block.bear_trap.snap");
    public static final RegistryObject<SoundEvent> BEAR_TRAP_STRUGGLE = register("block.bear_trap.struggle");
    public static final RegistryObject<SoundEvent> BEAR_TRAP_ESCAPE = register("block.bear_trap.escape");
    public static final RegistryObject<SoundEvent> BARRICADE_PRY = register("block.barricade.pry");
    public static final RegistryObject<SoundEvent> BARRICADE_BREAK = register("block.barricade.break");
    /**
     * BARRICADE_PLACE and BARRICADE_REMOVE use flat ids, distinct from the block.barricade ids
     * above, so all four are separate events.
     */
    public static final RegistryObject<SoundEvent> BARRICADE_PLACE = register("barricade_place");
    public static final RegistryObject<SoundEvent> BARRICADE_REMOVE = register("barricade_remove");
    /**
     * Three numbered hammer hits register as three independent events, hammer_hit1 to hammer_hit3;
     * no variant is chosen here.
     */
    public static final RegistryObject<SoundEvent> HAMMER_HIT_1 = register("hammer_hit1");
    public static final RegistryObject<SoundEvent> HAMMER_HIT_2 = register("hammer_hit2");
    public static final RegistryObject<SoundEvent> HAMMER_HIT_3 = register("hammer_hit3");
    public static final RegistryObject<SoundEvent> WOOD_REMOVE = register("wood_remove");
    public static final RegistryObject<SoundEvent> FUEL_PUMP_GAS_FILLING = register("block.fuel_pump.gas_filling");
    /**
     * The id microwave is separate from MICROWAVE_OPEN and MICROWAVE_CLOSE further down, which use
     * the block.microwave prefix.
     */
    public static final RegistryObject<SoundEvent> MICROWAVE = register("microwave");
    public static final RegistryObject<SoundEvent> MILITARY_RADIO = register("military_radio");
    public static final RegistryObject<SoundEvent> WALL_CLOCK_TICK = register("block.wall_clock.tick");
    public static final RegistryObject<SoundEvent> AIRPLANE = register("airplane");
    /**
     * Four radio events, radio1 to radio4, each under its own id.
     */
    public static final RegistryObject<SoundEvent> RADIO_1 = register("radio1");
    public static final RegistryObject<SoundEvent> RADIO_2 = register("radio2");
    public static final RegistryObject<SoundEvent> RADIO_3 = register("radio3");
    public static final RegistryObject<SoundEvent> RADIO_4 = register("radio4");
    public static final RegistryObject<SoundEvent> PC_ON = register("pc_on");
    public static final RegistryObject<SoundEvent> PC_OFF = register("pc_off");
    public static final RegistryObject<SoundEvent> TV_STATIC = register("tv_static");
    public static final RegistryObject<SoundEvent> LIGHT_ON = register("light_on");
    public static final RegistryObject<SoundEvent> LIGHT_OFF = register("light_off");

    /**
     * Vehicle door ids end in door_open and door_close, unlike the garage door ids below, which
     * end in open and close.
     */
    public static final RegistryObject<SoundEvent> VEHICLE_DOOR_OPEN = register("block.vehicle.door_open");

    public static final RegistryObject<SoundEvent> VEHICLE_DOOR_CLOSE = register("block.vehicle.door_close");

    public static final RegistryObject<SoundEvent> GARAGE_DOOR_OPEN = register("block.garage_door.open");

    public static final RegistryObject<SoundEvent> GARAGE_DOOR_CLOSE = register("block.garage_door.close");

    /**
     * Keycard reader outcomes use flat ids ending in pass and denied.
     */
    public static final RegistryObject<SoundEvent> KEYCARD_READER_PASS = register("keycard_reader_pass");

    public static final RegistryObject<SoundEvent> KEYCARD_READER_DENIED = register("keycard_reader_denied");

    /**
     * The six padlock ids share a mechanical.padlock prefix rather than block., giving
     * sa_decor:mechanical.padlock.attach and so on.
     */
    public static final RegistryObject<SoundEvent> PADLOCK_ATTACH = register("mechanical.padlock.attach");

    public static final RegistryObject<SoundEvent> PADLOCK_UNLOCK = register("mechanical.padlock.unlock");

    public static final RegistryObject<SoundEvent> PADLOCK_BREAK = register("mechanical.padlock.break");

    public static final RegistryObject<SoundEvent> PADLOCK_KEY_SET = register("mechanical.padlock.key_set");

    public static final RegistryObject<SoundEvent> PADLOCK_WRONG_KEY = register("mechanical.padlock.wrong_key");

    /**
     * This is a different event from the lockpick group at the end of the file.
     */
    public static final RegistryObject<SoundEvent> PADLOCK_LOCKPICK = register("mechanical.padlock.lockpick");

    /**
     * From here to WARDROBE_CLOSE, each storage block gets an open and a close event, both under
     * block.<name>.
     */
    public static final RegistryObject<SoundEvent> CRATE_OPEN = register("block.crate.open");

    public static final RegistryObject<SoundEvent> CRATE_CLOSE = register("block.crate.close");

    public static final RegistryObject<SoundEvent> FILING_CABINET_OPEN = register("block.filing_cabinet.open");

    public static final RegistryObject<SoundEvent> FILING_CABINET_CLOSE = register("block.filing_cabinet.close");

    /**
     * FRIDGE and REFRIGERATOR register two separate id pairs, block.fridge and block.refrigerator,
     * so they are distinct events.
     */
    public static final RegistryObject<SoundEvent> FRIDGE_OPEN = register("block.fridge.open");

    public static final RegistryObject<SoundEvent> FRIDGE_CLOSE = register("block.fridge.close");

    public static final RegistryObject<SoundEvent> LOCKER_OPEN = register("block.locker.open");

    public static final RegistryObject<SoundEvent> LOCKER_CLOSE = register("block.locker.close");

    public static final RegistryObject<SoundEvent> REFRIGERATOR_OPEN = register("block.refrigerator.open");

    public static final RegistryObject<SoundEvent> REFRIGERATOR_CLOSE = register("block.refrigerator.close");

    public static final RegistryObject<SoundEvent> WOOD_CABINET_OPEN = register("block.wood_cabinet.open");

    public static final RegistryObject<SoundEvent> WOOD_CABINET_CLOSE = register("block.wood_cabinet.close");

    public static final RegistryObject<SoundEvent> WOOD_DRAWER_OPEN = register("block.wood_drawer.open");

    public static final RegistryObject<SoundEvent> WOOD_DRAWER_CLOSE = register("block.wood_drawer.close");

    /**
     * This pair is named by material, block.metal, not by a block.
     */
    public static final RegistryObject<SoundEvent> METAL_OPEN = register("block.metal.open");

    public static final RegistryObject<SoundEvent> METAL_CLOSE = register("block.metal.close");

    public static final RegistryObject<SoundEvent> TRASH_CAN_OPEN = register("block.trash_can.open");

    public static final RegistryObject<SoundEvent> TRASH_CAN_CLOSE = register("block.trash_can.close");

    public static final RegistryObject<SoundEvent> CARDBOARD_OPEN = register("block.cardboard.open");

    public static final RegistryObject<SoundEvent> CARDBOARD_CLOSE = register("block.cardboard.close");

    public static final RegistryObject<SoundEvent> BIG_LOCKER_OPEN = register("block.big_locker.open");

    public static final RegistryObject<SoundEvent> BIG_LOCKER_CLOSE = register("block.big_locker.close");

    public static final RegistryObject<SoundEvent> GUN_CABINET_OPEN = register("block.gun_cabinet.open");

    public static final RegistryObject<SoundEvent> GUN_CABINET_CLOSE = register("block.gun_cabinet.close");

    public static final RegistryObject<SoundEvent> MICROWAVE_OPEN = register("block.microwave.open");

    public static final RegistryObject<SoundEvent> MICROWAVE_CLOSE = register("block.microwave.close");

    /**
     * The id path is small_cardboard_box, while the field name says SMALL_CARDBOARD; the id string
     * is what is registered.
     */
    public static final RegistryObject<SoundEvent> SMALL_CARDBOARD_OPEN = register("block.small_cardboard_box.open");

    public static final RegistryObject<SoundEvent> SMALL_CARDBOARD_CLOSE = register("block.small_cardboard_box.close");

    public static final RegistryObject<SoundEvent> SMALL_WOOD_DRAWER_OPEN = register("block.small_wood_drawer.open");

    public static final RegistryObject<SoundEvent> SMALL_WOOD_DRAWER_CLOSE = register("block.small_wood_drawer.close");

    public static final RegistryObject<SoundEvent> WARDROBE_OPEN = register("block.wardrobe.open");

    public static final RegistryObject<SoundEvent> WARDROBE_CLOSE = register("block.wardrobe.close");

    /**
     * One-segment id, sa_decor:searching.
     */
    public static final RegistryObject<SoundEvent> SEARCHING = register("searching");

    /**
     * FORCING uses forcing.forcing, and the three forced_ ids below vary by a generic, metal or
     * wood suffix.
     */
    public static final RegistryObject<SoundEvent> FORCING = register("forcing.forcing");

    public static final RegistryObject<SoundEvent> FORCED_GENERIC = register("forcing.forced_generic");

    public static final RegistryObject<SoundEvent> FORCED_METAL = register("forcing.forced_metal");

    public static final RegistryObject<SoundEvent> FORCED_WOOD = register("forcing.forced_wood");

    /**
     * Flat id with no prefix.
     */
    public static final RegistryObject<SoundEvent> LOCKED = register("locked");

    /**
     * The four lockpick ids share a lockpick. prefix: turn, tension, break and unlock.
     */
    public static final RegistryObject<SoundEvent> LOCKPICK_TURN = register("lockpick.turn");

    public static final RegistryObject<SoundEvent> LOCKPICK_TENSION = register("lockpick.tension");

    public static final RegistryObject<SoundEvent> LOCKPICK_BREAK = register("lockpick.break");

    public static final RegistryObject<SoundEvent> LOCKPICK_UNLOCK = register("lockpick.unlock");
}
