package net.brirodor.util;

import java.io.Serializable;

import net.brirodor.util.lang.Message;

/**
 * Encapsulates the information about a single package dependency.
 * 
 * An instance of this class will normally be created statically and stored in a {@link Dependencies} instance whose
 * dependencies can then be checked to make sure all of them are met.
 * 
 */
public final class Dependency implements Serializable {

	private static final Logger LOGGER = Logger.getLogger(Dependency.class);

	/**
	 * serialVersionUID for Dependency
	 */
	private static final long serialVersionUID = -5302922996058208764L;

	/** name of the package this dependency refers to */
	private String mPackageName;

	/** required version of the package */
	private String mPackageVersion;

	/** class to load for version check */
	private String mClassToLoad;

	/** optional name of jar file containing the dependency class */
	private String mJarFile;

	/** whether this dependency is specification-oriented or not */
	private boolean mbSpecMatch;

	/** whether this dependency has a strict match requirement */
	private boolean mbStrict;

	/** whether build updates of non-development versions will be accepted */
	private boolean mbAllowNonDevBuildUpdate;

	/** whether no version match is required */
	private boolean mbNoVersionMatch;

	/** whether this package was available at the last check */
	private boolean mbAvailable;

	/** whether this is an optional (non-required) dependency */
	private boolean mbOptional;

	/** whether we should warn, if this is an optional dependency and it is not available */
	private boolean mbWarnIfOptionalAndUnavailable;

	/** whether this instance has been sealed (all attributes were set by the checker after the first version check) */
	private boolean mbSealed;

	/** spec version of this dependency, as loaded at the last version check */
	private String mLoadedSpecVersion = "";

	/** implementation version of this dependency, as loaded at the last version check */
	private String mLoadedImplVersion = "";

	/**
	 * Define a package dependency based on the class path.
	 * 
	 * This is a shortcut constructor that sets the {@link #getClassToLoad() class to load} as "pPackageName".VersionInfo.
	 * 
	 * @param pPackageName   the name of the package
	 * @param pPackageVersion   the required version of the package
	 * @param pbSpecMatch   if <code>true</code>, the dependency corresponds to a specification version; otherwise, to an
	 *                      implementation version
	 * @param pbStrict   if <code>true</code>, a strict match of versions will be required; if <code>false</code>, a more
	 *                   relaxed check than a class loader would do is sufficient
	 */
	public Dependency(final String pPackageName, final String pPackageVersion, final boolean pbSpecMatch, final boolean pbStrict) {
		// The class to load is derived from the package name: package "a.b" gives class
		// "a.b.VersionInfo". The name is concatenated before any check, so it is validated only in
		// the delegated constructor.
		this(pPackageName, pPackageVersion, pPackageName + ".VersionInfo", pbSpecMatch, pbStrict);
	} // Dependency()

	/**
	 * Define a package dependency with an explicitly named class to load.
	 * 
	 * @param pPackageName   the name of the package
	 * @param pPackageVersion   the required version of the package
	 * @param pClassToLoad   the class to load for performing the version check
	 * @param pbSpecMatch   if <code>true</code>, the dependency corresponds to a specification version; otherwise, to an
	 *                       implementation version
	 * @param pbStrict   if <code>true</code>, a strict match of versions will be required; if <code>false</code>, a more
	 *                   relaxed check than a class loader would do is sufficient
	 */
	public Dependency(final String pPackageName, final String pPackageVersion, final String pClassToLoad, final boolean pbSpecMatch, final boolean pbStrict) {
		// Delegates with pbNoVersionMatch false, so the loaded package's version is always
		// compared.
		this(pPackageName, pPackageVersion, pClassToLoad, pbSpecMatch, pbStrict, false);
	} // Dependency()

