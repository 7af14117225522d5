// Stand-in for Forge's ParallelDispatchEvent: a loading-stage event whose enqueued work runs after all listeners.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private record Work(Runnable runnable, CompletableFuture<Void> done) {
    }

    private final List<Work> work = new ArrayList<>();

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(new Work(runnable, done));
        return done;
    }

    // Called by the mod loader after posting the event: runs the enqueued work in order.
    public void runEnqueuedWork() {
        List<Work> pending = new ArrayList<>(work);
        work.clear();
        for (Work item : pending) {
            try {
                item.runnable().run();
                item.done().complete(null);
            } catch (RuntimeException e) {
                item.done().completeExceptionally(e);
                throw e;
            }
        }
    }
}
