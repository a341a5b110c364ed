/*
 * Supplies the combining step for reductions over partial results, and each call modifies its
 * first argument. Cases 0 and 2 merge two parallel arrays, keys in a and containers in b, using c
 * as the count of entries in use. Case 1 defers to Container.q.
 */
package org.roaringbitmap;

import java.util.Arrays;
import java.util.function.BinaryOperator;

import org.roaringbitmap.buffer.MappeableContainer;
import org.roaringbitmap.buffer.MutableRoaringArray;

/**
 * kind picks the merge. 0 joins RoaringArrays, 2 joins MutableRoaringArrays, 1 unions Containers, and
 * any other value calls n on MappeableContainers.
 */
public final class AggregationMergeOperator implements BinaryOperator {

    public final int kind;

    public AggregationMergeOperator(int i) {
        this.kind = i;
    }

    @Override
    public final Object apply(Object obj, Object obj2) {
        int size;
        switch (kind) {
            case 0:
                RoaringArray roaringArray = (RoaringArray) obj;
                RoaringArray roaringArray2 = (RoaringArray) obj2;
                roaringArray.getClass();
                int i = roaringArray2.c;
                // size is assigned only when i is non-zero, because of short-circuit evaluation.
                // For example, c = 3 and i = 2 grow both arrays to length 5, and the second
                // array's entries land at indices 3 and 4.
                if (!(i == 0 || (size = roaringArray.c) == 0)) {
                    // Arrays.copyOf copies only references, so obj and obj2 now share the same
                    // container objects.
                    roaringArray.a = Arrays.copyOf(roaringArray.a, size + i);
                    roaringArray.b = Arrays.copyOf(roaringArray.b, roaringArray.c + roaringArray2.c);
                    System.arraycopy(roaringArray2.a, 0, roaringArray.a, roaringArray.c, roaringArray2.c);
                    System.arraycopy(roaringArray2.b, 0, roaringArray.b, roaringArray.c, roaringArray2.c);
                    roaringArray.c += roaringArray2.c;
                } else if (roaringArray.c == 0 && i != 0) {
                    char[] cArr = roaringArray2.a;
                    roaringArray.a = Arrays.copyOf(cArr, cArr.length);
                    Container[] containerArr = roaringArray2.b;
                    roaringArray.b = Arrays.copyOf(containerArr, containerArr.length);
                    roaringArray.c = roaringArray2.c;
                }
                return roaringArray;
            case 2:
                MutableRoaringArray mutableRoaringArray = (MutableRoaringArray) obj;
                MutableRoaringArray mutableRoaringArray2 = (MutableRoaringArray) obj2;
                mutableRoaringArray.getClass();
                int i2 = mutableRoaringArray2.c;
                // Same steps as case 0, on the buffer-backed types.
                if (!(i2 == 0 || (size = mutableRoaringArray.c) == 0)) {
                    mutableRoaringArray.a = Arrays.copyOf(mutableRoaringArray.a, size + i2);
                    mutableRoaringArray.b = Arrays.copyOf(mutableRoaringArray.b, mutableRoaringArray.c + mutableRoaringArray2.c);
                    System.arraycopy(mutableRoaringArray2.a, 0, mutableRoaringArray.a, mutableRoaringArray.c, mutableRoaringArray2.c);
                    System.arraycopy(mutableRoaringArray2.b, 0, mutableRoaringArray.b, mutableRoaringArray.c, mutableRoaringArray2.c);
                    mutableRoaringArray.c += mutableRoaringArray2.c;
                } else if (mutableRoaringArray.c == 0 && i2 != 0) {
                    char[] cArr2 = mutableRoaringArray2.a;
                    mutableRoaringArray.a = Arrays.copyOf(cArr2, cArr2.length);
                    MappeableContainer[] mappeableContainerArr = mutableRoaringArray2.b;
                    mutableRoaringArray.b = Arrays.copyOf(mappeableContainerArr, mappeableContainerArr.length);
                    mutableRoaringArray.c = mutableRoaringArray2.c;
                }
                return mutableRoaringArray;

            case 1:
                // q may change and return obj itself instead of allocating a new container.
                return ((Container) obj).q((Container) obj2);

            default:
                return ((MappeableContainer) obj).n((MappeableContainer) obj2);
        }
    }
}
