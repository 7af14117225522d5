/*
 * An Item subclass that adds no behavior; its constructor just hands the given properties to Item.
 */
package com.talnetro.sa_decor.common.item;

import net.minecraft.world.item.Item;

@Deprecated
public class WireToolItem extends Item {
   public WireToolItem(Item.Properties properties) {
      super(properties);
   }
}
