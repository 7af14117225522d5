// Stand-in for Minecraft's Component: chat text, literal or translated from the lang files on the classpath.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import net.minecraft.util.FormattedCharSequence;

public interface Component extends Message, FormattedText {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }

    static MutableComponent m_237119_() {
        return m_237113_("");
    }

    @Override
    String getString();

    MutableComponent m_6881_();

    default FormattedCharSequence m_7532_() {
        String text = getString();
        return () -> text;
    }
}
