// Stand-in for Minecraft's Font: text measuring and wrapping with a fixed glyph width; drawing is a no-op.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import org.joml.Matrix4f;

public class Font {
    private static final int GLYPH_WIDTH = 6;

    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        // Every code point counts 6 pixels, formatting codes included, while Minecraft sums each
        // glyph's own advance and skips formatting codes.
        return text == null ? 0 : text.codePointCount(0, text.length()) * GLYPH_WIDTH;
    }

    public int m_92852_(FormattedText text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(text.asString());
    }

    public String m_92834_(String text, int maxWidth) {
        int chars = Math.max(0, maxWidth / GLYPH_WIDTH);
        return text.length() <= chars ? text : text.substring(0, chars);
    }

    public List<FormattedCharSequence> m_92923_(FormattedText text, int maxWidth) {
        List<FormattedCharSequence> lines = new ArrayList<>();
        for (String paragraph : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ")) {
                String candidate = line.length() == 0 ? word : line + " " + word;
                // A word wider than maxWidth stays whole on its line, whereas Minecraft breaks it
                // mid-word.
                if (line.length() > 0 && m_92895_(candidate) > maxWidth) {
                    String done = line.toString();
                    lines.add(() -> done);
                    line.setLength(0);
                    line.append(word);
                } else {
                    line.setLength(0);
                    line.append(candidate);
                }
            }
            String last = line.toString();
            lines.add(() -> last);
        }
        return lines;
    }

    /**
     * Nothing is drawn, and the matrix, buffers, colours and light are ignored.
     */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
            MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return (int) x + m_92895_(text) + (shadow ? 1 : 0);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH,
        POLYGON_OFFSET
    }
}
