/*
 * Maps a decor block to the next or previous block in a fixed, hard-coded family, so one variant
 * can be swapped for its sibling. getNext builds each family from the SADecorBlocks entries and
 * hands it to cycleFamily, which finds the block by reference and steps one slot with wrap-around.
 * Families are tried in source order, and the first one that contains the block supplies the
 * answer; if none does, the result is null. hasFamily reuses the forward lookup, so membership and
 * cycling always agree. Nothing is cached, and every call resolves all entries again.
 */
package com.talnetro.sa_decor.common.item;

import com.talnetro.sa_decor.init.SADecorBlocks;

import javax.annotation.Nullable;

import net.minecraft.world.level.block.Block;

public final class DecorBlockSwapFamilies {
    
    private DecorBlockSwapFamilies() {
    }
    
    /**
     * True only for blocks listed in some family below, because getNext returns null only after
     * every family misses.
     */
    public static boolean hasFamily(Block currentBlock) {
        return getNext(currentBlock, false) != null;
    }
    
    /**
     * A block listed in two families would only ever cycle within the earlier one, since each
     * check returns on its first non-null result.
     */
    @Nullable
    public static Block getNext(Block currentBlock, boolean reverse) {
        // Two-member families just toggle: floorMod(i + 1, 2) and floorMod(i - 1, 2) give the same
        // index, so reverse makes no difference here.
        Block dumpster = cycleFamily(currentBlock, reverse,
            SADecorBlocks.DUMPSTER.get(),
            SADecorBlocks.DUMPSTER_BLUE.get());
        if (dumpster != null) {
            return dumpster;
        }
        
        // Three members: forward from FRIDGE_RED at index 2 gives floorMod(3, 3) = 0, wrapping to
        // FRIDGE; reverse from FRIDGE gives floorMod(-1, 3) = 2, which is FRIDGE_RED.
        Block fridge = cycleFamily(currentBlock, reverse,
            SADecorBlocks.FRIDGE.get(),
            SADecorBlocks.FRIDGE_GREEN.get(),
            SADecorBlocks.FRIDGE_RED.get());
        if (fridge != null) {
            return fridge;
        }
        
        Block gunCase = cycleFamily(currentBlock, reverse,
            SADecorBlocks.GUN_CASE.get(),
            SADecorBlocks.GUN_CASE_GREEN.get());
        if (gunCase != null) {
            return gunCase;
        }
        
        Block handgunCase = cycleFamily(currentBlock, reverse,
            SADecorBlocks.HANDGUN_CASE.get(),
            SADecorBlocks.HANDGUN_CASE_GREEN.get());
        if (handgunCase != null) {
            return handgunCase;
        }
        
        Block locker = cycleFamily(currentBlock, reverse,
            SADecorBlocks.LOCKER.get(),
            SADecorBlocks.LOCKER_GRAY.get(),
            SADecorBlocks.LOCKER_GREEN.get(),
            SADecorBlocks.LOCKER_RED.get());
        if (locker != null) {
            return locker;
        }
        
        Block militaryBed = cycleFamily(currentBlock, reverse,
            SADecorBlocks.MILITARY_BED.get(),
            SADecorBlocks.MILITARY_BED_BLUE.get());
        if (militaryBed != null) {
            return militaryBed;
        }
        
        Block marketingShelf = cycleFamily(currentBlock, reverse,
            SADecorBlocks.MARKETING_SHELF.get(),
            SADecorBlocks.MARKETING_SHELF_WOODEN.get());
        if (marketingShelf != null) {
            return marketingShelf;
        }
        
        Block stove = cycleFamily(currentBlock, reverse,
            SADecorBlocks.STOVE.get(),
            SADecorBlocks.STOVE_GREEN.get(),
            SADecorBlocks.STOVE_RED.get());
        if (stove != null) {
            return stove;
        }

        Block tireStack2 = cycleFamily(currentBlock, reverse,
            SADecorBlocks.TIRE_BLOCK_STACK2.get(),
            SADecorBlocks.TIRE_BLOCK_STACK2V.get());
        if (tireStack2 != null) {
            return tireStack2;
        }

        Block tireStack3 = cycleFamily(currentBlock, reverse,
            SADecorBlocks.TIRE_BLOCK_STACK3.get(),
            SADecorBlocks.TIRE_BLOCK_STACK3V.get());
        if (tireStack3 != null) {
            return tireStack3;
        }
        
        Block telephone = cycleFamily(currentBlock, reverse,
            SADecorBlocks.BLACK_TELEPHONE.get(),
            SADecorBlocks.WHITE_TELEPHONE.get());
        if (telephone != null) {
            return telephone;
        }
        
        Block plasticTable = cycleFamily(currentBlock, reverse,
            SADecorBlocks.PLASTIC_TABLE_WHITE.get(),
            SADecorBlocks.PLASTIC_TABLE_RED.get());
        if (plasticTable != null) {
            return plasticTable;
        }

        Block plasticChair = cycleFamily(currentBlock, reverse,
            SADecorBlocks.PLASTIC_CHAIR_WHITE.get(),
            SADecorBlocks.PLASTIC_CHAIR_RED.get());
        if (plasticChair != null) {
            return plasticChair;
        }
        
        // Argument order is the cycle order, so moving an entry changes which variant follows
        // which; forward from WOODEN_SEAT_BEIGE wraps back to WOODEN_SEAT.
        Block woodenSeat = cycleFamily(currentBlock, reverse,
            SADecorBlocks.WOODEN_SEAT.get(),
            SADecorBlocks.WOODEN_SEAT_RED.get(),
            SADecorBlocks.WOODEN_SEAT_GREEN.get(),
            SADecorBlocks.WOODEN_SEAT_BLUE.get(),
            SADecorBlocks.WOODEN_SEAT_GRAY.get(),
            SADecorBlocks.WOODEN_SEAT_BEIGE.get());
        if (woodenSeat != null) {
            return woodenSeat;
        }
        
        Block officeChair = cycleFamily(currentBlock, reverse,
            SADecorBlocks.OFFICE_CHAIR.get(),
            SADecorBlocks.OFFICE_CHAIR_BLUE.get(),
            SADecorBlocks.OFFICE_CHAIR_BROWN.get(),
            SADecorBlocks.OFFICE_CHAIR_GREEN.get(),
            SADecorBlocks.OFFICE_CHAIR_RED.get());
        if (officeChair != null) {
            return officeChair;
        }
        
        Block brokenOfficeChair = cycleFamily(currentBlock, reverse,
            SADecorBlocks.OFFICE_CHAIR_BROKEN.get(),
            SADecorBlocks.OFFICE_CHAIR_BROKEN_BLUE.get(),
            SADecorBlocks.OFFICE_CHAIR_BROKEN_BROWN.get(),
            SADecorBlocks.OFFICE_CHAIR_BROKEN_GREEN.get(),
            SADecorBlocks.OFFICE_CHAIR_BROKEN_RED.get());
        if (brokenOfficeChair != null) {
            return brokenOfficeChair;
        }
        
        Block deskLamp = cycleFamily(currentBlock, reverse,
            SADecorBlocks.BLACK_DESK_LAMP.get(),
            SADecorBlocks.BLUE_DESK_LAMP.get());
        if (deskLamp != null) {
            return deskLamp;
        }
        
        Block storefrontGlass = cycleFamily(currentBlock, reverse,
            SADecorBlocks.BLACK_STOREFRONT_GLASS_PANEL.get(),
            SADecorBlocks.BLACK_STOREFRONT_DOUBLE_GLASS_PANEL.get());
        if (storefrontGlass != null) {
            return storefrontGlass;
        }
        
        // The last family's result is returned as is, since a null from it already means no family
        // matched.
        return cycleFamily(currentBlock, reverse,
            SADecorBlocks.FOLDING_CHAIR_BLUE.get(),
            SADecorBlocks.FOLDING_CHAIR_GREEN.get());
    }
    
    /**
     * Matches with ==, so only the exact block instances passed in count; a block appearing twice
     * in one family would always resolve from its first position.
     */
    @Nullable
    private static Block cycleFamily(Block currentBlock, boolean reverse, Block... family) {
        for (int i = 0; i < family.length; i++) {
            if (currentBlock == family[i]) {
                int offset = reverse ? -1 : 1;
                // floorMod keeps the index in range when stepping back from 0, where plain % would
                // give -1; with five members, floorMod(-1, 5) = 4.
                int nextIndex = Math.floorMod(i + offset, family.length);
                return family[nextIndex];
            }
        }
        
        return null;
    }
}