	/**
	 * Define a package dependency with an explicitly named class to load.
	 * 
	 * The dependence check will fail if the required class cannot be loaded, even if no version match is required.
	 * Handle with care.
	 * 
	 * @param pPackageName   the name of the package
	 * @param pPackageVersion   the required version of the package
	 * @param pClassToLoad   the class to load for performing the version check
	 * @param pbSpecMatch   if <code>true</code>, the dependency corresponds to a specification version; otherwise, to an
	 *                       implementation version
	 * @param pbStrict   if <code>true</code>, a strict match of versions will be required; if <code>false</code>, a more
	 *                   relaxed check than a class loader would do is sufficient
	 * @param pbNoVersionMatch   if <code>true</code>, no version match will be required
	 */
	public Dependency(final String pPackageName, final String pPackageVersion, final String pClassToLoad, final boolean pbSpecMatch, final boolean pbStrict,
			final boolean pbNoVersionMatch) {
		super();

		// The package name and the class to load must be non-empty. The version may be empty but
		// not null; an empty version makes check() require the caller's own version instead.
		mPackageName = ArgumentTool.nonEmptyString(pPackageName, "pPackageName");
		mPackageVersion = ArgumentTool.nonNullArgument(pPackageVersion, "pPackageVersion");
		mClassToLoad = ArgumentTool.nonEmptyString(pClassToLoad, "pClassToLoad");
		// An empty jar file means none is known. check() appends the jar hint to error messages
		// only when this value is non-empty.
		mJarFile = "";

		mbSpecMatch = pbSpecMatch;
		mbStrict = pbStrict;
		mbNoVersionMatch = pbNoVersionMatch;
		// Build updates are tolerated by default. The optional, warning, available and sealed
		// flags start out false.
		mbAllowNonDevBuildUpdate = true;

	} // Dependency()

	/**
	 * Return the name of the package.
	 * 
	 * @return the name of the package this dependency corresponds to
	 */
	public String getPackageName() {
		return mPackageName;
	} // getPackageName()

	/**
	 * Return the required version of the package.
	 * 
	 * @return the version a certain package is required to have
	 */
	public String getPackageVersion() {
		return mPackageVersion;
	} // getPackageVersion()

	/**
	 * Return the class used to trigger the class loader during the dependency check.
	 * 
	 * @return the class whose package is tested, loaded from a class loader during the check
	 */
	public String getClassToLoad() {
		return mClassToLoad;
	} // getClassToLoad()

	/**
	 * Return the jar file the class is normally contained in.
	 * 
	 * The value of this method is mainly used in error messages.
	 * 
	 * @return the jar file normally containing {@link #getClassToLoad() the class to load}
	 *         unless it has the value "" which indicates the default case
	 */
	public String getJarFile() {
		return mJarFile;
	} // getJarFile()

	/**
	 * Return whether this dependency has a specification or implementation scope.
	 * 
	 * @return if <code>true</code>, the dependency corresponds to a specification version; otherwise,
	 *         it corresponds to an implementation version
	 */
	public boolean isSpecMatch() {
		return mbSpecMatch;
	} // isSpecMatch()

	/**
	 * Return whether this dependency requires a strict version match or not.
	 * 
	 * @return if <code>true</code>, a strict match of versions will be required; if <code>false</code>, a more
	 *         relaxed check than a class loader would do is sufficient
	 */
	public boolean isStrict() {
		return mbStrict;
	} // isStrict()

	/**
	 * Return whether this dependency does not require a version match.
	 * 
	 * The dependence check will fail if the required class cannot be loaded, even if no version match is required.
	 * Handle with care.
	 * 
	 * @return if <code>true</code>, the dependency will only be checked by class loading and not by a version match
	 */
	public boolean isNoVersionMatch() {
		return mbNoVersionMatch;
	} // isNoVersionMatch()

	/**
	 * Return whether build updates of non-development versions will be accepted for an implementation dependency.
	 * 
	 * The dependence check will fail if the required class cannot be loaded, even if this property is set. Handle with care.
	 * 
	 * @return if <code>true</code>, any version with the same major and minor version and at least the same build
	 *         number will pass
	 */
	public boolean isAllowNonDevelopmentBuildUpdate() {
		return mbAllowNonDevBuildUpdate;
	} // isAllowNonDevBuildUpdate()

