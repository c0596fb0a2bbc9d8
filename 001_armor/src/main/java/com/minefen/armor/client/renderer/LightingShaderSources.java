/*
 * Rewrites GLSL sources as plain text so rendering writes an extra MinefenMaterial colour that
 * light shaders can read back. core patches vanilla rendertype_ shaders: the vertex stage copies
 * the vertexColor expression with lightmap samples replaced by vec4(1.0), and the fragment stage
 * multiplies that copy by the texture sample. embeddium does the same for the opaque block layer
 * with explicit output locations, and light swaps a fixed material formula for the captured albedo
 * whenever MinefenAlbedoEnabled is non-zero.
 */
package com.minefen.armor.client.renderer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Shader source patching that adds a material output and lets light shaders read it. */
public final class LightingShaderSources {
    private LightingShaderSources() {}

    private static final Pattern VERTEX =
            Pattern.compile("vertexColor\\s*=\\s*([^;]+);");
    private static final Pattern LIGHTMAP =
            Pattern.compile(
                    "minecraft_sample_lightmap\\(Sampler2,\\s*UV2\\)|"
                            + "texelFetch\\(Sampler2,\\s*UV2\\s*/\\s*16,\\s*0\\)");
    private static final Pattern MATERIAL =
            Pattern.compile(
                    "vec3\\s+material\\s*=\\s*vec3\\(0\\.22\\)\\s*"
                            + "\\+\\s*max\\(scene\\.rgb,\\s*vec3\\(0\\.0\\)\\)\\s*"
                            + "\\*\\s*0\\.50\\s*;");
    private static final Pattern MAIN =
            Pattern.compile("void\\s+main\\s*\\(\\s*\\)\\s*\\{");

    /**
     * Patches rendertype_ core shaders that use vertexColor and texCoord0 so they
     * also write the unlit material colour; other shaders pass through unchanged.
     */
    public static String core(final String id, final boolean vertex,
            String source) {
        // Strips the 10-character "minecraft:" prefix, so "minecraft:rendertype_solid" becomes
        // "rendertype_solid"; ids in other namespaces keep their prefix and fail the rendertype_
        // check.
        final String shader =
                id.startsWith("minecraft:") ? id.substring(10) : id;
        if (!shader.startsWith("rendertype_")
                || !source.contains("vertexColor")
                || !source.contains("texCoord0")) return source;
        if (vertex) {
            final Matcher matcher = VERTEX.matcher(source);
            if (!matcher.find()) return source;
            // Example: "vertexColor = Color * minecraft_sample_lightmap(Sampler2, UV2);" yields
            // MinefenVertexMaterial = Color * vec4(1.0), the vertex colour without lighting.
            final String expression = LIGHTMAP.matcher(matcher.group(1))
                    .replaceAll("vec4(1.0)");
            // String.replace rewrites every copy of the matched assignment text, not only the
            // first match.
            return source
                    .replace("out vec4 vertexColor;",
                            "out vec4 vertexColor;\n"
                                    + "out vec4 MinefenVertexMaterial;")
                    .replace(matcher.group(), matcher.group()
                            + "\n    MinefenVertexMaterial = " + expression + ";");
        }
        // Only fragment sources reach here, and both declarations must be present so the new
        // in/out pair matches the vertex stage's output.
        if (!source.contains("out vec4 fragColor;")
                || !source.contains("in vec4 vertexColor;")) return source;
        source = source
                .replace("in vec4 vertexColor;",
                        "in vec4 vertexColor;\n"
                                + "in vec4 MinefenVertexMaterial;")
                .replace("out vec4 fragColor;",
                        "out vec4 fragColor;\nout vec4 MinefenMaterial;");
        // The write goes before the last closing brace, so it lands inside main only when main
        // closes last in the source.
        final int end = source.lastIndexOf('}');
        if (end < 0) return source;
        // ColorModulator is multiplied in only when the shader declares it, matching the tint the
        // shader already applies to fragColor.
        final String modulation = source.contains("uniform vec4 ColorModulator;")
                ? " * ColorModulator" : "";
        return source.substring(0, end)
                + "\n    MinefenMaterial = texture(Sampler0, texCoord0) * "
                + "MinefenVertexMaterial" + modulation + ";\n"
                + source.substring(end);
    }

