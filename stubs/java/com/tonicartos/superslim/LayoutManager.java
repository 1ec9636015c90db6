package com.tonicartos.superslim;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * STAND-IN for the SuperSLiM sectioned layout manager, which no registry serves: its linear sections
 * laid out as one vertical list, header rows included. Only the members the app calls, under the
 * names it calls them by.
 */
public class LayoutManager extends LinearLayoutManager {
    public LayoutManager(Context context) {
        super(context);
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        /** Header row; header shown inline. */
        public boolean h;
        public boolean g;
        /** The section's layout kind. */
        public int j;
        /** Adapter position of the section's first row (its header). */
        public int k;

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public static LayoutParams b(ViewGroup.LayoutParams source) {
            return source instanceof LayoutParams ? (LayoutParams) source : new LayoutParams(source);
        }

        /** Thrown for a section without a first position. */
        public class a extends RuntimeException {
        }
    }
}
