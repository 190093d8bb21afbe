/*
 * Generates, at GWT compile time, the Java source of a client datasource subclass for a given
 * datasource type. The generated methods are derived from the datasource's DataSourceField members
 * and from the entity type bound as the first type argument of a parameterized superclass.
 * generate resolves the type and caches the package, generated class name, inspected field list
 * and oracle lookup types in instance fields; generateClass then opens the output and calls the
 * method emitters in a fixed order. Dotted field paths such as a.b.c are walked with the type
 * oracle in recordToDto and with reflection getters in dtoToRecord, creating or null-guarding
 * intermediate objects on the way.
 */
package it.galderex.jwolfsmartgwt.server.generators;

import com.google.gwt.core.ext.Generator;
import com.google.gwt.core.ext.GeneratorContext;
import com.google.gwt.core.ext.TreeLogger;
import com.google.gwt.core.ext.UnableToCompleteException;
import com.google.gwt.core.ext.typeinfo.JClassType;
import com.google.gwt.core.ext.typeinfo.JEnumType;
import com.google.gwt.core.ext.typeinfo.JField;
import com.google.gwt.core.ext.typeinfo.JParameterizedType;
import com.google.gwt.core.ext.typeinfo.JPrimitiveType;
import com.google.gwt.core.ext.typeinfo.TypeOracle;
import com.google.gwt.user.rebind.ClassSourceFileComposerFactory;
import com.google.gwt.user.rebind.SourceWriter;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.JSOHelper;

import it.galderex.jwolf.model.IdentifiableEntity;
import it.galderex.jwolf.utils.EnumUtils;
import it.galderex.jwolfgwt.server.generators.InspectedDataSourceField;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;

import java.io.PrintWriter;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import org.apache.commons.lang.StringUtils;

/**
 * GWT deferred-binding generator: for a datasource subclass of GeneratedCrudDataSource, emits a
 * subclass named <SimpleName>_GEN in the same package with generated field registration and
 * record/DTO conversion. State is kept in instance fields between generate() and the helpers, so
 * one instance handles one type per call.
 */
public class CrudDataSourceGenerator extends Generator {

	/**
	 * Set by generate before generateClass runs and read by every emitter; className is also used
	 * in warning and error messages.
	 */
	private String className = null;
	private String packageName = null;
	private String typeName = null;
	/**
	 * Fields reported by DataSourceInspectionHelper for typeName, iterated in the given order by
	 * each emitter; a name may hold dots that denote a nested property path.
	 */
	private LinkedList<InspectedDataSourceField> inspectedFields;
	private JClassType classType;
	/**
	 * Oracle types looked up once per generate call and used only in isAssignableTo checks, to
	 * classify DataSourceField members and the leaf types of entity properties.
	 */
	private JClassType datasourceFieldType;
	private JClassType dateFieldType;
	private JClassType bigDecimalFieldType;
	private JClassType longFieldType;
	private JClassType integerFieldType;
	private JClassType doubleFieldType;
	private JClassType floatFieldType;

	@Override
	public String generate(TreeLogger logger, GeneratorContext context, String typeName) throws UnableToCompleteException {
		// Used only for the closing log line; e.g. 1530 ms elapsed is logged as 1.53s.
		long start = System.currentTimeMillis();
		this.typeName = typeName;
		TypeOracle typeOracle = context.getTypeOracle();
		// Any exception here, whether from type lookup, inspection or writing, is logged, its
		// stack trace printed, and turned into UnableToCompleteException, the failure signal a GWT
		// generator gives.
		try {
			classType = typeOracle.getType(typeName);
			packageName = classType.getPackage().getName();
			// For type Foo in package p the generated class is p.Foo plus GENERATED_SUFFIX, the
			// same name returned at the end of generate.
			className = classType.getSimpleSourceName() + AbstractCrudDataSource.GENERATED_SUFFIX;
			logger.log(TreeLogger.INFO, "Generating datasource " + typeName + "...");
			inspectedFields = DataSourceInspectionHelper.getFieldMap(typeName);
			datasourceFieldType = typeOracle.findType(DataSourceField.class.getName());
			dateFieldType = typeOracle.findType(Date.class.getName());
			bigDecimalFieldType = typeOracle.findType(BigDecimal.class.getName());
			longFieldType = typeOracle.findType(Long.class.getName());
			integerFieldType = typeOracle.findType(Integer.class.getName());
			doubleFieldType = typeOracle.findType(Double.class.getName());
			floatFieldType = typeOracle.findType(Float.class.getName());
			generateClass(logger, context);
			logger.log(TreeLogger.INFO, String.format("Datasource %s generated in %.2fs", typeName, (System.currentTimeMillis() - start) / 1000f));
		} catch (Exception e) {
			logger.log(TreeLogger.ERROR, "Error generating datasource!");
			e.printStackTrace();
			throw new UnableToCompleteException();
		}
		// The name is returned also when tryCreate returned null: the class was generated already.
		return packageName + "." + className;
	}

