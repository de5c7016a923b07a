package net.brirodor.util;

/**
 * Gives the password to use for a server.
 */
public interface PasswordProvider {

    /**
     * Returns the password for the given server.
     */
    Password getPassword(String serverUrl);
}
