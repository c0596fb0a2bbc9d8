// Stand-in for DataFixerUpper: a result that holds a value or an error message.
package com.mojang.serialization;

import com.mojang.datafixers.util.Either;

public final class DataResult<R> {
    private final Either<R, PartialResult<R>> result;

    private DataResult(Either<R, PartialResult<R>> result) {
        this.result = result;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(Either.left(value));
    }

    public static <R> DataResult<R> error(java.util.function.Supplier<String> message) {
        return new DataResult<>(Either.right(new PartialResult<>(message)));
    }

    public Either<R, PartialResult<R>> get() {
        return result;
    }

    public static final class PartialResult<R> {
        private final java.util.function.Supplier<String> message;

        PartialResult(java.util.function.Supplier<String> message) {
            this.message = message;
        }

        public String message() {
            return message.get();
        }
    }
}
