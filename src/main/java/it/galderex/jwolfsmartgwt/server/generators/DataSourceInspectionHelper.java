/*
 * Reads the bytecode of a data source class's no-argument constructor with Javassist to find
 * fields that are assigned newly built DataSourceField objects. For each one it records the Java
 * field name, the string constant passed to that constructor, and whether the field is annotated
 * FetchOnly, and it skips fields annotated ClientOnly. getFieldMap walks up the superclass chain,
 * calling getNestedFieldMap for each class and adding to one shared list. findOpName turns an
 * opcode number back into its constant name.
 */
package it.galderex.jwolfsmartgwt.server.generators;

import com.smartgwt.client.data.DataSourceField;

import it.galderex.jwolfgwt.client.utils.datasource.ClientOnly;
import it.galderex.jwolfgwt.client.utils.datasource.FetchOnly;
import it.galderex.jwolfgwt.server.generators.InspectedDataSourceField;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;

import java.lang.reflect.Field;
import java.util.LinkedList;

import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtConstructor;
import javassist.LoaderClassPath;
import javassist.Modifier;
import javassist.bytecode.CodeIterator;
import javassist.bytecode.ConstPool;
import javassist.bytecode.MethodInfo;
import javassist.bytecode.Opcode;

public class DataSourceInspectionHelper {

	/**
	 * Synchronized because every call shares the default ClassPool and appends to its class path;
	 * subclass fields come first in the list, then those of each superclass, stopping before
	 * GeneratedCrudDataSource.
	 */
	public static synchronized LinkedList<InspectedDataSourceField> getFieldMap(String datasourceClassName) throws Exception {
		LinkedList<InspectedDataSourceField> ret = new LinkedList<>();
		ClassPool pool = ClassPool.getDefault();
		pool.appendClassPath(new LoaderClassPath(DataSourceInspectionHelper.class.getClassLoader()));
		while ((datasourceClassName != null) && !datasourceClassName.equals(GeneratedCrudDataSource.class.getName())) {
			CtClass dsSuperClass = getNestedFieldMap(datasourceClassName, ret, pool);
			datasourceClassName = dsSuperClass.getName();
		}
		return ret;
	}

	private static CtClass getNestedFieldMap(String datasourceClassName, LinkedList<InspectedDataSourceField> fields, ClassPool pool) throws Exception {
		CtClass dsClass = pool.get(datasourceClassName);
		// A class without a no-argument constructor makes this throw.
		CtConstructor constructor = dsClass.getConstructor("()V");
		MethodInfo methodInfo = constructor.getMethodInfo();
		ConstPool constPool = methodInfo.getConstPool();
		CodeIterator iterator = methodInfo.getCodeAttribute().iterator();
		while (iterator.hasNext()) {
			int opIndex = iterator.next();
			int op = iterator.byteAt(opIndex);
			if (op == Opcode.NEW) {
				Class<?> newClass = Class.forName(constPool.getClassInfo(iterator.u16bitAt(opIndex + 1)));
				if (!DataSourceField.class.isAssignableFrom(newClass))
					continue;
				// The expected sequence is NEW, DUP, LDC of the name, any argument code,
				// INVOKESPECIAL of the constructor, then PUTFIELD.
				iterator.next(); // skip next index as DUP
				int ldcOpIndex = iterator.next();
				if ((iterator.byteAt(ldcOpIndex) == Opcode.LDC) || (iterator.byteAt(ldcOpIndex) == Opcode.LDC_W)
						|| (iterator.byteAt(ldcOpIndex) == Opcode.LDC2_W)) {
					String entityFieldName;
					// LDC carries a one-byte constant pool index, while LDC_W and LDC2_W carry a
					// two-byte index.
					if (iterator.byteAt(ldcOpIndex) == Opcode.LDC)
						entityFieldName = constPool.getStringInfo(iterator.byteAt(ldcOpIndex + 1));
					else
						entityFieldName = constPool.getStringInfo(iterator.u16bitAt(ldcOpIndex + 1));
					// Remembers the previous instruction, so a PUTFIELD counts only when it
					// directly follows the constructor call of the same class.
					int lastOpIndex = ldcOpIndex;
					while (iterator.hasNext()) {
						opIndex = iterator.next();
						op = iterator.byteAt(opIndex);
						if (op == Opcode.PUTFIELD) {
							if (iterator.byteAt(lastOpIndex) == Opcode.INVOKESPECIAL) {
								int methodrefIndex = iterator.u16bitAt(lastOpIndex + 1);
								if (constPool.getMethodrefClassName(methodrefIndex).equals(newClass.getName()) && constPool.getMethodrefName(methodrefIndex).equals("<init>")) {
									String fieldName = constPool.getFieldrefName(iterator.u16bitAt(opIndex + 1));
									// getField finds only public fields, so a non-public target
									// field throws here.
									if (Class.forName(datasourceClassName).getField(fieldName).getAnnotation(ClientOnly.class) != null)
										break;
									InspectedDataSourceField inspField = new InspectedDataSourceField();
									inspField.setFieldName(fieldName);
									inspField.setName(entityFieldName);
									inspField.setFetchOnly(Class.forName(datasourceClassName).getField(fieldName).getAnnotation(FetchOnly.class) != null);
									fields.add(inspField);
								}
							}
							// Scanning stops at the first PUTFIELD, matched or not, and the outer
							// loop resumes after it.
							break;
						}
						lastOpIndex = opIndex;
					}
				}
			}
		}
		return dsClass.getSuperclass();
	}

	public static String findOpName(int op) {
		// Returns the first static field of Opcode whose int value equals op; fields that cannot
		// be read as int throw and are skipped.
		for (Field field : Opcode.class.getFields()) {
			if (!Modifier.isStatic(field.getModifiers()))
				continue;
			try {
				if (field.getInt(null) != op)
					continue;
				return field.getName();
			} catch (Exception e) {
			}
		}
		return "UNKNOWN_OP";
	}

}
