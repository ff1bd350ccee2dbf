/*
 * Stand-in for Brigadier's LiteralArgumentBuilder: a literal word, what it runs, and the literals
 * that may follow it. The stand-in keeps the built tree in the builders themselves.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LiteralArgumentBuilder<S> {
    private final String literal;

    private final Map<String, LiteralArgumentBuilder<S>> children = new LinkedHashMap<>();

    private Command<S> command;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    public LiteralArgumentBuilder<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public LiteralArgumentBuilder<S> then(LiteralArgumentBuilder<S> child) {
        children.put(child.literal, child);
        return this;
    }

    public String getLiteral() {
        return literal;
    }

    public LiteralArgumentBuilder<S> child(String word) {
        return children.get(word);
    }

    public Command<S> getCommand() {
        return command;
    }
}
