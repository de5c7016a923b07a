/*
 * Singleton VersionInfoBase built with fixed constructor arguments. main passes the command-line
 * arguments to the shared instance's doMain.
 */
package net.brirodor.util.testing;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {
	public static final VersionInfo INSTANCE = new VersionInfo();

	public static void main(final String cArgs[]) {
		INSTANCE.doMain(cArgs);
	}

	private VersionInfo() {
		super("Jane Doe (private), Switzerland", "0.21.834", "release");
	}
}
