// Stand-in for Minecraft: general helpers; here the memoizing of functions.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;
import java.util.function.Function;

public final class Util {
    private Util() {
    }

    /** A function that computes each result once per argument and then gives the same result back. */
    public static <T, R> Function<T, R> m_143827_(Function<T, R> function) {
        Map<T, R> cache = new ConcurrentHashMap<>();
        return argument -> cache.computeIfAbsent(argument, function);
    }

    /** The same for a function of two arguments. */
    public static <T, U, R> BiFunction<T, U, R> m_143821_(BiFunction<T, U, R> function) {
        Map<List<Object>, R> cache = new ConcurrentHashMap<>();
        return (first, second) -> cache.computeIfAbsent(List.of(first, second), key -> function.apply(first, second));
    }
}
