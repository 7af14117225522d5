package com.talnetro.sa_decor.common.electric;

import net.minecraft.world.level.Level;

/**
 * Implemented by block entities of lamps that can be driven by a linked
 * light control.
 */
public interface LinkedLightControlReceiver {
    /**
     * Called after a linked control has set this lamp's lit state.
     */
    void markLinkedLightControl();

    /**
     * Returns whether this receiver is currently under linked light control.
     */
    boolean isLinkedLightControlled(Level level);
}
