/*
 * Concrete SampleBase that adds a link, next, to another SampleBase. init fills the inherited
 * fields and then links a newly constructed Sample. The equality, hashing and text hooks each run
 * the base version first and then add next.
 */
package net.brirodor.util.testing;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

public final class Sample extends SampleBase {
	private static final Logger log2 = Logger.getLogger(Sample.class);

	private SampleBase next;

	public Sample() {
		log2.info("Sample()");
	}

	/**
	 * This overloads the final base foobar rather than overriding it, because the parameter type
	 * differs. A null argument is ignored.
	 */
	public final void foobar(final Sample aSample) {
		if (aSample != null) {
			doFoobar(aSample);
		}
	}

	protected void doFoobar(final SampleBase aSample) {
		System.out.println("Sample::doFoobar()");
	}

	public final SampleBase getNext() {
		if (log2.isInfoEnabled()) {
			log2.info("getNext() : " + this.next);
		}
		return this.next;
	}

	public final void setNext(final SampleBase aNext) {
		if (log2.isInfoEnabled()) {
			log2.info("setNext( " + aNext + " ) -> " + this.next);
		}
		this.next = aNext;
	}

	public void init() {
		super.init();
		// init is not called on the new Sample, so its fields keep their defaults and its own next
		// is null, which ends the chain after one level.
		this.next = new Sample();
		log2.info("init()");
	}

	protected boolean isEqual(final Object anObject) {
		log2.debug("equals()");
		// The cast cannot fail, because equals reaches this hook only after it has checked that
		// both classes match.
		final Sample other = (Sample) anObject;
		return super.isEqual(anObject)
			&& EqualTool.equals(this.next, other.next);
	}

	protected int computeHashCode() {
		log2.debug("hashCode()");
		return HashTool.combine(super.computeHashCode(), HashTool
			.compute(this.next));
	}

	public String toString() {
		final String result = "Sample["
			+ super.toString() + "/" + this.next + "]";
		if (log2.isDebugEnabled()) {
			log2.debug("toString() : " + result);
		}
		return result;
	}
}
