/*
 * Subclasses supply run(). The index is fixed at construction and read through the final getIndex.
 */
package com.garvozo.perspective.data;

/**
 * A task that carries an index.
 */
public abstract class IndexedTask {
    private final int index;

    public IndexedTask(int index) {
        this.index = index;
    }

    public abstract void run();

    public final int getIndex() {
        return this.index;
    }
}
