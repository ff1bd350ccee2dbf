/*
 * Stand-in for Minecraft's Text: a literal, or a translation key with arguments rendered from the
 * lang table the host fills from the en_us.json files.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    private static final Map<String, String> LANG = new HashMap<>();

    private final String text;

    private final Object[] args;

    private class_2561(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal, null);
    }

    public static class_2561 method_43471(String key) {
        return new class_2561(key, new Object[0]);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args);
    }

    public static void addTranslations(Map<String, String> translations) {
        LANG.putAll(translations);
    }

    /** The rendered text; a key with no translation renders as itself. */
    public String getString() {
        if (args == null) {
            return text;
        }
        Object[] rendered = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            rendered[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        }
        return String.format(LANG.getOrDefault(text, text), rendered);
    }

    @Override
    public String toString() {
        return getString();
    }
}
