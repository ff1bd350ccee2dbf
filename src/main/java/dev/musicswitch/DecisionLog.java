/*
 * Keeps running counters and a bounded window of the most recently served music and record files,
 * and forwards a one-line description of each event to a replaceable sink.
 * SwitchingResourceFactory calls record, BattleMusicGate calls battleBlocked, and the /musicmode
 * debug command reads summary. Counters are atomic and the window is guarded by locking the deque,
 * so recording on loader threads and reading from the command do not interfere.
 */
package dev.musicswitch;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

/**
 * Records and reports what the resource hook decided for each music/record file it served.
 *
 * <p>Populated by {@link SwitchingResourceFactory}. Used both for the {@code /musicmode debug} output and
 * the optional real-time feed; the summary lists each track's original pack, the served pack, and the
 * outcome.
 */
public final class DecisionLog {
    /** Max entries kept for the summary. */
    public static final int MAX_ENTRIES = 12;

    /** One music/record file the active manager served. */
    public record Entry(String path, MusicMode mode, String originalPack, String servedPack,
                        boolean originalIsPokemon, String stack) {
        /** A short label describing what happened to this track. */
        public String outcome() {
            // Pokemon mode never consults the resolver, so this case is checked first, whatever
            // the packs are.
            if (mode == MusicMode.POKEMON) {
                return "POKEMON-MODE (untouched)";
            }
            if (!originalIsPokemon) {
                return "NOT-A-POKEMON-PACK (pack id not matched by pokemonPacks)";
            }
            // Equal pack ids mean the resolver found no non-Pokemon copy in the stack and kept the
            // original.
            return originalPack.equals(servedPack) ? "KEPT-POKEMON (no non-Pokemon copy found)"
                    : "REDIRECTED";
        }

        /** The last folder and file name of the resource path, for compact display. */
        public String shortPath() {
            // For "minecraft:sounds/music/game/calm1.ogg", i is the last slash and j the one
            // before it, giving "game/calm1.ogg". With one slash or none, j is -1 and the whole
            // path is returned.
            int i = path.lastIndexOf('/');
            int j = i > 0 ? path.lastIndexOf('/', i - 1) : -1;
            return path.substring(j + 1);
        }
    }

    private static final Deque<Entry> RECENT = new ArrayDeque<>();

    private static final AtomicInteger LOADERS_WRAPPED = new AtomicInteger();

    /**
     * OPENS counts every recorded entry. REDIRECTED and KEPT_POKEMON count only Vanilla-mode
     * entries whose original came from a Pokemon pack, so their sum can be below OPENS.
     */
    private static final AtomicInteger OPENS = new AtomicInteger();

    private static final AtomicInteger REDIRECTED = new AtomicInteger();

    private static final AtomicInteger KEPT_POKEMON = new AtomicInteger();

    private static final AtomicInteger BATTLE_BLOCKED = new AtomicInteger();

    /** Real-time sink (set when {@code debugLogging} is enabled); a no-op keeps the log summary-only. */
    private static volatile Consumer<String> sink = s -> {
    };

    private DecisionLog() {
    }

    public static void setSink(Consumer<String> consumer) {
        // A null consumer resets the sink to the no-op; MusicSwitch.init passes null when
        // debugLogging is off.
        sink = consumer == null ? s -> {
        } : consumer;
    }

    /** Records that a {@code SoundLoader} was wrapped. Informational only; does not affect the summary lines. */
    public static void loaderWrapped(String factoryClass) {
        int n = LOADERS_WRAPPED.incrementAndGet();
        sink.accept("Wrapped SoundLoader #" + n + " (underlying factory: " + factoryClass + ")");
    }

    /** Records that a Cobblemon battle music track was cancelled (see {@link BattleMusicGate}). */
    public static void battleBlocked() {
        int n = BATTLE_BLOCKED.incrementAndGet();
        sink.accept("Blocked Cobblemon battle music instance #" + n);
    }

    /** Records a resource the active manager served. */
    public static void record(Entry entry) {
        OPENS.incrementAndGet();
        // This uses the same split as outcome(): equal packs count as kept, and different packs
        // count as redirected.
        if (entry.mode() == MusicMode.VANILLA && entry.originalIsPokemon()) {
            if (entry.originalPack().equals(entry.servedPack())) {
                KEPT_POKEMON.incrementAndGet();
            } else {
                REDIRECTED.incrementAndGet();
            }
        }
        synchronized (RECENT) {
            // Oldest entries are dropped from the front, so at most MAX_ENTRIES remain; the 13th
            // record evicts the first.
            RECENT.addLast(entry);
            while (RECENT.size() > MAX_ENTRIES) {
                RECENT.removeFirst();
            }
        }
        // The sink is called outside the lock, so a slow sink never delays summary readers.
        sink.accept("open " + entry.path() + " | mode=" + entry.mode().id()
                + " | original=" + entry.originalPack()
                + " | served=" + entry.servedPack()
                + " | " + entry.outcome()
                + " | stack=" + entry.stack());
    }

    /** A concise report: the counters, then one line per recently served track. */
    public static List<String> summary(MusicMode mode) {
        List<String> lines = new ArrayList<>();
        lines.add("Mode=" + mode.id()
                + "  loadersWrapped=" + LOADERS_WRAPPED.get()
                + "  musicFilesOpened=" + OPENS.get()
                + "  redirected=" + REDIRECTED.get()
                + "  keptPokemon=" + KEPT_POKEMON.get()
                + "  battleBlocked=" + BATTLE_BLOCKED.get());
        synchronized (RECENT) {
            if (RECENT.isEmpty()) {
                lines.add("No music/record file has been opened yet. Let a track play, then run this again.");
            }
            // Entries print oldest first, which is the deque's iteration order.
            for (Entry e : RECENT) {
                lines.add(e.shortPath() + " [" + e.outcome() + "] " + e.originalPack() + " -> " + e.servedPack());
            }
        }
        return lines;
    }

    /** Clears all state. Test-only. */
    static void resetForTests() {
        synchronized (RECENT) {
            RECENT.clear();
        }
        LOADERS_WRAPPED.set(0);
        OPENS.set(0);
        REDIRECTED.set(0);
        KEPT_POKEMON.set(0);
        BATTLE_BLOCKED.set(0);
    }
}
