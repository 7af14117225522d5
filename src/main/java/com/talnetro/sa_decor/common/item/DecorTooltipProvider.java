package com.talnetro.sa_decor.common.item;

import java.util.List;

/**
 * Metadata describes visible properties; tooltip rendering decides how to draw them.
 */
public interface DecorTooltipProvider {
    List<DecorTooltipType> getDecorTooltips();

    /**
     * Defaults to 0 for providers that declare no stack count.
     */
    default int getMaxStackCount() {
        return 0;
    }
}
