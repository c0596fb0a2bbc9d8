// Stand-in for Blaze3D: how translucent vertices are sorted; only the orthographic-Z sorting is named.
package com.mojang.blaze3d.vertex;

public interface VertexSorting {
    VertexSorting f_276633_ = new VertexSorting() { };
}