	private void generateClass(TreeLogger logger, GeneratorContext context) {
		// tryCreate returns null when a source with this name was already created in this context,
		// so the class body is not written a second time.
		PrintWriter printWriter = context.tryCreate(logger, packageName, className);
		if (printWriter == null)
			return;
		ClassSourceFileComposerFactory composer = new ClassSourceFileComposerFactory(packageName, className);
		composer.setSuperclass(typeName);
		JParameterizedType parameterized = null;
		JClassType superclass = classType.getSuperclass();
		// Climbs from the direct superclass to the first parameterized type, stopping when
		// AbstractCrudDataSource is reached; e.g. Foo extends Base<Person> finds Base<Person> at
		// once. The name check runs before isParameterized, so AbstractCrudDataSource itself is
		// not examined, and with no match the class is written with an empty body.
		while (parameterized == null && !superclass.getQualifiedSourceName().equals(AbstractCrudDataSource.class.getName())) {
			parameterized = superclass.isParameterized();
			superclass = superclass.getSuperclass();
		}
		// Imports let the emitted code use simple names such as Record, JSOHelper and EnumUtils.
		composer.addImport(Record.class.getName());
		composer.addImport(DataSourceField.class.getName());
		composer.addImport(JSOHelper.class.getName());
		composer.addImport(SmartGWTClientHelper.class.getName());
		composer.addImport(EnumUtils.class.getName());
		composer.addImport(Serializable.class.getName());
		composer.addImport(IdentifiableEntity.class.getName());
		composer.addImport(List.class.getName());
		composer.addImport(LinkedList.class.getName());

		// Type arguments are imported because the emitters write the entity type by its simple
		// name, obtained through getName.
		if (parameterized != null)
			for (JClassType paramType : parameterized.getTypeArgs())
				composer.addImport(paramType.getQualifiedSourceName());
		SourceWriter sourceWriter = composer.createSourceWriter(context, printWriter);
		if (parameterized != null) {
			// The constructor emitter returns the DataSourceField members it found, which
			// addFields then registers; every later emitter treats the first type argument as the
			// entity type.
			LinkedList<JField> fieldsToAdd = generateConstructor(sourceWriter);

			generateAddFields(sourceWriter, fieldsToAdd);

			generateGetServerFieldNames(sourceWriter);

			generateGetEntityInstance(sourceWriter, parameterized.getTypeArgs()[0]);

			generateGetId(sourceWriter, parameterized.getTypeArgs()[0]);

			generateRecordToDto(sourceWriter, parameterized.getTypeArgs()[0], logger);

			generateDtoToRecord(sourceWriter, parameterized.getTypeArgs()[0], logger);

			generateGetValueOf(sourceWriter, parameterized.getTypeArgs()[0], logger);
		}
		// Closes the class body opened by createSourceWriter, and commit hands the finished source
		// to the compilation.
		sourceWriter.outdent();
		sourceWriter.println("}");
		context.commit(logger, printWriter);
	}

