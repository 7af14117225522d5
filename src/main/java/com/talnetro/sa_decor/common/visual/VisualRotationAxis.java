/*
 * Lists the three rotation axes, each with a translation-key suffix used by displayName. id and
 * byId map axes to and from ordinals; byId wraps any int with floorMod, so byId(-1) is ROLL and
 * byId(3) is YAW. next cycles YAW, PITCH, ROLL and back to YAW.
 */
package com.talnetro.sa_decor.common.visual;

import net.minecraft.network.chat.Component;

public enum VisualRotationAxis {
    YAW("yaw"),
    PITCH("pitch"),
    ROLL("roll");

    private final String id;

    VisualRotationAxis(String id) {
        this.id = id;
    }

    /**
     * Returns the ordinal, not the string id field.
     */
    public int id() {
        return ordinal();
    }

    public Component displayName() {
        return Component.m_237115_("message.sa_decor.rotation_wand.axis." + id);
    }

    public VisualRotationAxis next() {
        VisualRotationAxis[] values = values();
        return values[(ordinal() + 1) % values.length];
    }

    public static VisualRotationAxis byId(int id) {
        VisualRotationAxis[] values = values();
        return values[Math.floorMod(id, values.length)];
    }
}
