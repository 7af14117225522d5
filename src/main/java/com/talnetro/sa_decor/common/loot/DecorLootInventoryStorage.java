/*
 * Converts a container's contents to and from a compound tag holding an "Items" list of per-slot
 * entries, and checks whether a container or such a snapshot holds anything. save writes only
 * non-empty slots. As a result, load fills just those slots and leaves the others as they were,
 * unless asked to clear first.
 */
package com.talnetro.sa_decor.common.loot;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public final class DecorLootInventoryStorage {
    private static final String ITEMS_TAG = "Items";
    private static final String SLOT_TAG = "Slot";

    private DecorLootInventoryStorage() {
    }

    /**
     * Each written entry stores its slot index as an int next to the stack's own fields. A fully
     * empty container still yields a tag with an empty list.
     */
    public static CompoundTag save(Container container) {
        CompoundTag tag = new CompoundTag();
        ListTag itemsTag = new ListTag();
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            ItemStack stack = container.m_8020_(slot);
            if (stack.m_41619_()) {
                continue;
            }
            CompoundTag itemTag = new CompoundTag();
            itemTag.m_128405_(SLOT_TAG, slot);
            stack.m_41739_(itemTag);
            itemsTag.add(itemTag);
        }
        tag.m_128365_(ITEMS_TAG, itemsTag);
        return tag;
    }

    public static void load(Container container, CompoundTag tag) {
        load(container, tag, false);
    }

    public static void load(Container container, CompoundTag tag, boolean clearBeforeLoad) {
        if (clearBeforeLoad) {
            container.m_6211_();
        }
        // 9 = list tag, 10 = compound tag
        if (tag == null || !tag.m_128425_(ITEMS_TAG, 9)) {
            return;
        }
        ListTag itemsTag = tag.m_128437_(ITEMS_TAG, 10);
        for (int i = 0; i < itemsTag.size(); i++) {
            CompoundTag itemTag = itemsTag.m_128728_(i);
            int slot;
            // A slot stored as an int is read as is. Otherwise it is read as a byte masked to
            // 0–255, so a byte of -1 becomes slot 255 rather than a negative index.
            if (itemTag.m_128425_(SLOT_TAG, 3)) {
                slot = itemTag.m_128451_(SLOT_TAG);
            } else {
                slot = itemTag.m_128445_(SLOT_TAG) & 255;
            }
            // An entry beyond this container's size is skipped rather than failing the load, e.g.
            // slot 30 loaded into a 27-slot container.
            if (slot < 0 || slot >= container.m_6643_()) {
                continue;
            }
            ItemStack stack = ItemStack.m_41712_(itemTag);
            if (!stack.m_41619_()) {
                container.m_6836_(slot, stack);
            }
        }
        // Marks the container changed even when no entry was placed.
        container.m_6596_();
    }

    /**
     * A snapshot counts as empty when it has no item list or when every entry decodes to an empty
     * stack.
     */
    public static boolean isSnapshotEmpty(CompoundTag tag) {
        if (tag == null || !tag.m_128425_(ITEMS_TAG, 9)) {
            return true;
        }
        ListTag itemsTag = tag.m_128437_(ITEMS_TAG, 10);
        for (int i = 0; i < itemsTag.size(); i++) {
            CompoundTag itemTag = itemsTag.m_128728_(i);
            ItemStack stack = ItemStack.m_41712_(itemTag);
            if (!stack.m_41619_()) {
                return false;
            }
        }
        return true;
    }

    public static CompoundTag normalizeSnapshot(CompoundTag tag) {
        // An empty snapshot collapses to a fresh blank tag. Otherwise a copy is returned, so
        // callers can change it without touching the original tag.
        return isSnapshotEmpty(tag) ? new CompoundTag() : tag.m_6426_();
    }

    public static boolean isEmpty(Container container) {
        for (int slot = 0; slot < container.m_6643_(); slot++) {
            if (!container.m_8020_(slot).m_41619_()) {
                return false;
            }
        }
        return true;
    }
}