	private LinkedList<JField> generateConstructor(SourceWriter sourceWriter) {
		sourceWriter.println("public " + className + "() {");
		sourceWriter.indent();
		sourceWriter.println("initFields();"); //$NON-NLS-1$
		sourceWriter.println();
		sourceWriter.println("boolean primaryKeySet = false;");
		JField firstField = null;
		LinkedList<JField> fieldsToAdd = new LinkedList<JField>();
		// Classes from the concrete type up to, but not including, GeneratedCrudDataSource are
		// pushed and then popped, so fields are visited from the topmost ancestor down; e.g. Foo
		// extends Base yields Base's fields before Foo's.
		Stack<JClassType> classStack = new Stack<JClassType>();
		JClassType currentClass = classType;
		while (currentClass != null && !currentClass.getQualifiedSourceName().equals(GeneratedCrudDataSource.class.getName())) {
			classStack.push(currentClass);
			currentClass = currentClass.getSuperclass();
		}
		while (!classStack.isEmpty()) {
			currentClass = classStack.pop();
			for (JField field : currentClass.getFields()) {
				// Only fields whose declared class type is assignable to DataSourceField are
				// processed; primitives and other types are skipped.
				if (field.getType().isClass() == null || !field.getType().isClass().isAssignableTo(datasourceFieldType))
					continue;
				if (firstField == null)
					firstField = field;
				// Emitted per field: a field already flagged as primary key honours an explicit
				// hidden attribute through parseBoolean, and otherwise becomes hidden.
				sourceWriter.println("if(" + field.getName() + ".getPrimaryKey()) {");
				sourceWriter.indent();
				sourceWriter.println("primaryKeySet = true;");
				sourceWriter.println("String hidden = JSOHelper.getAttribute(" + field.getName() + ".getJsObj(), \"hidden\");");
				sourceWriter.println("if(hidden == null)");
				sourceWriter.indent();
				sourceWriter.println(field.getName() + ".setHidden(true);");
				sourceWriter.outdent();
				sourceWriter.println("else");
				sourceWriter.indent();
				sourceWriter.println(field.getName() + ".setHidden(Boolean.parseBoolean(hidden));");
				sourceWriter.outdent();
				sourceWriter.outdent();
				sourceWriter.println("}");
				fieldsToAdd.add(field);
			}
		}
		// When no field was a primary key at runtime, the first collected field, which comes from
		// the topmost ancestor, becomes the primary key under the same hidden rule.
		sourceWriter.println("if (!primaryKeySet) {");
		sourceWriter.indent();
		sourceWriter.println(firstField.getName() + ".setPrimaryKey(true);");
		sourceWriter.println("String hidden = JSOHelper.getAttribute(" + firstField.getName() + ".getJsObj(), \"hidden\");");
		sourceWriter.println("if(hidden == null)");
		sourceWriter.indent();
		sourceWriter.println(firstField.getName() + ".setHidden(true);");
		sourceWriter.outdent();
		sourceWriter.println("else");
		sourceWriter.indent();
		sourceWriter.println(firstField.getName() + ".setHidden(Boolean.parseBoolean(hidden));");
		sourceWriter.outdent();
		sourceWriter.println("}");
		// addFields runs last in the constructor, so primary key and hidden flags are set before
		// any field is registered.
		sourceWriter.println("addFields();"); //$NON-NLS-1$
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println();
		return fieldsToAdd;
	}

	/**
	 * The generated addFields registers the collected fields only when the superclass version
	 * returns false, and then returns true in every case.
	 */
	private void generateAddFields(SourceWriter sourceWriter, LinkedList<JField> fieldsToAdd) {
		sourceWriter.println("@Override");
		sourceWriter.println("public boolean addFields() {");
		sourceWriter.indent();
		sourceWriter.println("if(!super.addFields()) {");
		sourceWriter.indent();
		for (JField field : fieldsToAdd)
			sourceWriter.println("addField(" + field.getName() + ");");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println("return true;");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println();
	}

	/**
	 * Emits a list of every inspected field name that is not fetch-only, written as string
	 * literals in inspection order.
	 */
	private void generateGetServerFieldNames(SourceWriter sourceWriter) {
		sourceWriter.println("@Override");
		sourceWriter.println("public List<String> getServerFieldNames() {");
		sourceWriter.indent();
		sourceWriter.println("List<String> ret = new LinkedList<String>();");
		for (InspectedDataSourceField field : inspectedFields) {
			if (field.isFetchOnly())
				continue;
			sourceWriter.println("ret.add(\"" + field.getName() + "\");");
		}
		sourceWriter.println("return ret;");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println();
	}

	/**
	 * The generated method prefers the superclass result and otherwise calls the entity's
	 * no-argument constructor, named by its simple name through the imports added in
	 * generateClass.
	 */
	private void generateGetEntityInstance(SourceWriter sourceWriter, JClassType jClassType) {
		sourceWriter.println("@Override");
		sourceWriter.println("public " + jClassType.getName() + " getEntityInstance() {");
		sourceWriter.indent();
		sourceWriter.println(jClassType.getName() + " ret = super.getEntityInstance();");
		sourceWriter.println("if(ret != null)");
		sourceWriter.indent();
		sourceWriter.println("return ret;");
		sourceWriter.outdent();
		sourceWriter.println("return new " + jClassType.getName() + "();");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println();

	}

