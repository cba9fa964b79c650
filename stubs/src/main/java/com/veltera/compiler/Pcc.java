/*
 * Stand-in for the SDK's compiler (a host program, not part of this project), so that the
 * Activator's compiler and EasyDB steps can run. It compiles nothing and refuses every licence.
 */
package com.veltera.compiler;

public class Pcc {

	public static void main(String[] args) {
		System.out.println("velteRa compiler (SDK stand-in) 1.0");
		System.out.println("Source: " + (args.length > 0 ? args[args.length - 1] : "none"));
		System.out.println("EasyDB: " + ("1".equals(System.getProperty("iscobol.compiler.easydb")) ? "on" : "off"));
		String conf = System.getProperty("iscobol.conf");
		System.out.println(conf == null ? "No license file given" : "License file: " + conf);
		System.out.println("License refused: this SDK stand-in accepts no license");
		System.exit(1);
	}
}
