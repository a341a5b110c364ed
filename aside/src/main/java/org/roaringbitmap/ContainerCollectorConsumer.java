/*
 * Accepts an aggregation array together with a map entry, and uses kind to pick the array class
 * and the collector class it casts to. Each branch casts both arguments, checks the collector
 * through getClass, which throws NullPointerException on a null collector, and reads the entry's
 * value.
 */
package org.roaringbitmap;

import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.stream.Collector;

import org.roaringbitmap.buffer.BufferParallelAggregation;
import org.roaringbitmap.buffer.MutableRoaringArray;

/**
 * kind = 0 pairs RoaringArray with ParallelAggregation.ContainerCollector. Any other value pairs
 * MutableRoaringArray with BufferParallelAggregation.ContainerCollector. obj2 is always a
 * Map.Entry whose value is read as a List.
 */
public final class ContainerCollectorConsumer implements BiConsumer {

    public final int kind;
    public final Collector collector;

    public ContainerCollectorConsumer(Collector collector, int i) {
        this.kind = i;
        this.collector = collector;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        switch (kind) {
            case 0:
                RoaringArray roaringArray = (RoaringArray) obj;
                Map.Entry entry = (Map.Entry) obj2;
                ((ParallelAggregation.ContainerCollector) collector).getClass();
                // This cast throws ClassCastException if the entry's value is not a List.
                List list = (List) entry.getValue();
                throw null;

            default:
                MutableRoaringArray mutableRoaringArray = (MutableRoaringArray) obj;
                Map.Entry entry2 = (Map.Entry) obj2;
                ((BufferParallelAggregation.ContainerCollector) collector).getClass();
                List list2 = (List) entry2.getValue();
                throw null;
        }
    }
}