	/**
	 * Id lookup order in the generated code: the superclass result, then IdentifiableEntity.getId,
	 * then the primary key attribute of a temporary record filled by dtoToRecord.
	 */
	private void generateGetId(SourceWriter sourceWriter, JClassType jClassType) {
		sourceWriter.println("@Override");
		sourceWriter.println("public Serializable getId(" + jClassType.getName() + " from) {");
		sourceWriter.indent();
		sourceWriter.println("Serializable id = super.getId(from);");
		sourceWriter.println("if (id == null) {");
		sourceWriter.indent();
		sourceWriter.println("if (from instanceof IdentifiableEntity)");
		sourceWriter.indent();
		sourceWriter.println("return ((IdentifiableEntity) from).getId();");
		sourceWriter.outdent();
		sourceWriter.println("Record record = new Record();");
		sourceWriter.println("dtoToRecord(from, record);");
		sourceWriter.println("id = record.getAttribute(getPrimaryKeyFieldName());");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.outdent();
		sourceWriter.indent();
		sourceWriter.println("return id;");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println();
	}

	/**
	 * Pairs the name of a variable in the generated code with its oracle type, so each path step
	 * can look up the next field on that type.
	 */
	class TempVariable {
		private String name;
		private JClassType type;

		public TempVariable(String name, JClassType type) {
			this.name = name;
			this.type = type;
		}
	}

