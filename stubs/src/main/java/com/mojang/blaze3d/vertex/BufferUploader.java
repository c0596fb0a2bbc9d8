// Stand-in for Blaze3D: would upload and draw a finished buffer; the stand-in host draws nothing.
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
