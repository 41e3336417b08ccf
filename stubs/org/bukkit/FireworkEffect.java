// Stand-in for the Bukkit API (no registry serves it): only the members the plugin and its libraries call.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FireworkEffect {
    public enum Type {
        BALL, BALL_LARGE, STAR, BURST, CREEPER
    }

    private final boolean flicker;
    private final List<Color> colors;
    private final Type type;

    FireworkEffect(boolean flicker, List<Color> colors, Type type) {
        this.flicker = flicker;
        this.colors = List.copyOf(colors);
        this.type = type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Type getType() {
        return type;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FireworkEffect f && f.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return type + (flicker ? " flicker " : " ") + colors.stream().map(c -> String.format("#%06X", c.asRGB())).toList();
    }

    public static final class Builder {
        private boolean flicker;
        private final List<Color> colors = new ArrayList<>();
        private Type type = Type.BALL;

        Builder() {
        }

        /**
         * A null type is stored as given here; Bukkit's builder rejects a null type with
         * IllegalArgumentException.
         */
        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder flicker(boolean flicker) {
            this.flicker = flicker;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        public Builder withColor(Color... colors) {
            this.colors.addAll(Arrays.asList(colors));
            return this;
        }

        /**
         * An element that is not a Color fails the cast with ClassCastException, where Bukkit's
         * builder throws IllegalArgumentException.
         */
        public Builder withColor(Iterable<?> colors) {
            for (Object c : colors) {
                this.colors.add((Color) c);
            }
            return this;
        }

        public FireworkEffect build() {
            if (colors.isEmpty()) {
                throw new IllegalStateException("Firework effect must have at least one color");
            }
            return new FireworkEffect(flicker, colors, type);
        }
    }
}
