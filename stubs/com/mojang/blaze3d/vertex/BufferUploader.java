// Stand-in for Minecraft's BufferUploader: GPU upload and draw of built buffers; a no-op.
package com.mojang.blaze3d.vertex;

public final class BufferUploader {
    private BufferUploader() {
    }

    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
