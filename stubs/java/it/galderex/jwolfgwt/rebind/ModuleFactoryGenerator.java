// Stand-in for the maker's non-public jwolfgwt library: GWT generator of the ModuleFactory
// subclass. GWT has no reflection, so the class-name-to-constructor table is written at compile
// time from every module class the compile sees.
package it.galderex.jwolfgwt.rebind;

import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JConstructor;
import com.google.gwt.core.ext.typeinfo.JType;
import com.google.gwt.core.ext.typeinfo.TypeOracle;
import com.google.gwt.user.rebind.ClassSourceFileComposerFactory;
import com.google.gwt.user.rebind.SourceWriter;

import java.io.PrintWriter;
import java.util.Map;
import java.util.TreeMap;

public class ModuleFactoryGenerator extends Generator {

	private static final String MODULE_INTERFACE = "it.galderex.jwolfgwt.client.ui.modules.IModule";

	@Override
	public String generate(TreeLogger logger, GeneratorContext context, String typeName) throws UnableToCompleteException {
		TypeOracle oracle = context.getTypeOracle();
		JClassType factoryType = oracle.findType(typeName);
		JClassType moduleType = oracle.findType(MODULE_INTERFACE);
		if (factoryType == null || moduleType == null) {
			logger.log(TreeLogger.ERROR, "Cannot find " + typeName + " or " + MODULE_INTERFACE);
			throw new UnableToCompleteException();
		}
		String packageName = factoryType.getPackage().getName();
		String simpleName = factoryType.getSimpleSourceName() + "Impl";
		PrintWriter printWriter = context.tryCreate(logger, packageName, simpleName);
		if (printWriter == null)
			return packageName + "." + simpleName;

		// binary name -> source name, sorted so the output is stable
		Map<String, String> modules = new TreeMap<String, String>();
		for (JClassType type : oracle.getTypes()) {
			if (isInstantiableModule(type, moduleType))
				modules.put(type.getQualifiedBinaryName(), type.getQualifiedSourceName());
		}

		ClassSourceFileComposerFactory composer = new ClassSourceFileComposerFactory(packageName, simpleName);
		composer.setSuperclass(factoryType.getQualifiedSourceName());
		SourceWriter w = composer.createSourceWriter(context, printWriter);
		w.println("@Override");
		w.println("protected " + MODULE_INTERFACE + " instantiate(String className) {");
		w.indent();
		for (Map.Entry<String, String> e : modules.entrySet()) {
			String cond = "\"" + e.getKey() + "\".equals(className)";
			if (!e.getKey().equals(e.getValue()))
				cond += " || \"" + e.getValue() + "\".equals(className)";
			w.println("if (" + cond + ") return new " + e.getValue() + "();");
		}
		w.println("return null;");
		w.outdent();
		w.println("}");
		w.commit(logger);
		logger.log(TreeLogger.DEBUG, simpleName + " knows " + modules.size() + " module classes: " + modules.keySet());
		return packageName + "." + simpleName;
	}

	/** Concrete, public (as are its enclosing classes), static if nested, with a public no-arg constructor. */
	private static boolean isInstantiableModule(JClassType type, JClassType moduleType) {
		if (type.isClass() == null || type.isInterface() != null || type.isAbstract() || !type.isAssignableTo(moduleType))
			return false;
		for (JClassType t = type; t != null; t = t.getEnclosingType()) {
			if (!t.isPublic() || (t.isMemberType() && !t.isStatic()))
				return false;
		}
		if (type.isGenericType() != null)
			return false;
		JConstructor ctor = type.findConstructor(new JType[0]);
		if (ctor != null)
			return ctor.isPublic();
		return type.getConstructors().length == 0;
	}
}
