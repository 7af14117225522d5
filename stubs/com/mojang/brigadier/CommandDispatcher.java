// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a command line and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new LinkedHashMap<>());
        if (parse.error != null) {
            throw parse.error;
        }
        if (parse.node == root || parse.node.getCommand() == null) {
            throw new CommandSyntaxException(new LiteralMessage("Unknown or incomplete command, see below for error"), input, input.length());
        }
        return parse.node.getCommand().run(new CommandContext<>(source, input, parse.arguments));
    }

    private static final class Parse<S> {
        private final CommandNode<S> node;
        private final Map<String, Object> arguments;
        private final CommandSyntaxException error;
        private final int cursor;

        private Parse(CommandNode<S> node, Map<String, Object> arguments, CommandSyntaxException error, int cursor) {
            this.node = node;
            this.arguments = arguments;
            this.error = error;
            this.cursor = cursor;
        }
    }

    private Parse<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments) {
        if (!reader.canRead()) {
            return new Parse<>(node, arguments, null, reader.getCursor());
        }
        int start = reader.getCursor();
        if (node != root) {
            if (reader.peek() != ' ') {
                return new Parse<>(node, arguments, reader.error("Expected whitespace to end one argument, but found trailing data"), start);
            }
            reader.skip();
        }
        int childStart = reader.getCursor();
        Parse<S> best = null;
        // Every usable child is tried in turn and the first full parse wins, whereas Brigadier,
        // when a literal matches the next word, tries only that literal.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(childStart);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            Parse<S> result;
            try {
                if (child.isLiteral()) {
                    String word = readWord(reader);
                    if (!word.equals(child.getName())) {
                        continue;
                    }
                } else {
                    childArguments.put(child.getName(), child.getType().parse(reader));
                }
                result = parse(child, reader, source, childArguments);
            } catch (CommandSyntaxException e) {
                result = new Parse<>(node, arguments, e, reader.getCursor());
            }
            if (result.error == null) {
                return result;
            }
            // The failure that read furthest is kept, where Brigadier throws a single failure's
            // exception only when exactly one child failed.
            if (best == null || result.cursor > best.cursor) {
                best = result;
            }
        }
        reader.setCursor(childStart);
        if (best != null) {
            return best;
        }
        String message = node == root ? "Unknown command" : "Incorrect argument for command";
        return new Parse<>(node, arguments, reader.error(message), childStart);
    }

    private static String readWord(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && reader.peek() != ' ') {
            reader.skip();
        }
        return reader.getString().substring(start, reader.getCursor());
    }
}
