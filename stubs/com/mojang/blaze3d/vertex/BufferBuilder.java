// Stand-in for Minecraft's BufferBuilder: collects vertices as a count; nothing reaches a GPU.
package com.mojang.blaze3d.vertex;

public class BufferBuilder extends DefaultedVertexConsumer {
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertexCount;

    /**
     * The capacity is ignored, and no byte buffer is allocated.
     */
    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        this.building = true;
        this.mode = mode;
        this.format = format;
        this.vertexCount = 0;
    }

    public boolean m_85732_() {
        return building;
    }

    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        building = false;
        return new RenderedBuffer(mode, format, vertexCount);
    }

    public void m_85729_() {
        vertexCount = 0;
    }

    public void m_85730_() {
        building = false;
        vertexCount = 0;
    }

    /**
     * These attribute setters discard their values; the game writes them into the buffer.
     */
    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    /**
     * Only counts the vertex; no vertex data is stored.
     */
    @Override
    public void m_5752_() {
        vertexCount++;
    }

    public static class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final int vertexCount;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, int vertexCount) {
            this.mode = mode;
            this.format = format;
            this.vertexCount = vertexCount;
        }

        public int vertexCount() {
            return vertexCount;
        }
    }
}
