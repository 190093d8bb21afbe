package it.galderex.jwolfsmartgwt.build;

import java.net.URL;

/**
 * Runs the GWT compiler with a context class loader that hides the JDK's java/lang/Record.class:
 * GWT's JDT would otherwise find it and SmartGWT's com.smartgwt.client.data.Record would become
 * ambiguous in every unit that imports com.smartgwt.client.data.*.
 */
public class GwtCompile {

	public static void main(String[] args) throws Exception {
		ClassLoader parent = GwtCompile.class.getClassLoader();
		// Set before Compiler.main so every lookup through the context loader already meets the
		// filter. Only getResource is overridden; classes and other names still come from the
		// parent.
		Thread.currentThread().setContextClassLoader(new ClassLoader(parent) {
			@Override
			public URL getResource(String name) {
				return "java/lang/Record.class".equals(name) ? null : super.getResource(name);
			}
		});
		com.google.gwt.dev.Compiler.main(args);
	}
}
