// Stand-in for Forge's loader: a lifecycle event whose queued work runs right away.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }

    public <T> CompletableFuture<T> enqueueWork(java.util.function.Supplier<T> work) {
        return CompletableFuture.completedFuture(work.get());
    }
}
