// Stand-in for the game client: the one client, its player and server entry, and its thread.
package net.minecraft;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    /** The player, or null before joining. */
    public volatile class_1657 field_1724;
    /** The server entry, or null in singleplayer; set by the host. */
    public volatile class_642 serverEntry;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    /** When the last task ran, for the console host. */
    public volatile long lastTaskNanos;

    /** Runs the task on the client thread: here, one task at a time. */
    public synchronized void execute(Runnable task) {
        // Runs on the caller; the game queues off-thread calls.
        task.run();
        lastTaskNanos = System.nanoTime();
    }
}
