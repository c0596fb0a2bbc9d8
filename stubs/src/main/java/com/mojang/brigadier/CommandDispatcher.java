// Stand-in for Brigadier: the command tree, parsing words and arguments and running the matched node.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /** True when the first word names a command the source may use. */
    public boolean knows(String input, S source) {
        String first = input.split(" ", 2)[0];
        CommandNode<S> node = root.getChild(first);
        return node != null && node.canUse(source);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = parse(root, reader, source, arguments);
        // Brigadier reports an unknown command or a bad argument with the cursor position; this
        // stub throws one fixed message.
        if (node == null) {
            throw new SimpleCommandExceptionType(() -> "Unknown or incomplete command, see below for error").create();
        }
        return node.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /**
     * Depth first: the first usable child, in insertion order, whose subtree ends on a command
     * wins. Brigadier parses every child and keeps the best result.
     */
    private CommandNode<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!reader.canRead()) {
            return node.getCommand() != null ? node : null;
        }
        if (node != root) {
            if (reader.peek() != ' ') {
                return null;
            }
            reader.skip();
        }
        int start = reader.getCursor();
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> attempt = new HashMap<>(arguments);
            try {
                if (child instanceof LiteralCommandNode<S> literal) {
                    String word = reader.readUnquotedString();
                    if (!word.equals(literal.getLiteral())) {
                        continue;
                    }
                } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                    attempt.put(argument.getName(), argument.getType().parse(reader));
                }
            } catch (CommandSyntaxException e) {
                failure = e;
                continue;
            }
            CommandNode<S> found = parse(child, reader, source, attempt);
            if (found != null) {
                arguments.putAll(attempt);
                return found;
            }
        }
        if (failure != null) {
            throw failure;
        }
        return null;
    }
}
