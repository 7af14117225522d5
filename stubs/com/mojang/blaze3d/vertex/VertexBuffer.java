// Stand-in for Minecraft's VertexBuffer: a GPU vertex buffer; keeps the uploaded vertex count, draws nothing.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    private final Usage usage;
    private int vertexCount;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public void m_85921_() {
    }

    public static void m_85931_() {
    }

    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        if (closed) {
            throw new IllegalStateException("VertexBuffer is closed");
        }
        vertexCount = buffer.vertexCount();
    }

    /**
     * Draws nothing in this stub and ignores its matrices and shader, unlike Minecraft, which
     * binds the shader and issues the draw call.
     */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
    }

    @Override
    public void close() {
        closed = true;
        vertexCount = 0;
    }

    public enum Usage {
        STATIC,
        DYNAMIC
    }
}
