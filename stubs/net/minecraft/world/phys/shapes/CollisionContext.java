// Stand-in for Minecraft's CollisionContext: who asks for a shape (here the neutral context that holds nothing).
package net.minecraft.world.phys.shapes;

import net.minecraft.world.item.Item;

public interface CollisionContext {
    static CollisionContext m_82749_() {
        return item -> false;
    }

    boolean m_7142_(Item item);
}
