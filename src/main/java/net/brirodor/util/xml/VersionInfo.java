/*
 * Singleton describing the release of the xml package through VersionInfoBase; main hands the
 * command-line arguments to doMain.
 */
package net.brirodor.util.xml;

import net.brirodor.util.VersionInfoBase;

public final class VersionInfo extends VersionInfoBase {

   public static final VersionInfo INSTANCE = new VersionInfo();

   private VersionInfo() {
      super("Alex Sample (private), Switzerland", "0.21.834", "release");
   }

   public static void main(final String[] pArgs) {
      INSTANCE.doMain(pArgs);
   }

}
