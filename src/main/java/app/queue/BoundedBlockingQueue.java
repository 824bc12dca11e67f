package app.queue;

import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.TimeUnit;

public class BoundedBlockingQueue<E> extends PriorityBlockingQueue<E> {

    // 最大阻塞数量
    public int capacity;

    /**
     * capacity must be at least 1. PriorityBlockingQueue is unbounded, so super(capacity) only
     * sizes the initial array. The limit comes from the size checks.
     */
    public BoundedBlockingQueue(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    @Override
    public boolean add(E e) {

        if (size() < capacity) {
            return super.add(e);
        } else {
            return false;
        }
    }

    @Override
    public synchronized boolean offer(E e) {
        // Synchronized, so the size check and the insert are one step; add and the timed offer
        // come here too.
        if (size() < capacity) {
            return super.offer(e);
        } else {
            return false;
        }
    }

    @Override
    public boolean offer(E e, long timeout, TimeUnit unit) {
        // Returns false at once when full instead of waiting for the timeout.
        if (size() < capacity) {
            return super.offer(e, timeout, unit);
        } else {
            return false;
        }
    }

}
