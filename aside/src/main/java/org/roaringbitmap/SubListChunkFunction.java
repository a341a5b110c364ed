package org.roaringbitmap;

import java.util.List;
import java.util.function.IntFunction;

/**
 * Chunk i holds c items, plus one if i < d. For example, 10 items with c = 3 and d = 1 give [0,4),
 * [4,7), [7,10). Both kinds compute the same bounds, and subList returns views of b.
 */
public final class a_2 implements IntFunction
{

    public final int a;
    public final List          b;
    public final int c;
    public final int d;

    public a_2(List list, int chunkSize, int extra, int kind) {
        this.a = kind;
        this.b = list;
        this.c = chunkSize;
        this.d = extra;
    }

    @Override
    public final Object apply(int i) {
        switch (a) {
            case 0: {
                int chunkSize = this.c;
                int extra = this.d;
                return this.b.subList((chunkSize * i) + Math.min(i, extra), (chunkSize * (i + 1)) + Math.min(i + 1, extra));
            }
            default: {
                int chunkSize = this.c;
                int extra = this.d;
                return this.b.subList((chunkSize * i) + Math.min(i, extra), (chunkSize * (i + 1)) + Math.min(i + 1, extra));
            }
        }
    }
}
