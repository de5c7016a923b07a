/*
 * PasswordProvider that returns the same fixed password for every server URL, either a built-in
 * one or a copy made from a given Password by duplicate(). Each call returns
 * m_password.duplicate() rather than the held instance.
 */
package net.brirodor.util.testing;

import net.brirodor.util.Password;
import net.brirodor.util.PasswordProvider;

public class TestingPasswordProvider implements PasswordProvider {
	private final Password m_password;

	public TestingPasswordProvider() {
		m_password = new Password("manager".toCharArray());
	}

	public TestingPasswordProvider(final Password aPassword) {
		m_password = aPassword.duplicate();
	}

	public Password getPassword(final String aServerUrl) {
		return m_password.duplicate();
	}
}
