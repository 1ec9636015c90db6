/*
 * Records the used fraction of total memory in the booster's startProgress, then starts
 * MemoryBooster.boost with that booster as the listener that receives the result.
 */
package com.we.launcher;

import unnamed.MemoryBooster;

final class Booster$3 implements Runnable {
    final Booster booster;

    Booster$3(Booster booster) {
        this.booster = booster;
    }

    public final void run() {
        booster.startProgress = (MemoryBooster.getTotalMemory() - MemoryBooster.getAvailableMemory(booster.getContext()) * 1.0f) / MemoryBooster.getTotalMemory();
        MemoryBooster.boost(booster.getContext(), booster);
    }
}
