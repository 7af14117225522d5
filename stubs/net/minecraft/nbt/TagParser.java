// Stand-in for Minecraft's TagParser: reads SNBT text into NBT tags.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;

public class TagParser {
    private static final Pattern DOUBLE_PLAIN = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String text) throws CommandSyntaxException {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos < text.length()) {
            throw parser.error("Unexpected trailing data");
        }
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(Component.m_237113_(message), text, pos);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean peekIs(char c) {
        skipWhitespace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peekIs(c)) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        while (!peekIs('}')) {
            String key = readKey();
            expect(':');
            tag.m_128365_(key, readValue());
            if (!peekIs(',')) {
                break;
            }
            pos++;
        }
        expect('}');
        return tag;
    }

    private String readKey() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= text.length()) {
            throw error("Expected key");
        }
        char c = text.charAt(pos);
        String key = c == '"' || c == '\'' ? readQuoted() : readUnquoted();
        if (key.isEmpty()) {
            throw error("Expected key");
        }
        return key;
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder sb = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            // A backslash escapes any following character here, while Minecraft's parser accepts
            // only an escaped backslash or the closing quote and rejects other escapes.
            if (c == '\\' && pos < text.length()) {
                sb.append(text.charAt(pos++));
            } else if (c == quote) {
                return sb.toString();
            } else {
                sb.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+')) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos);
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= text.length()) {
            throw error("Expected value");
        }
        char c = text.charAt(pos);
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            return readList();
        }
        if (c == '"' || c == '\'') {
            return StringTag.m_129297_(readQuoted());
        }
        String word = readUnquoted();
        if (word.isEmpty()) {
            throw error("Expected value");
        }
        return typed(word);
    }

    private static Tag typed(String word) {
        try {
            String body = word.substring(0, word.length() - 1);
            if (FLOAT.matcher(word).matches()) {
                return FloatTag.m_128566_(Float.parseFloat(body));
            }
            if (BYTE.matcher(word).matches()) {
                return ByteTag.m_128266_(Byte.parseByte(body));
            }
            if (LONG.matcher(word).matches()) {
                return LongTag.m_128882_(Long.parseLong(body));
            }
            if (SHORT.matcher(word).matches()) {
                return ShortTag.m_129258_(Short.parseShort(body));
            }
            if (INT.matcher(word).matches()) {
                return IntTag.m_128679_(Integer.parseInt(word));
            }
            if (DOUBLE.matcher(word).matches()) {
                return DoubleTag.m_128500_(Double.parseDouble(body));
            }
            if (DOUBLE_PLAIN.matcher(word).matches()) {
                return DoubleTag.m_128500_(Double.parseDouble(word));
            }
        } catch (NumberFormatException ignored) {
            return StringTag.m_129297_(word);
        }
        if (word.equalsIgnoreCase("true")) {
            return ByteTag.m_128266_((byte) 1);
        }
        if (word.equalsIgnoreCase("false")) {
            return ByteTag.m_128266_((byte) 0);
        }
        return StringTag.m_129297_(word);
    }

    private Tag readList() throws CommandSyntaxException {
        expect('[');
        // Only int arrays are read here, and a B or L prefix raises an error, while Minecraft's
        // parser also reads byte and long arrays.
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';') {
            char kind = text.charAt(pos);
            if (kind != 'I') {
                throw error("Unsupported array type '" + kind + "'");
            }
            pos += 2;
            List<Integer> values = new ArrayList<>();
            while (!peekIs(']')) {
                if (!(readValue() instanceof IntTag value)) {
                    throw error("Expected an int in an int array");
                }
                values.add(value.m_7047_());
                if (!peekIs(',')) {
                    break;
                }
                pos++;
            }
            expect(']');
            return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        while (!peekIs(']')) {
            try {
                list.add(readValue());
            } catch (UnsupportedOperationException e) {
                throw error("Mixed types in a list");
            }
            if (!peekIs(',')) {
                break;
            }
            pos++;
        }
        expect(']');
        return list;
    }
}
