// Stand-in for Minecraft's ItemInHandRenderer: the first-person hand item equip state; drawing is a no-op.
package net.minecraft.client.renderer;

import net.minecraft.world.InteractionHand;

public class ItemInHandRenderer {
    private float mainHandHeight = 1.0F;
    private float offHandHeight = 1.0F;

    public void m_109320_(InteractionHand hand) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandHeight = 0.0F;
        } else {
            offHandHeight = 0.0F;
        }
    }
}
