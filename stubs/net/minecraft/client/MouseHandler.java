// Stand-in for Minecraft's MouseHandler: mouse position, buttons and scrolling, dispatched to the open screen or the key mappings.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class MouseHandler {
    private static final int PRESS = 1;

    private final Minecraft minecraft;
    private double xpos;
    private double ypos;
    private int activeButton = -1;

    public MouseHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    private double guiX() {
        Window window = minecraft.m_91268_();
        return xpos * window.m_85445_() / window.m_85441_();
    }

    private double guiY() {
        Window window = minecraft.m_91268_();
        return ypos * window.m_85446_() / window.m_85442_();
    }

    public void m_91561_(long window, double x, double y) {
        double dx = x - xpos;
        double dy = y - ypos;
        this.xpos = x;
        this.ypos = y;
        Screen screen = minecraft.f_91080_;
        // With no screen open, movement does not turn the view, unlike Minecraft, where the mouse
        // rotates the player.
        if (screen != null && activeButton != -1) {
            Window w = minecraft.m_91268_();
            screen.m_7979_(guiX(), guiY(), activeButton, dx * w.m_85445_() / w.m_85441_(),
                    dy * w.m_85446_() / w.m_85442_());
        }
    }

    public void m_91530_(long window, int button, int action, int modifiers) {
        boolean pressed = action == PRESS;
        activeButton = pressed ? button : -1;
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            double x = guiX();
            double y = guiY();
            if (pressed) {
                ScreenEvent.MouseButtonPressed.Pre event = new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button);
                if (!MinecraftForge.EVENT_BUS.post(event)) {
                    screen.m_6375_(x, y, button);
                }
            } else {
                screen.m_6348_(x, y, button);
            }
            return;
        }
        InputConstants.Key input = InputConstants.Type.MOUSE.m_84895_(button);
        KeyMapping.m_90837_(input, pressed);
        if (pressed) {
            KeyMapping.m_90835_(input);
        }
    }

    public void m_91526_(long window, double xOffset, double yOffset) {
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            // The raw yOffset is passed on and xOffset is ignored; Minecraft scales scrolling by
            // the sensitivity option and, with no screen, changes the hotbar slot.
            screen.m_6050_(guiX(), guiY(), yOffset);
        }
    }

    public double m_91589_() {
        return xpos;
    }

    public double m_91594_() {
        return ypos;
    }
}
