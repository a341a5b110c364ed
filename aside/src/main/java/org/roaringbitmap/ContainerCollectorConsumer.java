package org.roaringbitmap;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collector;

import org.roaringbitmap.buffer.BufferParallelAggregation;
import org.roaringbitmap.buffer.MutableRoaringArray;

/**
 * a = 0 pairs RoaringArray with ParallelAggregation.ContainerCollector. Any other value pairs
 * MutableRoaringArray with BufferParallelAggregation.ContainerCollector. obj2 is always a
 * Map.Entry whose value is read as a List.
 */
public final class c_2 implements BiConsumer {

    public final int a;
    public final Collector b;

    public c_2(Collector collector, int i) {
        this.a = i;
        this.b = collector;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        switch (a) {
            case 0:
                RoaringArray roaringArray = (RoaringArray) obj;
                Map.Entry entry = (Map.Entry) obj2;
                Collector collector = this.b;
                ((ParallelAggregation.ContainerCollector) collector).getClass();
                List list = (List) entry.getValue();
                throw null;

            default:
                MutableRoaringArray mutableRoaringArray = (MutableRoaringArray) obj;
                Map.Entry entry2 = (Map.Entry) obj2;
                Collector collector2 = this.b;
                ((BufferParallelAggregation.ContainerCollector) collector2).getClass();
                List list2 = (List) entry2.getValue();
                throw null;
        }
    }
}
