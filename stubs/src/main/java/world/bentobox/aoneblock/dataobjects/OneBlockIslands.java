package world.bentobox.aoneblock.dataobjects;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import world.bentobox.aoneblock.oneblocks.OneBlockObject;

/** Stand-in for AOneBlock's per-island data: the queue of coming blocks and mobs. */
public class OneBlockIslands {
    private final Queue<OneBlockObject> queue = new ConcurrentLinkedQueue<>();

    public Queue<OneBlockObject> getQueue() { return queue; }
}
