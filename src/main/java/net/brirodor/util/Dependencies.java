package net.brirodor.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A set of package dependencies that can be checked at once.
 * 
 * @see Dependency
 */
public final class Dependencies implements Serializable {

	/**
	 * serialVersionUID for Dependencies
	 */
	private static final long serialVersionUID = 2684104217731536712L;

	/** the dependencies, in the order they were added */
	private final List<Dependency> mDependencies = new ArrayList<Dependency>();

	/**
	 * Add a dependency.
	 * 
	 * @param pDependency   the dependency to add
	 */
	public void addDependency(final Dependency pDependency) {
		// Null is rejected here so check need not test for it. Duplicates are kept and checked
		// twice.
		mDependencies.add(ArgumentTool.nonNullArgument(pDependency, "pDependency"));
	} // addDependency()

	/**
	 * Check that all dependencies are met, using the class loader of each dependency.
	 * 
	 * @param pCaller   the instance to compare the dependencies with
	 * @throws VersionMismatchException   when a dependency is not met
	 * @see Dependency#check(VersionInfoBase)
	 */
	public void check(final VersionInfoBase pCaller) throws VersionMismatchException {
		// Checks in insertion order and stops at the first unmet dependency, whose exception
		// propagates. An empty set always passes.
		for (Dependency dependency : mDependencies) {
			dependency.check(pCaller);
		} // for
	} // check()

} // Dependencies