    /**
     * Adds a textured material output at the end of Embeddium's opaque block-layer
     * shader; other shaders pass through unchanged.
     */
    public static String embeddium(final String id, String source) {
        // Vertex and fragment sources of the opaque layer are told apart by their .vsh and .fsh
        // suffixes.
        if (!id.contains("blocks/block_layer_opaque")) return source;
        if (id.endsWith(".vsh")) {
            return source
                    .replace("out vec4 v_Color;",
                            "out vec4 v_Color;\n"
                                    + "out vec4 MinefenVertexMaterial;")
                    .replace("v_Color = _vert_color * "
                                    + "_sample_lightmap(u_LightTex, "
                                    + "_vert_tex_light_coord);",
                            "v_Color = _vert_color * "
                                    + "_sample_lightmap(u_LightTex, "
                                    + "_vert_tex_light_coord);\n"
                                    + "    MinefenVertexMaterial = _vert_color;");
        }
        // Sources with any other suffix pass through untouched.
        if (!id.endsWith(".fsh")) return source;
        // Explicit locations fix MinefenMaterial at location 1, which LightingMaterialBuffer
        // checks before letting a program write its capture texture.
        source = source
                .replace("in vec4 v_Color;",
                        "in vec4 v_Color;\n"
                                + "in vec4 MinefenVertexMaterial;")
                .replace("out vec4 fragColor;",
                        "layout(location=0) out vec4 fragColor;\n"
                                + "layout(location=1) out vec4 MinefenMaterial;");
        // USE_VANILLA_COLOR_FORMAT picks at compile time between multiplying the full colour and
        // scaling rgb by the vertex alpha.
        final int end = source.lastIndexOf('}');
        return source.substring(0, end)
                + "\n    MinefenMaterial = texture(u_BlockTex, v_TexCoord, "
                + "v_MaterialMipBias);\n"
                + "#ifdef USE_VANILLA_COLOR_FORMAT\n"
                + "    MinefenMaterial *= MinefenVertexMaterial;\n"
                + "#else\n"
                + "    MinefenMaterial.rgb *= MinefenVertexMaterial.rgb * "
                + "MinefenVertexMaterial.a;\n"
                + "#endif\n"
                + source.substring(end);
    }

    /** Lets a light shader use the captured albedo as its material colour when enabled. */
    public static String light(final String source) {
        // Source that already declares MinefenAlbedo is returned as is, so patching twice adds
        // nothing; both patterns must match before anything changes.
        if (source.contains("uniform sampler2D MinefenAlbedo")
                || !MATERIAL.matcher(source).find()
                || !MAIN.matcher(source).find()) return source;
        // The two uniforms are declared by rewriting the opening of main, so they appear just
        // before it.
        final String patched = MAIN.matcher(source).replaceFirst(""
                + "uniform sampler2D MinefenAlbedo;\n"
                + "uniform int MinefenAlbedoEnabled;\n"
                + "void main() {\n");
        // The formula is rewritten in a fixed form; with capture enabled and surface alpha above
        // 0.001, a captured pure red gives material (0.55, 0, 0) instead of 0.22 plus half the
        // scene colour.
        return MATERIAL.matcher(patched).replaceFirst(""
                + "vec3 material=vec3(0.22)+max(scene.rgb,vec3(0.0))*0.50;\n"
                + "if(MinefenAlbedoEnabled!=0) {\n"
                + "    vec4 surface=texture(MinefenAlbedo,uv);\n"
                + "    if(surface.a>0.001) material=surface.rgb*0.55;\n"
                + "}\n");
    }
}
