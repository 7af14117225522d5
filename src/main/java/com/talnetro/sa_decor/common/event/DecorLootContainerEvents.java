/*
 * An empty, non-instantiable class: it registers no events and holds no state.
 */
package com.talnetro.sa_decor.common.event;

@Deprecated
public final class DecorLootContainerEvents {
   private DecorLootContainerEvents() {
   }
}
