package net.brirodor.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarInputStream;
import java.util.jar.Manifest;

/**
 * Combine two or more class loaders as one class loader.
 * <p>
 * Alternatively, see {@link #createClassPathClassLoader(String, ClassLoader)} for the common file search path.
 */
public final class CombinedClassLoader extends ClassLoader {
    private static final Logger log = Logger.getLogger(CombinedClassLoader.class);
    
    /** Loaders to search in until a match. */
    private final InternalClassLoader[] internalLoaders;
    
    /**
     * Constructor.
     *
     * @param pLoaders loaders to combine, non-null non-empty
     * @throws NullPointerException if the argument is null or empty, or some of its elements are null
     */
    public CombinedClassLoader(ClassLoader[] pLoaders) throws NullPointerException {
        // A null parent means the system class loader.
        this(pLoaders, null);
    }
    
    /**
     * Constructor enabling chaining this to another loader.
     *
     * @param pLoaders loaders to combine, non-null non-empty
     * @param pParent parent loader to delegate to or internal {@link ClassLoader#getSystemClassLoader() System loader} if null
     * @throws NullPointerException if the first argument is null or empty, or some of its elements are null
     */
    public CombinedClassLoader(ClassLoader[] pLoaders, ClassLoader pParent) throws NullPointerException {
        // Parent-first delegation in ClassLoader.loadClass means the combined loaders are only
        // asked, through findClass, for classes this parent cannot load.
        super(pParent != null ? pParent : ClassLoader.getSystemClassLoader());
        
        if ( pLoaders == null || pLoaders.length == 0 )
            throw new NullPointerException();

        // Array order is kept and is the search order in findClass.
        internalLoaders = new InternalClassLoader[pLoaders.length];
        
        for ( int i = 0; i < pLoaders.length; ++i ) {
            if ( pLoaders[i] == null )
                throw new NullPointerException();

            internalLoaders[i] = createInternalLoader(pLoaders[i]);
        }
    }

    /**
     * Creating a class loader can need permission under a security manager. The raw
     * PrivilegedAction makes the cast necessary.
     */
    private static InternalClassLoader createInternalLoader(final ClassLoader pLoader) {
        return (InternalClassLoader)AccessController.doPrivileged(
                new PrivilegedAction() {
                    public InternalClassLoader run() {
                        return new InternalClassLoader(pLoader);
                    }
                });
    }

    /**
     * Create a loader extracting a class path from a manifest file of the first passed in file.
     * 
     * @param pFirstJar first JAR file, non null must be an existing file
     * @param pParent parent class shared across all loaders, non null
     * @return class loader, non-null
     * @throws IOException if the first JAR cannot be read
     */
    public static ClassLoader createJarManifestClassPathClassLoader(File pFirstJar, ClassLoader pParent) throws IOException {
        ClassLoader parent = pParent;
        
        List classPath = null;
        
        if ( log.isDebugEnabled() )
            log.debug("creating class-path class loader for " + pFirstJar.getAbsolutePath());
        
        // Closed in the outer finally even if the JarInputStream constructor throws. false skips
        // signature verification.
        FileInputStream jarStream = new FileInputStream(pFirstJar);
        
        try {
            JarInputStream jar = new JarInputStream(jarStream, false);
            
            try {
                // adjust parent
                
                Manifest manifest = jar.getManifest();
                
                Attributes attributes = manifest == null ? null : manifest.getMainAttributes();
                
                String classPathText = attributes == null ? null : attributes.getValue(Attributes.Name.CLASS_PATH);
                
                if ( classPathText != null) {
                    // Class-Path entries are relative to the JAR's directory. A null parent
                    // directory makes File resolve them against the current directory.
                    File jarDirectory = pFirstJar.getParentFile();
                    
                    // Repeated spaces yield empty tokens, which are skipped below.
                    String[] classPaths = classPathText.split(" ");
                
                    for ( int i = 0; i < classPaths.length; ++i ) {
                        String jarPath = classPaths[i].trim();
                        if ( jarPath.length() > 0 ) {
                            File jarFile = new File(jarDirectory, jarPath);
                            
                            // Entries that do not exist are skipped without an error.
                            if ( jarFile.exists() ) {
                                try {
                                    URL url = jarFile.toURI().toURL();
                                    
                                    // Created only when an entry exists, so no extra loader level
                                    // is added otherwise.
                                    if ( classPath == null )
                                        classPath = new ArrayList();
                                    
                                    if ( log.isDebugEnabled() )
                                        log.debug("- adding class-path entry: " + jarPath);
                                    
                                    classPath.add(url);
                                } catch ( MalformedURLException e ) {
                                    log.warn("- ignoring invalid class-path entry url: " + jarPath, e);
                                }
                            }
                            else if ( log.isDebugEnabled() ) {
                                log.debug("- ignoring inexistent class-path entry: " + jarPath);
                            }
                        }
                    }
                }
            
            } finally {
                jar.close();
            }
        } finally {
            jarStream.close();
        }
        
        // The chain is pParent, then the manifest entries, then pFirstJar. Under parent-first
        // delegation a class present in both a manifest entry and the first JAR comes from the
        // entry.
        if ( classPath != null) {
            URL[] urls = new URL[classPath.size()];
            
            classPath.toArray(urls);
            
            parent = createUrlClassLoader(urls, parent);
        }
        
        return createUrlClassLoader(new URL[] {pFirstJar.toURI().toURL()}, parent);
    }
    
