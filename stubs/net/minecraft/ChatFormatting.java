// Stand-in for Minecraft's ChatFormatting: chat colours (styling only; plain text is unaffected).
package net.minecraft;

public enum ChatFormatting {
    DARK_AQUA('3'),
    DARK_GRAY('8'),
    GRAY('7'),
    GREEN('a'),
    AQUA('b'),
    RED('c'),
    YELLOW('e'),
    GOLD('6'),
    WHITE('f');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