	/**
	 * Return whether this package was available at the last check.
	 * 
	 * @return <code>true</code> if this package was available, <code>false</code> if not
	 */
	public final boolean isAvailable() {
		return mbAvailable;
	} // isAvailable()

	/**
	 * Set available status after check.
	 * 
	 * @param pbAvailable   if <code>true</code>, mark as available
	 */
	private void setAvailable(final boolean pbAvailable) {
		// Private because availability is set only by check(), and only while the instance is not
		// yet sealed.
		mbAvailable = pbAvailable;
	} // setAvailable()

	/**
	 * Return whether this dependency is optional.
	 * 
	 * @return if <code>true</code>, this dependency is optional and its absence does not lead to a check failure
	 */
	public final boolean isOptional() {
		return mbOptional;
	} // isOptional()

	/**
	 * Mark this dependency as optional.
	 * 
	 * @param pbOptional   if <code>true</code>, this dependency is now optional and its absence does not lead to a check failure
	 */
	final void setOptional(final boolean pbOptional) {
		// Package-private so only code in this package, such as the XML parser, can change it
		// after construction.
		mbOptional = pbOptional;
	} // setOptional()

	/**
	 * Return whether we should warn about unavailable, optional dependencies.
	 * 
	 * @return if <code>true</code>, a warning will be logged if this dependency is optional and unavailable
	 */
	public final boolean isWarnIfOptionalAndUnavailable() {
		return mbWarnIfOptionalAndUnavailable;
	} // isWarnIfOptionalAndUnavailable()

	/**
	 * Set "warn if optional and unavailable" for this dependency.
	 * 
	 * @param pbWarnIfOptionalAndUnavailable   if <code>true</code>, a warning will be logged if this dependency is optional
	 *                                         and unavailable
	 */
	final void setWarnIfOptionalAndUnavailable(final boolean pbWarnIfOptionalAndUnavailable) {
		mbWarnIfOptionalAndUnavailable = pbWarnIfOptionalAndUnavailable;
	} // setWarnIfOptionalAndUnavailable()

	/**
	 * Return the spec version, as loaded from the class loader during the last check.
	 * 
	 * @return the spec version found for this dependency at the last check
	 */
	public final String getLoadedSpecVersion() {
		return mLoadedSpecVersion;
	} // getLoadedSpecVersion()

	/**
	 * Set the spec version, as loaded from the class loader during a check.
	 * 
	 * @param pLoadedSpecVersion   the spec version found for this dependency during the last check
	 *                             (argument <code>null</code> is ignored)
	 * @throws UnsupportedOperationException   when this instance has already been sealed and thus must not be modified further
	 */
	public final void setLoadedSpecVersion(final String pLoadedSpecVersion) throws UnsupportedOperationException {

		// check that this instance has not yet been sealed
		if (mbSealed) {
			// Once sealed, the loaded versions are frozen. check() guards its own calls with
			// isSealed(), so a repeated check never reaches this exception.
			throw new UnsupportedOperationException("this instance has already been sealed");
		} // if

		// A null argument keeps the previous value, so the field never becomes null and otherwise
		// stays the empty string. Package.getSpecificationVersion() returns null when the package
		// declares no version.
		if (pLoadedSpecVersion != null) {
			mLoadedSpecVersion = pLoadedSpecVersion;
		} // if (argument not null)

	} // setLoadedSpecVersion()

	/**
	 * Return the implementation version, as loaded from the class loader during the last check.
	 * 
	 * @return the implementation version found for this dependency during the last check
	 */
	public final String getLoadedImplVersion() {
		return mLoadedImplVersion;
	} // getLoadedImplVersion()