    /**
     * Create standard file class path class loader.
     * 
     * @param pPath URLs, possibly null
     * @param pParent parent loader, possibly null
     * @see #createClassPathClassLoader(String, ClassLoader)
     */
    public static ClassLoader createClassPathClassLoader(URL[] pPath, ClassLoader pParent) {
        ClassLoader parent = pParent != null ? pParent : ClassLoader.getSystemClassLoader();
        
        // A null path returns the parent itself, not a new loader.
        return pPath == null ? parent : createUrlClassLoader(pPath, parent); 
    }
    
    private static URLClassLoader createUrlClassLoader(final URL[] urls, final ClassLoader loader) {
        return AccessController.doPrivileged(
                new PrivilegedAction<URLClassLoader>() {
                    public URLClassLoader run() {
                        return new URLClassLoader(urls, loader);
                    }
                });
    }
    
    /**
     * Create standard file class path class loader.
     * 
     * @param pPath file paths, non-null
     * @param pParent parent loader, possibly null
     * @throws MalformedURLException if file-to-URL conversion fails
     * @see #createClassPathClassLoader(URL[], ClassLoader)
     */
    public static ClassLoader createClassPathClassLoader(String[] pPath, ClassLoader pParent) throws MalformedURLException {
        // Relative paths resolve against the current directory. For an existing directory toURI
        // adds a trailing "/", which URLClassLoader needs to treat it as a directory rather than a
        // JAR.
        int n = pPath.length;
        URL[] urls = new URL[n];
        
        for ( int i = 0; i < n; ++i ) {
            urls[i] = new File(pPath[i]).toURI().toURL();
        }
        
        return createClassPathClassLoader(urls, pParent);
    }
    
    /**
     * Create standard file class path class loader.
     * 
     * @param pClassPath class path in standard Java representation, non-null
     * @param pParent parent loader, possibly null
     * @throws MalformedURLException if file-to-URL conversion fails
     * @see #createClassPathClassLoader(String[], ClassLoader)
     */
    public static ClassLoader createClassPathClassLoader(String pClassPath, ClassLoader pParent) throws MalformedURLException {
        // Splits on ":" or ";" per platform. An empty string gives one empty entry, i.e. the
        // current directory.
        return createClassPathClassLoader( pClassPath.split(File.pathSeparator), pParent);
    }
    
    /* (non-Javadoc)
     * @see java.lang.ClassLoader#findClass(java.lang.String)
     */
    protected Class findClass(String pName) throws ClassNotFoundException {
        if ( log.isDebugEnabled() )
            log.debug("looking for " + pName);
        
        // The first loader that finds the class wins; a miss in each is swallowed and the next is
        // tried.
        for ( int i = 0; i < this.internalLoaders.length; ++i ) {
            try {
                return this.internalLoaders[i].loadClass(pName);
            } catch ( ClassNotFoundException e ) {
                // ignore
            }
        }
        
        throw new ClassNotFoundException(pName);
    }
    
    /**
     * Loader that is used to circumvent protected visibility
     * and at the same time participate in the constructing loader hierarchy. 
     */
    static class InternalClassLoader extends ClassLoader {
        /**
         * The wrapped loader becomes the parent, so loading delegates straight to it.
         */
        public InternalClassLoader(ClassLoader pParent) {
            super(pParent);
        }
        
        /* (non-Javadoc)
         * @see java.lang.ClassLoader#loadClass(java.lang.String)
         */
        public Class loadClass(String pName) throws ClassNotFoundException {
            if ( log.isDebugEnabled() )
                log.debug("looking for (internal) " + pName);
            
            // resolve true links the class before it is returned.
            return super.loadClass(pName, true);
        }
    }
}
