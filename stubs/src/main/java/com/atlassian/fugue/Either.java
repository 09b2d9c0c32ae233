// Stand-in for the host's API: a result that is either an error (left) or a value (right).
package com.atlassian.fugue;

public final class Either<L, R> {
    private final L left;
    private final R right;

    private Either(L left, R right) {
        this.left = left;
        this.right = right;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value);
    }

    public boolean isLeft() {
        return left != null;
    }

    public boolean isRight() {
        return left == null;
    }

    public Option<L> left() {
        return Option.option(left);
    }

    public Option<R> right() {
        return Option.option(right);
    }
}
