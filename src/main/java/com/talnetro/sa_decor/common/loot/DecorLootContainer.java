/*
 * Implemented by anything that exposes its decor loot data through one getter.
 */
package com.talnetro.sa_decor.common.loot;

public interface DecorLootContainer {
    DecorLootContainerData getDecorLootData();
}
