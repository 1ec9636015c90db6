package com.tonicartos.superslim;

/** STAND-IN (see LayoutManager): the linear section kind. */
public final class LinearSectionHelper {
    public static final int defaultMode = 1;

    private LinearSectionHelper() {
    }
}