	/**
	 * Emits recordToDto, which sets each non-fetch-only field on the entity by walking its dotted
	 * path, and calls super.recordToDto only after all generated setters.
	 */
	private void generateRecordToDto(SourceWriter sourceWriter, JClassType paramBeanType, TreeLogger logger) {
		sourceWriter.println("@Override");
		sourceWriter.println("public void recordToDto(Record from, " + paramBeanType.getName() + " to) {");
		sourceWriter.indent();
		// Maps a path prefix such as [address] to the temp variable created for it, so later
		// fields sharing that prefix reuse the same intermediate object.
		HashMap<List<String>, TempVariable> deepFieldMap = new HashMap<List<String>, TempVariable>();
		int tmpCount = 1;
		for (InspectedDataSourceField field : inspectedFields) {
			if (field.isFetchOnly())
				continue;
			// navigate along the fields and get each field accessor in the chain
			List<String> nameChain = Arrays.asList(field.getName().split("\\."));
			TempVariable tmpVar = new TempVariable("to", paramBeanType);
			int i = 0;
			// Searches the longest cached prefix first; for a.b.c it checks [a, b] then [a]. A hit
			// at index i resumes the walk at i + 1, while no hit leaves i at -1 and the increment
			// restarts at 0 from to.
			if (nameChain.size() >= 2) {
				for (i = nameChain.size() - 2; i >= 0; i--) {
					List<String> deepFieldPath = nameChain.subList(0, i + 1);
					TempVariable cachedVar = deepFieldMap.get(deepFieldPath);
					if (cachedVar != null) {
						tmpVar = cachedVar;
						break;
					}
				}
				i++;
			}
			for (; i < nameChain.size(); i++) {
				String subField = nameChain.get(i);
				// getField sees only fields declared on that type, so superclasses are searched up
				// to Object; an unknown name stops this path with no output.
				JField jField = tmpVar.type.getField(subField);
				JClassType tmpType = tmpVar.type.getSuperclass();
				while (jField == null && tmpType != null && !tmpType.getQualifiedBinaryName().equals(Object.class.getName())) {
					jField = tmpType.getField(subField);
					tmpType = tmpType.getSuperclass();
				}
				if (jField == null)
					break;
				if (i < nameChain.size() - 1) {
					// intermediate field
					// check if the field type has a default constructor
					try {
						// The generated code instantiates intermediate types with a no-argument
						// constructor, so one must be public; the source name is tried first, then
						// with the last dot replaced by $ so p.Outer.Inner loads as p.Outer$Inner.
						Class.forName(jField.getType().getQualifiedSourceName()).getConstructor((Class<?>[]) null);
					} catch (Exception e) {
						String type = jField.getType().getQualifiedSourceName();
						int pos = type.lastIndexOf(".");
						type = type.substring(0, pos) + "$" + type.substring(pos + 1);
						try {
							Class.forName(type).getConstructor((Class<?>[]) null);
						} catch (Exception ex) {
							logger.log(TreeLogger.WARN, String.format(
									"Unable to generate the correct setter for field %s of type %s in datasource %s. The type %s has not a public default (empty) constructor!", field
											.getName(), paramBeanType.getQualifiedSourceName(), className, jField.getType().getQualifiedSourceName()));
							// When neither form loads, a warning is logged and the rest of this
							// field's path is skipped.
							break;
						}
					}

					// initialize it
					sourceWriter.println(String.format("%s tmp%d = new %1$s();", jField.getType().getQualifiedSourceName(), tmpCount));
					// set it into the field
					sourceWriter.println(String.format("%s.set%s(tmp%d);", tmpVar.name, StringUtils.capitalize(subField), tmpCount));
					// set the new temp var as current var
					tmpVar = new TempVariable("tmp" + tmpCount, (JClassType) jField.getType());
					// The new temp becomes the receiver for the next step and is cached under the
					// prefix up to here; tmpCount rises across the whole method, giving tmp1, tmp2
					// and so on. Each intermediate is a fresh instance set on its parent.
					List<String> deepFieldPath = nameChain.subList(0, i + 1);
					deepFieldMap.put(deepFieldPath, tmpVar);
					tmpCount++;
				} else {
					// final field
					String setterArgument = null;
					String getter = null;
					JPrimitiveType primitiveType = jField.getType().isPrimitive();
					// The attribute is read at runtime by the name of the datasource field member
					// given by getFieldName, not by the dotted path.
					String dsFieldName = field.getFieldName() + ".getName()";
					if (primitiveType != null) {
						// Primitive leaves get a default (0, 0d, 0f) when the attribute is
						// missing, because null cannot be unboxed. Other primitive kinds (byte,
						// char) leave getter null and no setter is emitted.
						switch (primitiveType) {
						case BOOLEAN:
							getter = "from.getAttributeAsBoolean(" + dsFieldName + ")";
							break;
						case DOUBLE:
							getter = "SmartGWTClientHelper.getAttributeAsDouble(from, " + dsFieldName + ", 0d)";
							break;
						case FLOAT:
							getter = "SmartGWTClientHelper.getAttributeAsFloat(from, " + dsFieldName + ", 0f)";
							break;
						case INT:
							getter = "SmartGWTClientHelper.getAttributeAsInteger(from, " + dsFieldName + ", 0)";
							break;
						case SHORT:
							// short has no dedicated helper, so the integer read is narrowed by a
							// cast; a value of 40000 wraps to -25536.
							getter = "(short) SmartGWTClientHelper.getAttributeAsInteger(from, " + dsFieldName + ", 0)";
							break;
						case LONG:
							getter = "SmartGWTClientHelper.getAttributeAsLong(from, " + dsFieldName + ", 0)";
							break;
						default:
							break;
						}
						// The getter is wrapped as a call argument, e.g.
						// (from.getAttribute(f.getName())); appended after tmp1.setName.
						setterArgument = "(" + getter + ");";
					} else {
						JClassType fieldClass = jField.getType().isClass();
						if (fieldClass != null) {
							// Object types are matched in this order: exact String, then Date,
							// BigDecimal, Long, Integer, Double and Float by assignability, then
							// enums; the first match wins.
							if (fieldClass.getQualifiedSourceName().equals(String.class.getName())) {
								getter = "from.getAttribute(" + dsFieldName + ")";
							} else if (fieldClass.isAssignableTo(dateFieldType)) {
								getter = "SmartGWTClientHelper.getAttributeAsDate(from, " + dsFieldName + ")";
							} else if (fieldClass.isAssignableTo(bigDecimalFieldType)) {
								getter = "SmartGWTClientHelper.getAttributeAsBigDecimal(from, " + dsFieldName + ")";
							} else if (fieldClass.isAssignableTo(longFieldType)) {
								getter = "SmartGWTClientHelper.getAttributeAsLong(from, " + dsFieldName + ")";
							} else if (fieldClass.isAssignableTo(integerFieldType)) {
								getter = "SmartGWTClientHelper.getAttributeAsInteger(from, " + dsFieldName + ")";
							} else if (fieldClass.isAssignableTo(doubleFieldType)) {
								getter = "SmartGWTClientHelper.getAttributeAsDouble(from, " + dsFieldName + ")";
							} else if (fieldClass.isAssignableTo(floatFieldType)) {
								getter = "SmartGWTClientHelper.getAttributeAsFloat(from, " + dsFieldName + ")";
							} else {
								// Enums are read by name; other unmatched object types leave
								// getter null, and no setter is emitted.
								JEnumType enumType = fieldClass.isEnum();
								if (enumType != null) {
									getter = "EnumUtils.readEnum(from.getAttribute(" + dsFieldName + "), " + enumType.getQualifiedSourceName() + ".values())";
								}
								// TODO manage other types, like datasources ecc.
							}
							setterArgument = "(" + getter + ");";
						}
					}
					// Only a resolved getter yields a setter call on the current receiver, e.g.
					// to.setName(...) for a plain field or tmp1.setName(...) under a nested path.
					if (getter != null)
						sourceWriter.println(tmpVar.name + ".set" + StringUtils.capitalize(subField) + setterArgument);
					else
						logger.log(TreeLogger.ERROR,
								"Unable to generate the correct setter for field " + field.getName() + " of type " + paramBeanType.getQualifiedSourceName() + " in datasource " + className);
				}
			}

		}
		// The superclass conversion runs after every generated setter.
		sourceWriter.println("super.recordToDto(from, to);");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println();
	}

