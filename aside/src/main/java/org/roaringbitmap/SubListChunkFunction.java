package org.roaringbitmap;

import java.util.List;
import java.util.function.IntFunction;

/**
 * Chunk i holds chunkSize items, plus one if i < extra. For example, 10 items with chunkSize = 3 and
 * extra = 1 give [0,4), [4,7), [7,10). Both kinds compute the same bounds, and subList returns views
 * of list.
 */
public final class SubListChunkFunction implements IntFunction
{

    public final int kind;
    public final List          list;
    public final int chunkSize;
    public final int extra;

    public SubListChunkFunction(List list, int chunkSize, int extra, int kind) {
        this.kind = kind;
        this.list = list;
        this.chunkSize = chunkSize;
        this.extra = extra;
    }

    @Override
    public final Object apply(int i) {
        switch (kind) {
            case 0: {
                // With i = 2 in the class example, start is 6 + 1 = 7 and end is 9 + 1 = 10.
                // subList throws IndexOutOfBoundsException if the end passes list.size().
                return this.list.subList((chunkSize * i) + Math.min(i, extra), (chunkSize * (i + 1)) + Math.min(i + 1, extra));
            }
            default: {
                return this.list.subList((chunkSize * i) + Math.min(i, extra), (chunkSize * (i + 1)) + Math.min(i + 1, extra));
            }
        }
    }
}
