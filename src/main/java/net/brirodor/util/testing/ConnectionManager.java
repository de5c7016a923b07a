/*
 * Reads JDBC settings (driver class, URL, user name and password) from a "jdbc.properties"
 * class-path resource and opens connections with them. The constructor looks the resource up next
 * to a given class, falls back to this class's package, then loads the named driver class and
 * registers a new instance of it with DriverManager. connect and ping rely on that registration
 * and on the fields set in the constructor. When no resource is found, only a warning is logged
 * and all four settings stay null.
 */
package net.brirodor.util.testing;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import net.brirodor.util.Logger;

/**
 * Access to database connections for testing purposes.
 */
public final class ConnectionManager {

    // Static Members ==============================================================================

    private static final Logger logger = Logger.getLogger( ConnectionManager.class );


    // Members =====================================================================================

    private String		driver;
    /**
     * Like the other settings, this is null when its key is absent from the resource.
     */
    private String		url;
    private String		username;
    private String		password;


    // Construction ================================================================================

    public ConnectionManager() throws Exception {
        this( ConnectionManager.class );
    }

    /**
     * getResourceAsStream with a relative name resolves against the package of baseClass. If
     * nothing is found there, the lookup is repeated against ConnectionManager's own package.
     */
    public ConnectionManager( Class baseClass ) throws Exception {
        Properties		jdbcProperties;
        Class			resourceClass;
        InputStream		is;

        jdbcProperties = new Properties();
        is = baseClass.getResourceAsStream( "jdbc.properties" );
        resourceClass = baseClass;
        // The second lookup is skipped when baseClass already is ConnectionManager, because it
        // would repeat the first lookup.
        if( is == null && resourceClass != ConnectionManager.class ) {
            resourceClass = ConnectionManager.class;
            is = ConnectionManager.class.getResourceAsStream( "jdbc.properties" );
        }
        if( is != null ) {
            if( logger.isDebugEnabled() ) logger.debug( "loading jdbc.properties resource from class " + resourceClass.getName() );
            jdbcProperties.load( is );
        }
        else {
            logger.warn( "jdbc.properties resource not found" );
        }

        driver = jdbcProperties.getProperty( "jdbc.driver" );
        url = jdbcProperties.getProperty( "jdbc.url" );
        username = jdbcProperties.getProperty( "jdbc.username" );
        password = jdbcProperties.getProperty( "jdbc.password" );

        if( logger.isInfoEnabled() ) logger.info( "loading jdbc driver " + driver );

        // The driver class comes only from the "jdbc.driver" key, so that key must be present for
        // construction to succeed.
        Class driverClass = Class.forName( driver );

        if( logger.isInfoEnabled() ) logger.info( "registering jdbc driver " + driver );

        // Registering the driver with DriverManager lets the getConnection call in connect pick
        // this driver for the configured URL. newInstance needs an accessible no-argument
        // constructor on the driver class.
        DriverManager.registerDriver( (Driver)driverClass.newInstance() );
    }

    public static Properties loadConnectionProperties() throws Exception {
        return loadConnectionProperties( ConnectionManager.class );
    }

    /**
     * Unlike the constructor, this method has no fallback lookup and never logs. A missing
     * resource yields an empty Properties object instead of an error.
     */
    public static Properties loadConnectionProperties( Class baseClass ) throws Exception {
        Properties		jdbcProperties;
        InputStream		is;

        jdbcProperties = new Properties();
        is = baseClass.getResourceAsStream( "jdbc.properties" );
        if( is != null ) {
            jdbcProperties.load( is );
        }

        return jdbcProperties;
    }


    // Functionality ===============================================================================

    public Connection connect() throws SQLException {
        if( logger.isInfoEnabled() ) logger.info( "connect as " + username + " to " + url );

        // Each call opens a new connection, and the caller must close it.
        return DriverManager.getConnection( url, username, password );
    }

    /**
     * Returns true only when a connection can be opened and closed again. A SQLException from
     * either step is logged and yields false.
     */
    public boolean ping() {
        try {
            Connection conn = connect();
            conn.close();
            return true;
        }
        catch( SQLException se ) {
            logger.error( "could not connect for ping", se );
            return false;
        }
    }

}
