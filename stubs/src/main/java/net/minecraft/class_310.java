/*
 * Stand-in for Minecraft's MinecraftClient: owns the resource manager, the sound manager, the
 * music tracker and the toast manager, and queues tasks handed to it from other threads until the
 * host runs them on the client thread.
 */
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class class_310 {
    private static class_310 instance;

    private final Thread thread = Thread.currentThread();

    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private final class_3300 resourceManager;

    private final class_1144 soundManager;

    private final class_1142 musicTracker = new class_1142();

    private final class_374 toastManager = new class_374();

    /** Creates the client on the calling thread, which becomes the client thread. */
    public class_310(class_3300 resourceManager) {
        this.resourceManager = resourceManager;
        this.soundManager = new class_1144(resourceManager);
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued tasks, as the client does at the start of each tick. */
    public void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1142 method_1538() {
        return musicTracker;
    }

    public class_374 method_1566() {
        return toastManager;
    }
}
