/*
 * Declares the operations that the concrete container kinds implement, and uses them in q, which
 * computes a union by testing the runtime kinds of this and the argument. Run results come from F
 * (a start) and E (a length less one), built up with M and L. Array and run inputs can produce a
 * run container or a bitmap. A bitmap receiver is changed in place. writeExternal sends
 * serialization through v.
 */
package org.roaringbitmap;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectOutput;
import java.nio.ByteBuffer;

/**
 * Base container class; the concrete kinds are ArrayContainer,
 * BitmapContainer and RunContainer.
 */
public abstract class Container implements Iterable<Character>, Cloneable, Externalizable, WordStorage<Container> {
    public abstract PeekableCharIterator m();

    public abstract CharIterator n();
    
    @Override
    public abstract Container clone();

    public abstract void w(ByteBuffer buffer);

    public abstract boolean h(char i);

    public abstract int getCardinality();

    public abstract Container s();

    @Override
    public abstract boolean isEmpty();

    public abstract Container r(char x);

    public abstract Container b(char x);
    
    public abstract int j();

    public abstract void v(ObjectOutput out) throws IOException;

    /**
     * Union of this container with the given one; may modify and return this container.
     */
    public final Container q(Container x) {
    	if (this instanceof ArrayContainer) {
    		if (x instanceof ArrayContainer) {
    			ArrayContainer ac = (ArrayContainer)this;
    			ArrayContainer acx = (ArrayContainer)x;
				int totCard = ac.a + acx.a;
				// The sum of the two counts is an upper bound, since values present in both
				// containers are counted twice. For example, 600 + 500 = 1100 goes above 1024 and
				// takes the bitmap path, while 600 + 400 stays an array.
				if (totCard > 1024) {
					BitmapContainer result = new BitmapContainer();

					for (int k = 0; k < acx.a; ++k) {
						char v = acx.b[k];
						// v >>> 6 picks the 64-bit word. A long shift uses only the low 6 bits of
						// v, so v = 130 sets bit 2 of word 2.
						result.a[v >>> 6] |= (1L << v);
					}

					for (int k = 0; k < ac.a; ++k) {
						char v = ac.b[k];
						result.a[v >>> 6] |= (1L << v);
					}
					// Bits are set without counting them, so b gets -1 rather than a count.
					result.b = -1;
					return result;

				}
				ArrayContainer arrayContainer = new ArrayContainer(ac.a + acx.a);
				// The result array is sized to the bound, and the count returned by Util.d becomes
				// the result's count a.
				arrayContainer.a = Util.d(ac.b, ac.a, acx.b, acx.a,
						arrayContainer.b);
				return arrayContainer;
			}
			if (x instanceof BitmapContainer) {
				return p((BitmapContainer)x);
			}
			RunContainer rcx = (RunContainer)x;
			ArrayContainer ac = (ArrayContainer)this;
			if (rcx.H()) {
				return RunContainer.C();
			}
			// Leaves room for two chars for every input run and every array value.
			RunContainer answer = new RunContainer(new char[2 * (rcx.b + ac.a)],0);
            ArrayContainerCharIterator arrayIterator = new ArrayContainerCharIterator(ac);
            int rlePosition = 0;
            while (arrayIterator.hasNext() && rlePosition < rcx.b) {
                // pick the smaller of the next run start and the next array value
                if (rcx.F(rlePosition) - arrayIterator.J0() <= 0) {
                    // add the entire run from run container
                    answer.M(rcx.F(rlePosition), rcx.E(rlePosition));
                    rlePosition++;
                } else {
                    answer.L(arrayIterator.next());
                }
            }
            // At most one input still has items left after the loop, and those items are appended
            // in order.
            if (arrayIterator.hasNext()) {
                while (arrayIterator.hasNext()) {
                	answer.L(arrayIterator.next());
                }
            } 
            else {
                for (int r = rlePosition; r < rcx.b; ++r) {
                	answer.M(rcx.F(r), rcx.E(r));
                }
            }
            if (answer.H())
            	return RunContainer.C();
            return answer.y();       
		} else if (this instanceof RunContainer) {
			if (x instanceof ArrayContainer) {
				RunContainer rc = (RunContainer)this;
				ArrayContainer ac = (ArrayContainer)x;
				if (rc.H()) {
					return rc;
				}
				if (rc.H()) {
					return RunContainer.C();
				}
				int nbrruns = rc.b;
				int offset = Math.max(nbrruns, ac.a);
				// The original runs are read at index r + offset while b is reset to 0 for the
				// output. offset is at least nbrruns and at least the array size.
				rc.z(offset);
				rc.b = 0; // clearing
				ArrayContainerCharIterator iterator = new ArrayContainerCharIterator(ac);
				int rlePosition = 0;
				while (iterator.hasNext() && rlePosition < nbrruns) {
					// pick the smaller of the next run start and the next array value
					if (rc.F(rlePosition + offset) - iterator.J0() <= 0) {
						// add the entire run from run container
						rc.M(rc.F(rlePosition + offset), 
								rc.E(rlePosition + offset));
						rlePosition++;
					} else {
						rc.L(iterator.next());
					}
				}
				if (iterator.hasNext()) {
					while (iterator.hasNext()) {
						rc.L(iterator.next());
					}
				} else {
					for (int r = rlePosition; r < nbrruns; ++r) {
						rc.M(rc.F(r + offset), rc.E(r + offset));
					}
				}
				return rc.y();
			}
            if (x instanceof BitmapContainer) {
                return p((BitmapContainer)x);
            }
            RunContainer rcx = (RunContainer) x;
            RunContainer rc = (RunContainer) this; 

			// When rc.H() is true, rc is returned unchanged.
			if (!rc.H()) {
				int nbrruns = rc.b;
				int xnbrruns = rcx.b;
				int offset = Math.max(nbrruns, xnbrruns);
				rc.z(offset);
				rc.b = 0; // clearing
				int rlepos = 0;
				int xrlepos = 0;
				while (rlepos < nbrruns && xrlepos < xnbrruns) {
					char newval = rc.F(rlepos + offset);
					char xrlefirst = rcx.F(xrlepos);
					char newlength = rc.E(rlepos + offset);
					char xrlelength = rcx.E(xrlepos);
					// Runs are merged by start, and on equal starts this container's run goes
					// first.
					if (newval - xrlefirst <= 0) {
						rc.M(newval, newlength);
						rlepos++;
					} else {
						rc.M(xrlefirst, xrlelength);
						xrlepos++;
					}
				}
				for (; rlepos < nbrruns; rlepos++) {
					rc.M(rc.F(rlepos + offset), rc.E(rlepos + offset));
				}
				for (; xrlepos < xnbrruns; xrlepos++) {
					rc.M(rcx.F(xrlepos), rcx.E(xrlepos));
				}
				// too many runs: store the result as a bitmap instead
				if (8192 <= 2 + 2 * 2 * rc.b) {
					// The count is taken from rc before its runs are copied into the bitmap.
					int cardinality = rc.getCardinality();
					BitmapContainer answer = new BitmapContainer();
					for (int k = 0; k < rc.b; ++k) {
						char start = rc.F(k);
						// end is exclusive. A run with start 10 and E = 4 covers 10 through 14,
						// giving end 15.
						int end = start + rc.E(k) + 1;
						Util.b(answer.a, start, end);
					}
					answer.b = cardinality;
					return answer;
				}
			}
			return rc;
        }
		if (x instanceof ArrayContainer) {
			BitmapContainer bc = (BitmapContainer)this;
			ArrayContainer acx = (ArrayContainer)x;
			// As in the array case, b is set to -1 instead of a count, and this bitmap is changed
			// and returned.
			bc.b = -1;
			for (int k = 0; k < acx.a; ++k) {
				char v = acx.b[k];
				bc.a[v >>> 6] |= (1L << v);
			}
			return bc;
		}
		if (x instanceof BitmapContainer) {
			BitmapContainer bc = (BitmapContainer)this;
			BitmapContainer bcx = (BitmapContainer)x;
			bc.b = -1;
			// The loop bound comes from bc, so bcx.a must be at least as long as bc.a.
			for (int k = 0; k < bc.a.length; ++k) {
				bc.a[k] |= bcx.a[k];
			}
			return bc;
		}
		BitmapContainer bc = (BitmapContainer)this;
		RunContainer rcx = (RunContainer)x;
		bc.b = -1;
		for (int k = 0; k < rcx.b; ++k) {
			char start = rcx.F(k);
			int end = start + rcx.E(k) + 1;
			Util.b(bc.a, start, end);
		}
		return bc;
    }

    public abstract Container p(BitmapContainer bitmapContainer);

    public abstract int o();

    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        v(output);
    }
}