	/**
	 * Set the implementation version, as loaded from the class loader during a check.
	 * 
	 * @param pLoadedImplVersion   the implementation version found for this dependency during the last check
	 *                             (argument <code>null</code> is ignored)
	 * @throws UnsupportedOperationException   when this instance has already been sealed and thus must not be modified further
	 */
	public final void setLoadedImplVersion(final String pLoadedImplVersion) throws UnsupportedOperationException {

		// check that this instance has not yet been sealed
		if (mbSealed) {
			// The same sealing rule applies as for the specification version.
			throw new UnsupportedOperationException("this instance has already been sealed");
		} // if

		if (pLoadedImplVersion != null) {
			mLoadedImplVersion = pLoadedImplVersion;
		} // if (argument not null)

	} // setLoadedImplVersion()

	/**
	 * Return whether this instance has been sealed (all attributes were set by the checker after the first version check).
	 * 
	 * @return if <code>true</code>, at least one dependency check has been run and thus all attributes have been set
	 * @see #check(VersionInfoBase)
	 */
	public final boolean isSealed() {
		return mbSealed;
	} // isSealed()

	/**
	 * Mark this instance sealed (all attributes were set by the checker after the first version check).
	 * 
	 * @param pbSealed   if <code>true</code>, at least one dependency check has been run and thus all attributes have been set
	 * @throws UnsupportedOperationException   when this instance has already been sealed and thus must not be modified further
	 */
	public final void setSealed(final boolean pbSealed) throws UnsupportedOperationException {
		// Sealing is one-way: any call after sealing throws, including one passing false. Before
		// sealing, passing false has no effect.
		if (mbSealed) {
			throw new UnsupportedOperationException("this instance has already been sealed");
		} // if
		mbSealed = pbSealed;
	} // setSealed()

	/**
	 * Check this dependency using the class loader of this class.
	 * 
	 * @param pCaller   the instance to compare the dependency with; in detail, its <code>VersionInfo.class</code> or equivalent
	 *                  object will be loaded and its version compared with the dependency version
	 * @throws VersionMismatchException   when the instance version is not compatible with this specification
	 * @see #check(VersionInfoBase, ClassLoader)
	 */
	public void check(final VersionInfoBase pCaller) throws VersionMismatchException {

		// check versions using class loader of this object
		check(pCaller, getClass().getClassLoader());

	} // check()

	/**
	 * Check this dependency against a class loader.
	 * 
	 * @param pCaller   the instance to compare the dependency with; in detail, its <code>VersionInfo</code> or equivalent object
	 *                  will be loaded and its version compared with the dependency version
	 * @param pClassLoader   the class loader to use for verification
	 * @throws VersionMismatchException   when the instance version is not compatible with this specification
	 */
	public void check(final VersionInfoBase pCaller, final ClassLoader pClassLoader) throws VersionMismatchException {

		// Key class for the localized messages built below.
		final Class<Dependency> clazz = Dependency.class;
		final Dependency dependency = this;
		String packageVersion = dependency.getPackageVersion();
		// An empty required version is resolved on every call, so the requirement follows
		// whichever caller runs the check.
		if (packageVersion.length() == 0) {
			packageVersion = pCaller.getVersion(); // the default matches the version of the calling object
		} // if
		Package p = null;

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("checking: " + getPackageName() + "-" + packageVersion + " (" + (mbStrict ? "" : "non-") + "strict " +
					(mbSpecMatch ? "specification" : "implementation") + " match)");
		} // if

