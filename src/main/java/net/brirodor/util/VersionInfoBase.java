package net.brirodor.util;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * VersionInfo
 * Holds version information about software.
 */

public abstract class VersionInfoBase {
	// ===========================================================================
	// Constants.
	// ===========================================================================
	/**
	 * The placeholder for the company string, replaced by the build process.
	 */
	private static final String COMPANY_PLACEHOLDER = "@COMPANY@";

	/**
	 * The placeholder for the versionFull string, replaced by the build process.
	 */
	private static final String VERSION_PLACEHOLDER = "@VERSION@";

	/**
	 * The placeholder for the status string, replaced by the build process.
	 */
	private static final String STATUS_PLACEHOLDER = "@STATUS@";

	private static final String UNDEFINED_PURPOSE = "<undefined>";

	/**
	 * The company string substituted if a placeholder is not replaced at development time.
	 * Default value is 'Unknown'.
	 */
	private static final String DEFAULT_COMPANY = "Unknown";

	/**
	 * The versionFull string substituted if a placeholder is not replaced at development time.
	 * Default value is '0.0.0'.
	 */
	private static final String DEFAULT_VERSION = "0.0.0";

	/**
	 * The status string substituted if a placeholder is not replaced at development time.
	 * Default value is 'developmental'.
	 */
	private static final String DEFAULT_STATUS = VersionStatus.DEVELOPMENTAL.getDisplayText();


	// ===========================================================================
	// Attributes.
	// ===========================================================================
	/**
	 * The company.
	 */
	final private String company;

	/**
	 * The version as text.
	 */
	final private String versionText;

	/**
	 * The version.
	 */
	private Version versionFull;

	/**
	 * The status.
	 */
	final private VersionStatus status;

	/**
	 * The compilation date as text.
	 */
	private String createdText;

	/**
	 * The compilation time.
	 * Default value is -1.
	 */
	private long compilationTime = -1;

	/**
	 * The compilation year.
	 * Default value is -1, positive values are used as cache.
	 */
	private int createdYear = -1;


	// ===========================================================================
	// Methods for configuration and docs.
	// ===========================================================================
	/**
	 * Returns the purpose.
	 * 
	 * @return the purpose, or UNDEFINED_PURPOSE if no Specification-Title is found in the manifest.
	 */
	public final String getPurpose() {
		// getPackage may return null. The title comes from the manifest's Specification-Title.
		Package pckg = this.getClass().getPackage();
		String purpose = UNDEFINED_PURPOSE;
		if (pckg!=null && pckg.getSpecificationTitle()!=null) {
			purpose = pckg.getSpecificationTitle();
		}
		return purpose;
	}

	/**
	 * Returns the company.
	 * 
	 * @return the company.
	 */
	public final String getCompany() {
		return company;
	}


	// ===========================================================================
	// Methods for version.
	// ===========================================================================
	/**
	 * Returns the versionFull.
	 * 
	 * @return the versionFull.
	 */
	public final String getVersion() {
		return getVersionFull().getVersion();
	}

	/**
	 * Returns the versionFull.
	 * 
	 * @return the versionFull.
	 */
	public final synchronized Version getVersionFull() {
		// Created lazily under the instance lock, so all callers share one VersionImpl.
		if (versionFull==null) {
			versionFull = new VersionImpl(versionText);
		}
		return versionFull;
	}

	/**
	 * Returns the major versionFull number.
	 * 
	 * @return the major versionFull number.
	 */
	public final int getVersionMajor() {
		return getVersionFull().getMajor();
	}

	/**
	 * Returns the minor versionFull number.
	 * 
	 * @return the minor versionFull number.
	 */
	public final int getVersionMinor() {
		return getVersionFull().getMinor();
	}

	/**
	 * Returns the build number.
	 * 
	 * @return the build number.
	 */
	public final int getBuildNumber() {
		return getVersionFull().getBuild();
	}


	// ===========================================================================
	// Methods for status.
	// ===========================================================================
	/**
	 * Returns the status.
	 * 
	 * @return the status.
	 */
	public final String getStatus() {
		return status.getDisplayText();
	}

	/**
	 * Returns the status in it's appropriate enum type.
	 * 
	 * @return the status as VersionStatus enum.
	 */
	public final VersionStatus getStatusValue() {
		return status;
	}

	/**
	 * Returns, whether the status is release.
	 *
	 * @return true if the status is release, false otherwise.
	 */
	public final boolean hasReleaseStatus() {
		return VersionStatus.RELEASE==status;
	}

	/**
	 * Returns, whether the status is beta.
	 *
	 * @return true if the status is beta, false otherwise.
	 */
	public final boolean hasBetaStatus() {
		return VersionStatus.BETA==status;
	}

	/**
	 * Returns, whether the status is alpha.
	 *
	 * @return true if the status is alpha, false otherwise.
	 */
	public final boolean hasAlphaStatus() {
		return VersionStatus.ALPHA==status;
	}