	/**
	 * Emits getValueOf inside a block comment, so it appears in the generated source but is never
	 * compiled; its body mirrors dtoToRecord, returning the value of the matching field instead of
	 * setting an attribute.
	 */
	public void generateGetValueOf(SourceWriter sourceWriter, JClassType paramBeanType, TreeLogger logger) {
		sourceWriter.println("// Commentato perché inefficiente, lasciato solo per utilità in caso non sia");
		sourceWriter.println("// possibile usare un datasource generato e lo si voglia usare solo per copiare il codice");
		sourceWriter.println("/*");
		sourceWriter.println("@Override");
		sourceWriter.println("public Object getValueOf(" + paramBeanType.getName() + " from, String fieldName) {");
		sourceWriter.indent();
		sourceWriter.println("Object ret=super.getValueOf(from, fieldName);");
		sourceWriter.println("if(ret != null)");
		sourceWriter.indent();
		sourceWriter.println("return ret;");
		sourceWriter.outdent();
		sourceWriter.println("DataSourceField field = getField(fieldName);");
		int tmpCount = 1;
		for (InspectedDataSourceField field : inspectedFields) {
			if (field.isFetchOnly())
				continue;
			// The requested field is matched by identity against each datasource field member, and
			// the path is then read with reflection getters on the entity class.
			sourceWriter.println("if(field == " + field.getFieldName() + ") {");
			sourceWriter.indent();
			String[] nameChain = field.getName().split("\\.");
			String tmpVar = "from";
			Class<?> subTypeClass;
			try {
				// Reflection needs the entity class loadable by binary name in the generator's
				// class loader; otherwise the stack trace is printed and the field loop ends.
				subTypeClass = Class.forName(paramBeanType.getQualifiedBinaryName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				break;
			}
			int indent = 0;
			for (int i = 0; i < nameChain.length; i++) {
				String subField = nameChain[i];
				Method method = findGetter(subTypeClass, subField);
				if (method == null) {
					logger.log(TreeLogger.WARN, "Unable to generate the correct getter for field " + subField + " of type " + subTypeClass.getName() + " in datasource " + className);
					break;
				}
				if (i < nameChain.length - 1) {
					// intermediate field
					// initialize it
					sourceWriter.println(String.format("%s tmp%d = %s.%s();", method.getReturnType().getName(), tmpCount, tmpVar, method.getName()));
					// Each intermediate result is guarded by an unbraced if, and indent counts
					// these guards so they are all outdented once the path is written.
					sourceWriter.println("if (tmp" + tmpCount + " != null)");
					sourceWriter.indent();
					indent++;
					// set the new temp var as current var
					tmpVar = "tmp" + tmpCount;
					subTypeClass = method.getReturnType();
					tmpCount++;
				} else if (method != null) {
					// final field
					if (method.getReturnType().isPrimitive())
						sourceWriter.println(String.format("return %s.%s();", tmpVar, method.getName()));
					else {
						Class<?> fieldClass = method.getReturnType();
						if (fieldClass != null) {
							if (fieldClass.isEnum()) {
								sourceWriter.println(String.format("return %1$s.%2$s() != null ? %1$s.%2$s().name() : null;", tmpVar, method.getName()));
							} else if (fieldClass == BigDecimal.class) {
								sourceWriter.println(String.format("return %1$s.%2$s() != null ? %1$s.%2$s().doubleValue() : null;", tmpVar, method.getName()));
							} else
								sourceWriter.println(String.format("return %s.%s();", tmpVar, method.getName()));
						}
					}
				}
			}
			for (int i = 0; i < indent; i++)
				sourceWriter.outdent();
			sourceWriter.outdent();
			sourceWriter.println("}");
		}
		sourceWriter.println("return null;");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println("*/");
	}

	/**
	 * Emits dtoToRecord, which copies every inspected field, fetch-only ones included, from the
	 * entity into record attributes, reading nested paths through null-checked getters found by
	 * reflection.
	 */
	public void generateDtoToRecord(SourceWriter sourceWriter, JClassType paramBeanType, TreeLogger logger) {
		sourceWriter.println("@Override");
		sourceWriter.println("public void dtoToRecord(" + paramBeanType.getName() + " from, Record to) {");
		sourceWriter.indent();
		int tmpCount = 1;
		for (InspectedDataSourceField field : inspectedFields) {
			String[] nameChain = field.getName().split("\\.");
			String tmpVar = "from";
			Class<?> subTypeClass;
			try {
				// The entity class is loaded for reflection once per field; a failure prints the
				// stack trace and stops the loop over fields.
				subTypeClass = Class.forName(paramBeanType.getQualifiedBinaryName());
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
				break;
			}
			int indent = 0;
			for (int i = 0; i < nameChain.length; i++) {
				String subField = nameChain[i];
				// A missing getter ends this field's path without output; any braces already
				// opened are still closed below.
				Method method = findGetter(subTypeClass, subField);
				if (method == null) {
					break;
				}
				if (i < nameChain.length - 1) {
					// intermediate field
					// initialize it
					sourceWriter.println(String.format("%s tmp%d = %s.%s();", StringUtils.replace(method.getReturnType().getName(), "$", "."), tmpCount, tmpVar, method.getName()));
					// Unlike getValueOf, each guard opens a brace, and indent records how many
					// must be closed after the leaf is written.
					sourceWriter.println("if (tmp" + tmpCount + " != null) {");
					sourceWriter.indent();
					indent++;
					// set the new temp var as current var
					tmpVar = "tmp" + tmpCount;
					subTypeClass = method.getReturnType();
					tmpCount++;
				} else {
					// final field
					Class<?> fieldClass = method.getReturnType();
					// Enums are stored by name and BigDecimal as double, both null-safe; other
					// values go to setAttribute as returned, e.g. a.b of type String gives
					// to.setAttribute(f.getName(), tmp1.getB()).
					if (fieldClass.isEnum()) {
						sourceWriter.println(String.format("to.setAttribute(%1$s.getName(), %2$s.%3$s() != null ? %2$s.%3$s().name() : null);", field.getFieldName(), tmpVar, method.getName()));
					} else if (fieldClass == BigDecimal.class) {
						sourceWriter.println(String.format("to.setAttribute(%1$s.getName(), %2$s.%3$s() != null ? %2$s.%3$s().doubleValue() : null);", field.getFieldName(), tmpVar, method.getName()));
					} else
						sourceWriter.println(String.format("to.setAttribute(%s.getName(), %s.%s());", field.getFieldName(), tmpVar, method.getName()));
				}
			}
			// Closes one brace per null guard opened for this path, so a skipped leaf still leaves
			// balanced code.
			for (int i = 0; i < indent; i++) {
				sourceWriter.outdent();
				sourceWriter.println("}");
			}
		}
		// The superclass conversion runs after all generated attribute copies.
		sourceWriter.println("super.dtoToRecord(from, to);");
		sourceWriter.outdent();
		sourceWriter.println("}");
		sourceWriter.println();
	}

	/**
	 * Tries the public getX method, then isX, with the first letter capitalised; e.g. active looks
	 * for getActive and then isActive. getMethod also finds inherited public methods, and null is
	 * returned when both lookups fail.
	 */
	private Method findGetter(Class<?> typeClass, String fieldName) {
		Method ret = null;
		try {
			ret = typeClass.getMethod("get" + StringUtils.capitalize(fieldName));
		} catch (Exception e) {
			try {
				ret = typeClass.getMethod("is" + StringUtils.capitalize(fieldName));
			} catch (Exception e1) {
				ret = null;
			}
		}
		return ret;
	}
}
