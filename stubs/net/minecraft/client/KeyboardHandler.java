// Stand-in for Minecraft's KeyboardHandler: key and character input, dispatched to the open screen or the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private static final int RELEASE = 0;

    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        InputConstants.setKeyDown(key, action != RELEASE);
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            if (action == RELEASE) {
                screen.m_7920_(key, scanCode, modifiers);
            } else {
                screen.m_7933_(key, scanCode, modifiers);
            }
        } else {
            InputConstants.Key input = InputConstants.Type.KEYSYM.m_84895_(key);
            KeyMapping.m_90837_(input, action != RELEASE);
            if (action != RELEASE) {
                KeyMapping.m_90835_(input);
            }
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }

    public void m_90889_(long window, int codePoint, int modifiers) {
        Screen screen = minecraft.f_91080_;
        // Code points outside the Basic Multilingual Plane are dropped here, whereas Minecraft
        // passes them to the screen as their two surrogate chars.
        if (screen != null && Character.isBmpCodePoint(codePoint)) {
            screen.m_5534_((char) codePoint, modifiers);
        }
    }
}