		// The class is loaded before the package is looked up. A class loader defines a Package
		// only once it has loaded a class from it, so looking up the package first may yield null.
		try {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("loading " + dependency.getClassToLoad() + " ...");
			} // if
			// A null loader is what getClass().getClassLoader() returns for classes of the
			// bootstrap loader. Class.forName and Package.getPackage then resolve through the
			// class loader of this class.
			if (pClassLoader == null) {
				Class.forName(dependency.getClassToLoad());
				p = Package.getPackage(dependency.getPackageName());
			} else {
				pClassLoader.loadClass(dependency.getClassToLoad());
				p = JavaTool.getPackage(dependency.getPackageName(), pClassLoader);
			} // else (no explicit class loader)
		} catch (ClassNotFoundException ex) {
			// A class that cannot be loaded fails a required dependency outright. For an optional
			// one the method returns quietly and logs only when asked to.
			String sMsg = new Message(clazz, "required_class_not_found").format(dependency.getClassToLoad());
			if (dependency.getJarFile().length() > 0) {
				sMsg = sMsg + " => " + new Message(clazz, "is_jar_file_available").format(dependency.getJarFile());
			} // if (jar file known)
			if (mbOptional) {
				if (mbWarnIfOptionalAndUnavailable) {
					LOGGER.warn(sMsg);
				} // if (warn if unavailable)
				if (!dependency.isSealed()) {
					// Sealed without setAvailable, so isAvailable() stays false for good, because
					// later checks no longer change the state of a sealed instance.
					dependency.setSealed(true); // last closing to be performed
				} // if (not yet sealed)
				return; // quit the method
			} // if (optional dependency)
			throw new VersionMismatchException(sMsg);
		} // catch

		// A null package fails even an optional dependency, since optionality only covers the
		// class-loading failure above. When no version match is required, a loaded class suffices
		// and the package is not needed.
		if ((p != null) && !isNoVersionMatch()) {
			boolean bProblem = false;
			// A non-strict specification match uses Package.isCompatibleWith, which compares
			// dotted decimal components and accepts an equal or higher version: 1.4 satisfies a
			// required 1.2, 1.1 does not. A required version that is not dotted decimal makes it
			// throw NumberFormatException, which propagates to the caller.
			if (dependency.isSpecMatch() && (!dependency.isStrict())) {
				LOGGER.debug("checking non-strict specification match");
				// both versions are specification versions
				// -> perform match as defined by package
				final String sPackageVersion = p.getSpecificationVersion();
				// Null is tested first because isCompatibleWith cannot compare against a package
				// without a specification version.
				if ((sPackageVersion == null) || (!p.isCompatibleWith(packageVersion))) {
					LOGGER.warn("package " + p.getName() + " in version " + sPackageVersion + " is not compatible with " + packageVersion);
					bProblem = true;
				} else {
					LOGGER.debug("compatible match");
				} // else (compatible versions)
			} else { // strict specification match or - in implementation matching - a non-strict but default match
				LOGGER.debug("checking implementation or strict match");
				// Strict specification matches and all implementation matches compare the selected
				// version string exactly. A null version never equals the required one.
				final String sPackageVersion = dependency.isSpecMatch() ? p.getSpecificationVersion() : p.getImplementationVersion();
				if (!packageVersion.equals(sPackageVersion)) {
					// special handling in case of a build update of a non-development version
					if ((sPackageVersion != null) && dependency.isAllowNonDevelopmentBuildUpdate() && (!pCaller.hasDevelopmentalStatus()) &&
							(!VersionInfo.INSTANCE.hasDevelopmentalStatus())) {
						// Build-update tolerance needs a known actual version. It applies only if
						// neither the caller nor this library itself reports a development status.
						final Version expected = new VersionImpl(packageVersion);
						final Version actual = new VersionImpl(sPackageVersion);
						if ((expected.getComponentCount() == 3) && (expected.getComponentCount() != actual.getComponentCount())) {
							LOGGER.warn("package " + p.getName() + " has unexpected version format: " + sPackageVersion + " (expected: " + packageVersion + ")");
							bProblem = true;
						} else if ((expected.getComponent(0) == actual.getComponent(0)) && (expected.getComponent(1) == actual.getComponent(1)) &&
								(expected.getComponent(2) <= actual.getComponent(2))) {
							// Major and minor must be equal and the third component at least as
							// high: required 2.3.10 accepts 2.3.12 but rejects 2.3.9 and 2.4.0.
							if (LOGGER.isInfoEnabled()) {
								LOGGER.info("accepting build update for package " + p.getName() + ": expected " + packageVersion + ", updated with " +
										sPackageVersion);
							} // if
						} else {
							LOGGER
									.warn("package " + p.getName() + " version changed too much: " + sPackageVersion + " (expected: " + packageVersion + ")");
							bProblem = true;
						} // else (version changed too much)
					} else { // at least one version specifies a development build
						// The hint is added only when build updates would otherwise have been
						// allowed, to explain why a newer build still failed. This branch also
						// handles a missing actual version.
						String sMsgSuffix = "";
						if (dependency.isAllowNonDevelopmentBuildUpdate()) {
							sMsgSuffix = " (development builds require an exact version match)";
						} // if (not a development build)
						LOGGER.warn("package " + p.getName() + " has version " + sPackageVersion + " instead of the required " + packageVersion + sMsgSuffix);
						bProblem = true;
					} // else (development version involved)
				} else { // exact implementation match
					LOGGER.debug("exact match");
				} // else (exact match)
			} // else (implementation match)
			if (bProblem) {
				// The version reported as found may be null.
				throw new VersionMismatchException(new Message(clazz, "package_required_in_x_but_only_avail_in_y").format(dependency.getPackageName(),
						packageVersion, dependency.isSpecMatch() ? p.getSpecificationVersion() : p.getImplementationVersion()));
			} // if (problem)

			// update object state if necessary
			if (!dependency.isSealed()) {
				// Only the first successful check records the loaded versions and availability,
				// and then seals. Later checks still validate but leave the state as it is;
				// without the isSealed() guard these setters would throw on the second check.
				dependency.setLoadedSpecVersion(p.getSpecificationVersion());
				dependency.setLoadedImplVersion(p.getImplementationVersion());
				dependency.setAvailable(true);
				dependency.setSealed(true); // last closing to be performed
			} // if (not yet sealed)

			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("package " + p.getName() + " accepted as valid");
			} // if
		} else {
			// Reached when the package is null or no version match is required. A null package
			// fails only if a version match is required.
			if (!isNoVersionMatch()) {
				String sMsg = new Message(clazz, "required_package_not_found").format(dependency.getPackageName());
				if (dependency.getJarFile().length() > 0) {
					sMsg = sMsg + " => " + new Message(clazz, "is_jar_file_available").format(dependency.getJarFile());
				} // if (jar file known)
				throw new VersionMismatchException(sMsg);
			} // if (version match required)
			// When no version match is required, a loadable class counts as available even if no
			// Package was found.
			if (!dependency.isSealed()) {
				dependency.setAvailable(true);
				dependency.setSealed(true); // last closing to be performed
			} // if (not yet sealed)
		} // else (no package or no version match)

	} // check()

	/**
	 * Compare <code>this</code> instance with another one.
	 * 
	 * The subclass of an instance to compare with must be exactly the same so no
	 * inheritance is allowed to ensure symmetry of the <code>equals(Object)</code> method.
	 * 
	 * @param pObject   the instance to compare with
	 * @return <code>true</code> if the objects are equal, <code>false</code> if not
	 * @see #isEqual(Object)
	 * @see #hashCode()
	 */
	@Override
	public final boolean equals(final Object pObject) {

		// compare for identity
		if (pObject == this) {
			return true;
		} // if

		// ensure that the compared subclass is the same as the current one
		if (((pObject == null) || (getClass() != pObject.getClass()))) {
			// Only the exact runtime class is accepted, which keeps equals symmetric.
			return false;
		} // if

		return isEqual(pObject);

	} // equals()

	/**
	 * Compare this instance with another one whose subclass is known to be exactly the same.
	 * 
	 * @param pObject   the instance to compare with
	 * @return <code>true</code> if the objects are equal, <code>false</code> if not
	 * @see #equals(Object)
	 * @see #hashCode()
	 * @see #computeHashCode()
	 */
	protected boolean isEqual(final Object pObject) {
		// The cast relies on equals() having checked the class. Equality includes the check state
		// (availability, seal and loaded versions), so an instance stops equalling an unchecked
		// twin once check() seals it.
		final Dependency that = (Dependency) pObject;
		return EqualTool.equals(mPackageName, that.mPackageName) && EqualTool.equals(mPackageVersion, that.mPackageVersion) &&
				EqualTool.equals(mClassToLoad, that.mClassToLoad) && EqualTool.equals(mJarFile, that.mJarFile) &&
				EqualTool.equals(mbSpecMatch, that.mbSpecMatch) && EqualTool.equals(mbStrict, that.mbStrict) &&
				EqualTool.equals(mbNoVersionMatch, that.mbNoVersionMatch) && EqualTool.equals(mbAllowNonDevBuildUpdate, that.mbAllowNonDevBuildUpdate) &&
				EqualTool.equals(mbAvailable, that.mbAvailable) && EqualTool.equals(mbOptional, that.mbOptional) &&
				EqualTool.equals(mbWarnIfOptionalAndUnavailable, that.mbWarnIfOptionalAndUnavailable) && EqualTool.equals(mbSealed, that.mbSealed) &&
				EqualTool.equals(mLoadedSpecVersion, that.mLoadedSpecVersion) && EqualTool.equals(mLoadedImplVersion, that.mLoadedImplVersion);
	} // isEqual()

	/**
	 * Return the hash code for this package dependency.
	 * 
	 * @return a hash code corresponding to the instance attributes
	 * @see #equals(Object)
	 * @see #isEqual(Object)
	 * @see #computeHashCode()
	 */
	@Override
	public final int hashCode() {
		// The hash includes the check state as well, so sealing an instance changes its hash.
		// Running check() on an instance held as a key in a hash-based collection leaves it filed
		// under the old hash.
		return HashTool.combine(getClass().hashCode(), computeHashCode());
	} // hashCode()

	/**
	 * Return the hash code for the attributes of this package dependency.
	 * 
	 * @return a hash code corresponding to the instance attributes
	 * @see #equals(Object)
	 * @see #isEqual(Object)
	 * @see #hashCode()
	 */
	protected int computeHashCode() {
		return HashTool.combine(HashTool.compute(mPackageVersion), HashTool.compute(mClassToLoad), HashTool.compute(mJarFile), HashTool.compute(mbSpecMatch),
				HashTool.compute(mbStrict), HashTool.compute(mbNoVersionMatch), HashTool.compute(mbAllowNonDevBuildUpdate), HashTool.compute(mbAvailable),
				HashTool.compute(mbOptional), HashTool.compute(mbWarnIfOptionalAndUnavailable), HashTool.compute(mbSealed), HashTool.compute(mLoadedSpecVersion),
				HashTool.compute(mLoadedImplVersion));
	} // computeHashCode()

	/**
	 * Return a textual description of this instance.
	 * 
	 * @return a textual description of this instance consisting of {@link #getPackageName() package name} and
	 *         {@link #getPackageVersion() package version}
	 */
	@Override
	public String toString() {
		// An empty required version prints as "name-".
		return mPackageName + "-" + mPackageVersion;
	} // toString()

	/**
	 * Set an optional jar file containing the dependency class.
	 * 
	 * The value of this method is mainly used in error messages.
	 * 
	 * @param pJarFile   the jar file normally containing {@link #getClassToLoad() the class to load}
	 *                   (the default is the empty string "" which indicates the default case;
	 *                   a <code>null</code> parameter also results in the default)
	 */
	void setJarFile(final String pJarFile) {
		// Null is mapped to the empty string so check() can test the length without a null check.
		mJarFile = (pJarFile != null) ? pJarFile : "";
	} // setJarFile()

	/**
	 * Set whether build updates of non-development versions will be accepted for an implementation dependency.
	 * 
	 * @param pbAllowNonDevBuildUpdate   if <code>true</code>, any version with the same major and minor version and at least
	 *                                   the same build number will pass
	 */
	void setAllowNonDevelopmentBuildUpdate(final boolean pbAllowNonDevBuildUpdate) {
		mbAllowNonDevBuildUpdate = pbAllowNonDevBuildUpdate;
	} // setAllowNonDevelopmentBuildUpdate()

} // Dependency
