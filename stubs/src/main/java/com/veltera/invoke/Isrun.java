/*
 * Stand-in for the SDK's runtime (a host program, not part of this project), so that the
 * Activator's runtime step can run. It refuses every licence.
 */
package com.veltera.invoke;

public class Isrun {

	public static void main(String[] args) {
		if (args.length > 0 && args[0].equals("-v")) {
			System.out.println("velteRa runtime (SDK stand-in) 1.0");
		}
		String conf = System.getProperty("iscobol.conf");
		System.out.println(conf == null ? "No license file given" : "License file: " + conf);
		System.out.println("License refused: this SDK stand-in accepts no license");
		System.exit(1);
	}
}