	/**
	 * Returns, whether the status is developmental.
	 *
	 * @return true if the status is developmental, false otherwise.
	 */
	public final boolean hasDevelopmentalStatus() {
		return VersionStatus.DEVELOPMENTAL==status;
	}


	// ===========================================================================
	// Methods for creation.
	// ===========================================================================
	/**
	 * Returns the creation date in the form yyyy-MM-dd HH:mm:ss.
	 * 
	 * @return the creation date in the form yyyy-MM-dd HH:mm:ss.
	 */
	public final synchronized String getCreated() {
		if (createdText==null) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// DateFormat.format takes the long as milliseconds and formats it in the default time
			// zone. A time of 0 prints the epoch.
			createdText = dateFormat.format(getCompilationTime());
		}
		return createdText;
	}

	/**
	 * Returns the compilation time in milliseconds since 1970. This value is
	 * initialized to the date of the class file the instance is originating
	 * from.
	 *
	 * @return the compilation time in milliseconds since 1970.
	 */
	public final synchronized long getCompilationTime() {
		// -1 means "not read yet". A result of 0 (not found) is kept too, so the lookup runs only
		// once.
		if (0>compilationTime) {
			compilationTime = readCompilationTime(getClass());
		}
		return compilationTime;
	}

	/**
	 * Returns the creation year
	 * 
	 * @return the creation year, taken from the first four characters of the creation date.
	 */
	public final synchronized int getCreatedYear() {
		if (0>createdYear) {
			// Cached after the first call. For a time of 0, zones west of UTC give 1969, not 1970.
			createdYear = Integer.parseInt(getCreated().substring(0,4));
		}
		return createdYear;
	}


	// ===========================================================================
	// Methods for version control.
	// ===========================================================================
	/**
	 * Checks for compatibility with the given instance using strict rule.
	 * Usually, this method is called to check the main module or an extension
	 * against it's core.
	 * 
	 * @param pVersionInfo
	 *            the VersionInfo instance used as reference for compatibility.
	 * @throws VersionMismatchException
	 *             if the internal version differs from the version of the given instance.
	 */
	public final void checkCompatibleWith(VersionInfoBase pVersionInfo) throws VersionMismatchException {
		// Uses the other instance's class for the message and always checks strictly.
		checkCompatibleWith(pVersionInfo.getClass(), pVersionInfo.getVersionFull(), VersionDependency.STRICT);
	}

	/**
	 * Checks for compatibility with the given version info. The match can be
	 * specified either strict requiring the exact same versionFull, or loose just
	 * requiring that the current versions is newer than the requested one.
	 *
	 * @param pClass the required class to tag error messages with.
	 * @param pVersion the required version info to match the current with.
	 * @param pMatch the match to use (strict or loose).
	 * @throws VersionMismatchException if the versions don't match.
	 */
	public final void checkCompatibleWith(
			Class pClass,
			Version pVersion,
			VersionDependency pMatch
		) throws VersionMismatchException
	{
		// Strict throws on any difference. Loose throws only when the requested version is newer
		// than the current one: requesting 1.2.0 against 1.3.0 passes.
		int compare = pVersion.compareTo(getVersionFull());
		if (0!=compare) {
			if (pMatch==VersionDependency.STRICT || 0<compare) {
				throw new VersionMismatchException(
						pClass.getName()+" requested version "+pVersion.toString()+" of "+
						this.getClass().getName()+" but found "+getVersionFull().toString()+"."
					);
			}
		}
	}


	// ===========================================================================
	// Object methods.
	// ===========================================================================
	/**
	 * Returns a string representation of the instance.
	 * 
	 * @return a string representation of the instance.
	 */
	@Override
	public final String toString() {
		// Calls getCreated, so the first toString triggers the compilation time lookup.
		return getClass().getName()+
				": [ "+getVersionFull()+" ("+status+"), "+getCreated()+", "+company+" ]";
	}


	// ===========================================================================
	// Protected constructor.
	// ===========================================================================
	/**
	 * Creates the instance from the given company, version and status texts.
	 * Placeholders not replaced by the build process are substituted by defaults.
	 */
	protected VersionInfoBase(String pCompany, String pVersion, String pStatus) {
		super();
		String company = ArgumentTool.nonEmptyWhenTrimmed(pCompany,"pCompany");
		String versionFull = ArgumentTool.nonEmptyWhenTrimmed(pVersion,"pVersion");
		String status = ArgumentTool.nonEmptyWhenTrimmed(pStatus,"pStatus");
		// Check company.
		if (COMPANY_PLACEHOLDER.equals(company)) {
			System.err.println(
					getClass().getName()+": placeholder '"+COMPANY_PLACEHOLDER+
					"' wasn't replaced by the build process -> using default value '"+
					DEFAULT_COMPANY+"'"
				);
			company = DEFAULT_COMPANY;
		}
		// Check versionFull.
		if (VERSION_PLACEHOLDER.equals(versionFull)) {
			System.err.println(
					getClass().getName()+": placeholder '"+VERSION_PLACEHOLDER+
					"' wasn't replaced by the build process -> using default value '"+
					DEFAULT_VERSION+"'"
				);
			versionFull = DEFAULT_VERSION;
		}
		// Check status.
		if (STATUS_PLACEHOLDER.equals(status)) {
			System.err.println(
					getClass().getName()+": placeholder '"+STATUS_PLACEHOLDER+
					"' wasn't replaced by the build process -> using default value '"+
					DEFAULT_STATUS+"'"
				);
			status = DEFAULT_STATUS;
		}
		// Status must match a display text exactly and case-sensitively. "Beta" is rejected.
		VersionStatus statusValue = VersionStatus.fromDisplayText(status);
		if (statusValue==null) {
			throw new IllegalArgumentException("invalid VersionStatus: "+status);
		}
		
		// Assign values.
		this.company = company;
		// Only the text is stored. Building the Version object waits until the first
		// getVersionFull.
		this.versionText = versionFull;
		this.status = statusValue;
	}


	// ===========================================================================
	// Private utility methods.
	// ===========================================================================
	/**
	 * Helper method for getting the compilation time of the class with the given
	 * name in the best available way.
	 *
	 * @param pClass the class to retrieve the compilation time for.
	 * @return the compilation time of the specified class, 0 if not available.
	 */
	private static long readCompilationTime(Class pClass) {
		String name = pClass.getName();
		// For example, "a.b.Info" becomes "a/b/Info.class". Nested classes keep their '$'.
		String resourceName = name.replaceAll("\\.", "/") + ".class";
		// Check code source.
		long compilationTime = readTimestampInLocation(pClass.getProtectionDomain().getCodeSource().getLocation(), resourceName);
		// Try other class loaders.
		for (ClassLoader classLoader = pClass.getClassLoader(); 0>=compilationTime && classLoader!=null; classLoader=classLoader.getParent()) {
			// Try class loaders derived from URL class loader interface.
			if (classLoader instanceof URLClassLoader) {
				URL[] urls = ((URLClassLoader)classLoader).getURLs();
				int urlCount = 0;
				while (0>=compilationTime && urlCount<urls.length) {
					compilationTime = readTimestampInLocation(urls[urlCount], resourceName);
					urlCount++;
				}
			}
		}
		return compilationTime;
	}

	private static long readTimestampInLocation(URL pLocation, String pResourceName) {
		// Check location.
		long lastModified = 0L;
		File locationFile = toFile(pLocation);  // NOTE: Can return null! 
		if (null != locationFile) {
			// Any IOException, including a file that isn't a zip, leaves 0, so the caller tries
			// the next location.
			try {
				boolean isFile = locationFile.isFile();
				// Check code source provided as a single path.
				if (isFile) {
					// A single file is read as a jar. The time is the one stored in the archive
					// entry.
					try (ZipFile zipFile = new ZipFile(locationFile)) {
						ZipEntry entry = zipFile.getEntry(pResourceName);
						if (null != entry) {
							lastModified = entry.getTime();
						}
					}
				}
				// Check code source for path to directory.
				else if (locationFile.isDirectory()) {
					// An exploded class directory uses the class file's modification time.
					File classFile = new File(locationFile, pResourceName);
					if (classFile.isFile()) {
						lastModified = classFile.lastModified();
					}
				}
			} catch (IOException exception) {
				// Ignore breaks.
			}
		}
		return lastModified;
	}

	private static File toFile(URL pLocation) {
		File locationFile = null;
		if (pLocation != null) {
			// Only file: URLs are resolved. Any other protocol gives null, and so a time of 0.
			if ("file".equals(pLocation.getProtocol())) {
				String path = pLocation.getPath();
				try {
					// Decodes escapes such as %20 so the path names the file on disk.
					path = URLDecoder.decode(path, "UTF-8");
				} catch (UnsupportedEncodingException ex) {
					// Just use raw string.
				}
				locationFile = new File(path);
			}
		}
		return locationFile;
	}


	// ===========================================================================
	// Helper methods for subclasses.
	// ===========================================================================
	/**
	 * Prints the basic information to System.out.
	 * It's meant to be a helper method for the main method of subclasses.
	 */
	protected final void doMain(String[] pArguments) {
		// The arguments are not read. Status prints through VersionStatus.toString, that is, as
		// its display text.
		System.out.println(getClass().getName()+":");
		System.out.println("purpose: "+getPurpose());
		System.out.println("version: "+getVersion()+" ("+status+")");
		System.out.println("created: "+getCreated());
		System.out.println("company: "+getCompany());
	}
}
