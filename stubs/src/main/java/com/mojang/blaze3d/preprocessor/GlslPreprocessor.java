// Stand-in for Blaze3D: expands #moj_import lines of a shader source through applyImport.
package com.mojang.blaze3d.preprocessor;

import java.util.ArrayList;
import java.util.List;

public abstract class GlslPreprocessor {
    public List<String> m_166461_(String source) {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String line : source.split("\n", -1)) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#moj_import") && trimmed.length() > "#moj_import".length() + 2) {
                String target = trimmed.substring("#moj_import".length()).trim();
                String imported = m_142138_(target.startsWith("\""), target.substring(1, target.length() - 1));
                if (imported != null) {
                    // No #line directives go between parts here, unlike Minecraft's preprocessor,
                    // which adds them to keep source line numbers.
                    parts.add(current.toString());
                    current.setLength(0);
                    parts.addAll(m_166461_(imported));
                    continue;
                }
            }
            current.append(line).append('\n');
        }
        parts.add(current.toString());
        return parts;
    }

    public abstract String m_142138_(boolean relative, String name);
}
