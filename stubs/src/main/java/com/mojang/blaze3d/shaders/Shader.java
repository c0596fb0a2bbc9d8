// Stand-in for Blaze3D: a linked shader program, known by its id.
package com.mojang.blaze3d.shaders;

public interface Shader {
    int m_108943_();
}
