package com.talnetro.sa_decor.common.event;

/**
 * Holds no event handlers.
 */
public final class DrinkingFountainDrinkEvents {
    /**
     * Private constructor keeps this empty holder class from being instantiated.
     */
    private DrinkingFountainDrinkEvents() {}
}
