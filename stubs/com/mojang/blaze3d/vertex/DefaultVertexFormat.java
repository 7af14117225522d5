// Stand-in for Minecraft's DefaultVertexFormat: the standard vertex formats.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat f_85811_ = new VertexFormat("BLOCK");
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
    public static final VertexFormat f_85819_ = new VertexFormat("POSITION_TEX_COLOR");

    private DefaultVertexFormat() {
    }
}
