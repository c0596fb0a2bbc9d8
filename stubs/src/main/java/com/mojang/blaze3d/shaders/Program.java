// Stand-in for Blaze3D: one compiled shader stage; compiling reads and preprocesses the source and hands out an id, no GL.
package com.mojang.blaze3d.shaders;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import com.mojang.blaze3d.preprocessor.GlslPreprocessor;

public class Program {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final Type type;
    private final int id;
    private final String name;

    protected Program(Type type, int id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }

    public static Program m_166604_(Type type, String name, InputStream input, String packName,
                                    GlslPreprocessor preprocessor) throws IOException {
        return new Program(type, m_166612_(type, name, input, packName, preprocessor), name);
    }

    protected static int m_166612_(Type type, String name, InputStream input, String packName,
                                   GlslPreprocessor preprocessor) throws IOException {
        String source = new String(input.readAllBytes(), StandardCharsets.UTF_8);
        // The result is discarded and no GL shader is compiled; Minecraft compiles it and throws
        // on errors.
        preprocessor.m_166461_(source);
        return IDS.incrementAndGet();
    }

    public enum Type {
        VERTEX,
        FRAGMENT
    }
}
