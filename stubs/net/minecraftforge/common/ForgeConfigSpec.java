// Stand-in for Forge's ForgeConfigSpec: typed config values kept in a TOML file (night-config).
package net.minecraftforge.common;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ForgeConfigSpec {
    private final List<ConfigValue<?>> values;
    private final List<SectionComment> sectionComments;
    private CommentedFileConfig config;

    private ForgeConfigSpec(List<ConfigValue<?>> values, List<SectionComment> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    private record SectionComment(List<String> path, String comment) {
    }

    public boolean isLoaded() {
        return config != null;
    }

    // Reads the TOML file, writing the defaults first when it is absent and correcting missing or invalid entries.
    public void load(Path file) {
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
        } catch (java.io.IOException e) {
            throw new RuntimeException("Cannot create config folder for " + file, e);
        }
        boolean existed = Files.exists(file);
        CommentedFileConfig fileConfig = CommentedFileConfig.builder(file).sync().preserveInsertionOrder().build();
        if (existed) {
            fileConfig.load();
        }
        boolean changed = !existed;
        for (SectionComment section : sectionComments) {
            fileConfig.setComment(section.path(), section.comment());
        }
        for (ConfigValue<?> value : values) {
            Object raw = fileConfig.get(value.path);
            Object corrected = value.correct(raw);
            if (raw == null || !corrected.equals(raw)) {
                fileConfig.set(value.path, corrected);
                changed = true;
            }
            if (value.comment != null) {
                fileConfig.setComment(value.path, value.comment);
            }
        }
        config = fileConfig;
        if (changed) {
            save();
        }
    }

    public void save() {
        if (config != null) {
            config.save();
        }
    }

    public static class Builder {
        private final List<String> currentPath = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final List<SectionComment> sectionComments = new ArrayList<>();
        private String pendingComment;

        public Builder comment(String... lines) {
            pendingComment = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            currentPath.add(name);
            if (pendingComment != null) {
                sectionComments.add(new SectionComment(List.copyOf(currentPath), pendingComment));
                pendingComment = null;
            }
            return this;
        }

        public Builder pop() {
            currentPath.remove(currentPath.size() - 1);
            return this;
        }

        private <V extends ConfigValue<?>> V add(V value) {
            values.add(value);
            pendingComment = null;
            return value;
        }

        private List<String> pathOf(String name) {
            List<String> path = new ArrayList<>(currentPath);
            path.add(name);
            return List.copyOf(path);
        }

        public <T> ConfigValue<T> define(String name, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return add(new ConfigValue<>(this, pathOf(name), defaultValue, raw -> type.isInstance(raw) ? raw : defaultValue));
        }

        public BooleanValue define(String name, boolean defaultValue) {
            return add(new BooleanValue(this, pathOf(name), defaultValue));
        }

        public IntValue defineInRange(String name, int defaultValue, int min, int max) {
            return add(new IntValue(this, pathOf(name), defaultValue, min, max));
        }

        public LongValue defineInRange(String name, long defaultValue, long min, long max) {
            return add(new LongValue(this, pathOf(name), defaultValue, min, max));
        }

        public DoubleValue defineInRange(String name, double defaultValue, double min, double max) {
            return add(new DoubleValue(this, pathOf(name), defaultValue, min, max));
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> defaultValue, Predicate<Object> elementValidator) {
            List<? extends T> copy = List.copyOf(defaultValue);
            return add(new ConfigValue<List<? extends T>>(this, pathOf(name), copy, raw -> {
                // Forge's defineList replaces an empty list with the default (defineListAllowEmpty
                // exists to keep it); this corrector keeps an empty list, including one left after
                // filtering out every element.
                if (!(raw instanceof List<?> list)) {
                    return copy;
                }
                List<Object> kept = new ArrayList<>();
                for (Object element : list) {
                    if (elementValidator.test(element)) {
                        kept.add(element);
                    }
                }
                return kept;
            }));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(List.copyOf(values), List.copyOf(sectionComments));
            for (ConfigValue<?> value : values) {
                value.spec = spec;
            }
            return spec;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        final T defaultValue;
        final String comment;
        private final Function<Object, Object> corrector;
        ForgeConfigSpec spec;

        ConfigValue(Builder builder, List<String> path, T defaultValue, Function<Object, Object> corrector) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = builder.pendingComment;
            this.corrector = corrector;
        }

        Object correct(Object raw) {
            return raw == null ? defaultValue : corrector.apply(raw);
        }

        public List<String> getPath() {
            return path;
        }

        public T getDefault() {
            return defaultValue;
        }

        @SuppressWarnings("unchecked")
        public T get() {
            // Forge throws an IllegalStateException when a value is read before its config is
            // loaded; this stub returns the default instead, so reads made too early pass
            // silently.
            if (spec == null || spec.config == null) {
                return defaultValue;
            }
            Object raw = spec.config.get(path);
            return convert(raw == null ? defaultValue : raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public void set(T value) {
            // Forge fails when set is called before loading; here the call is dropped without
            // error and the value stays unchanged.
            if (spec != null && spec.config != null) {
                spec.config.set(path, value);
            }
        }

        public void save() {
            if (spec != null) {
                spec.save();
            }
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(Builder builder, List<String> path, boolean defaultValue) {
            super(builder, path, defaultValue, raw -> raw instanceof Boolean ? raw : defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(Builder builder, List<String> path, int defaultValue, int min, int max) {
            super(builder, path, defaultValue,
                    raw -> raw instanceof Number n ? (Object) Math.max(min, Math.min(max, n.intValue())) : defaultValue);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(Builder builder, List<String> path, long defaultValue, long min, long max) {
            super(builder, path, defaultValue,
                    raw -> raw instanceof Number n ? (Object) Math.max(min, Math.min(max, n.longValue())) : defaultValue);
        }

        @Override
        Long convert(Object raw) {
            return ((Number) raw).longValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(Builder builder, List<String> path, double defaultValue, double min, double max) {
            super(builder, path, defaultValue,
                    raw -> raw instanceof Number n ? (Object) Math.max(min, Math.min(max, n.doubleValue())) : defaultValue);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
