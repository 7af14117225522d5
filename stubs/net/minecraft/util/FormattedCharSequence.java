// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text (asString gives its characters).
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = () -> "";

    String asString();
}
