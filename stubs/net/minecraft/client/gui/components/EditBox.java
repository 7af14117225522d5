// Stand-in for Minecraft's EditBox: a text field with value, cursor, max length, filter, responder and focus.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private static final int KEY_DELETE = 261;
    private static final int KEY_RIGHT = 262;
    private static final int KEY_LEFT = 263;
    private static final int KEY_HOME = 268;
    private static final int KEY_END = 269;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursorPos;
    private boolean editable = true;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    private Component hint;
    private Consumer<String> responder;
    private Predicate<String> filter = Objects::nonNull;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public void m_94205_(int color) {
        this.textColorUneditable = color;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94144_(String text) {
        if (!filter.test(text)) {
            return;
        }
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursorPos = value.length();
        onValueChange(value);
    }

    public String m_94155_() {
        return value;
    }

    private void onValueChange(String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }

    private void insertText(String text) {
        // The section sign is kept here, unlike Minecraft, which strips it along with control
        // characters and DEL.
        String allowed = text.chars().filter(c -> c >= 32 && c != 127).collect(StringBuilder::new,
                StringBuilder::appendCodePoint, StringBuilder::append).toString();
        int room = maxLength - value.length();
        if (room <= 0) {
            return;
        }
        if (allowed.length() > room) {
            allowed = allowed.substring(0, room);
        }
        String next = value.substring(0, cursorPos) + allowed + value.substring(cursorPos);
        if (filter.test(next)) {
            value = next;
            cursorPos += allowed.length();
            onValueChange(value);
        }
    }

    private void deleteChars(int direction) {
        int from = direction < 0 ? Math.max(0, cursorPos - 1) : cursorPos;
        int to = direction < 0 ? cursorPos : Math.min(value.length(), cursorPos + 1);
        if (from == to) {
            return;
        }
        String next = value.substring(0, from) + value.substring(to);
        if (filter.test(next)) {
            value = next;
            cursorPos = from;
            onValueChange(value);
        }
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93624_) {
            return false;
        }
        boolean inside = m_5953_(mouseX, mouseY);
        m_93692_(inside);
        // A click only sets focus and never moves the cursor, unlike Minecraft, which places the
        // cursor at the clicked character.
        return inside && button == 0;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) {
            return false;
        }
        switch (keyCode) {
            case KEY_BACKSPACE -> deleteChars(-1);
            case KEY_DELETE -> deleteChars(1);
            case KEY_LEFT -> cursorPos = Math.max(0, cursorPos - 1);
            case KEY_RIGHT -> cursorPos = Math.min(value.length(), cursorPos + 1);
            case KEY_HOME -> cursorPos = 0;
            case KEY_END -> cursorPos = value.length();
            // Selection, word movement and the Ctrl shortcuts for copy, cut, paste and select-all,
            // which Minecraft handles, fall through here and return false.
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // The section sign is accepted here, whereas Minecraft rejects it as a typed character.
        if (!canConsumeInput() || codePoint < 32 || codePoint == 127) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    /**
     * Draws nothing, while Minecraft draws the box, the text, the cursor and the hint.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
    }
}
