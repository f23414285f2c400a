// Stand-in for Brigadier (the command library): a list of suggestion texts.
package com.mojang.brigadier.suggestion;

import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<String> texts;

    Suggestions(List<String> texts) {
        this.texts = List.copyOf(texts);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    public List<String> getList() {
        return texts;
    }
}
