// Stand-in for Forge: a config spec built in define order; the host writes it as a TOML file.
package net.minecraftforge.common;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Writes only the default values as TOML lines; unlike Forge, it never loads a file or corrects
 * values that fall outside their range.
 */
public class ForgeConfigSpec {
    private final List<String> lines;

    private ForgeConfigSpec(List<String> lines) {
        this.lines = lines;
    }

    public void write(Path file) throws IOException {
        Files.write(file, lines);
    }

    public static class Builder {
        private final List<String> lines = new ArrayList<>();
        private final List<String> path = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder push(String name) {
            if (!lines.isEmpty()) {
                lines.add("");
            }
            writeComment();
            path.add(name);
            lines.add(indent(path.size() - 1) + "[" + String.join(".", path) + "]");
            return this;
        }

        public Builder pop() {
            path.remove(path.size() - 1);
            return this;
        }

        public BooleanValue define(String key, boolean defaultValue) {
            writeEntry(key, String.valueOf(defaultValue), null);
            return new BooleanValue();
        }

        public ConfigValue<String> define(String key, String defaultValue) {
            writeEntry(key, "\"" + defaultValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\"", null);
            return new ConfigValue<>();
        }

        public IntValue defineInRange(String key, int defaultValue, int min, int max) {
            writeEntry(key, String.valueOf(defaultValue), min + " ~ " + max);
            return new IntValue();
        }

        public DoubleValue defineInRange(String key, double defaultValue, double min, double max) {
            writeEntry(key, String.valueOf(defaultValue), min + " ~ " + max);
            return new DoubleValue();
        }

        public <T> Pair<T, ForgeConfigSpec> configure(Function<Builder, T> consumer) {
            T config = consumer.apply(this);
            return Pair.of(config, new ForgeConfigSpec(new ArrayList<>(lines)));
        }

        private void writeEntry(String key, String value, String range) {
            writeComment();
            if (range != null) {
                lines.add(indent(path.size()) + "#Range: " + range);
            }
            lines.add(indent(path.size()) + key + " = " + value);
        }

        private void writeComment() {
            if (comment != null) {
                int depth = path.size();
                comment.lines().forEach(line -> lines.add(indent(depth) + "#" + line));
                comment = null;
            }
        }

        private static String indent(int depth) {
            return "\t".repeat(depth);
        }
    }

    /**
     * Holds nothing here, so there is no get(); in Forge a config value returns the loaded value
     * or its default.
     */
    public static class ConfigValue<T> {
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
    }

    public static class IntValue extends ConfigValue<Integer> {
    }

    public static class DoubleValue extends ConfigValue<Double> {
    }
}
