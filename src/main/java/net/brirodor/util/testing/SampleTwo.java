/*
 * SampleBase subclass that holds a Sample and a ProtectedSample besides the inherited fields. init
 * fills the base fields and then creates one of each. The equality, hash and toString hooks call
 * the base version first and then include both references, so two SampleTwo objects match only if
 * those nested objects match too.
 */
package net.brirodor.util.testing;

import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;
import net.brirodor.util.Logger;

public final class SampleTwo extends SampleBase {
	private static final Logger log3 = Logger.getLogger(SampleTwo.class);

	private Sample other;
	private ProtectedSample protectedSample;

	public SampleTwo() {
		log3.info("SampleTwo()");
	}

	public final Sample getOther() {
		if (log3.isInfoEnabled()) {
			log3.info("getOther() : " + this.other);
		}
		return this.other;
	}

	public final void setOther(final Sample aSample) {
		if (log3.isInfoEnabled()) {
			log3.info("setOther( " + aSample + " ) -> " + this.other);
		}
		this.other = aSample;
	}

	public final ProtectedSample getProtected() {
		if (log3.isInfoEnabled()) {
			log3.info("getProtected() : " + this.protectedSample);
		}
		return this.protectedSample;
	}

	public final void setProtected(final ProtectedSample aProtectedSample) {
		if (log3.isInfoEnabled()) {
			log3.info("setProtected( " + aProtectedSample + " ) -> "
				+ this.protectedSample);
		}
		this.protectedSample = aProtectedSample;
	}

	public void init() {
		super.init();
		// init is not called on the new Sample, so its own fields stay at their defaults.
		this.other = new Sample();
		this.protectedSample = new ProtectedSample();
		log3.info("init()");
	}

	protected boolean isEqual(final Object anObject) {
		log3.debug("equals()");
		// This local variable shadows the field of the same name. this.other is this object's
		// Sample, while other.other is the compared object's Sample. The cast holds because equals
		// has already checked the class.
		final SampleTwo other = (SampleTwo) anObject;
		return super.isEqual(anObject)
			&& EqualTool.equals(this.other, other.other)
			&& EqualTool.equals(this.protectedSample, other.protectedSample);
	}

	protected int computeHashCode() {
		log3.debug("hashCode()");
		return HashTool.combine(super.computeHashCode(), HashTool
			.compute(this.other), HashTool.compute(this.protectedSample));
	}

	public String toString() {
		final String result = "SampleTwo["
			+ super.toString() + "/" + this.other + "/" + this.protectedSample
			+ "]";
		if (log3.isDebugEnabled()) {
			log3.debug("toString() : " + result);
		}
		return result;
	}
}
