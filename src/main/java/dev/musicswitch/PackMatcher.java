/*
 * Matches resource-pack ids against the glob lists of the config. Each glob is turned into a
 * regular expression once, at construction: '*' stands for any run of characters, '?' for exactly
 * one, and everything else is literal and case-sensitive. An id matches when the whole of it
 * matches one glob.
 */
package dev.musicswitch;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** A predicate over resource-pack ids, built from a list of globs such as {@code *PokeDiscs*}. */
public final class PackMatcher {
    private final List<Pattern> patterns = new ArrayList<>();

    /** @param globs the globs to match; a null list, or a null entry in it, matches nothing */
    public PackMatcher(List<String> globs) {
        if (globs == null) {
            return;
        }
        for (String glob : globs) {
            if (glob != null) {
                patterns.add(compile(glob));
            }
        }
    }

    /** True when the whole of {@code packId} matches one of the globs. */
    public boolean matches(String packId) {
        for (Pattern pattern : patterns) {
            if (pattern.matcher(packId).matches()) {
                return true;
            }
        }
        return false;
    }

    private static Pattern compile(String glob) {
        StringBuilder regex = new StringBuilder();
        for (char c : glob.toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        // DOTALL lets the wildcards cross line breaks too, so they stand for any character.
        return Pattern.compile(regex.toString(), Pattern.DOTALL);
    }
}
