package net.brirodor.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * A tool for reflecting an object.
 * Supports regular Java access semantics as well as disabling access checks.
 * Normally Java acts as following: calling a certain class,
 * method, field or constructor requires this type or member to have appropriate
 * visibility modifiers (public, private etc.) for the caller. With access
 * checks disabled, any member access becomes transparent to the caller and
 * required visibilities are disregarded.
 */
public class Reflector implements Duplicatable<Reflector> {

	/**
	 * Logger for this class
	 */
	private static final Logger logger = Logger.getLogger(Reflector.class);

	/**
	 * Null parameter-type array. getConstructor, getMethod and their declared variants treat it as
	 * an empty array, i.e. no parameters.
	 */
	@SuppressWarnings({"unchecked"})
	private static final Class[] noArgTypes = null;

	/**
	 * Null argument array. Constructor.newInstance and Method.invoke treat it as no arguments.
	 */
	private static final Object[] noArgs = null;

	private Class<?> type;

	private boolean enforceAccessChecks;

	private String className;

	private String pureClassName;

	private transient Constructor<?> constructor;

	/**
	 * Field name to resolved Field, including fields found in superclasses.
	 */
	private transient HashMap<String, Field> fieldCache;

	/**
	 * Getter name to Method.
	 */
	private transient HashMap<String, Object> getterCache;

	/**
	 * Setter name to a map from parameter type to Method, with the null key holding the default
	 * setter.
	 */
	private transient HashMap<String, Object> setterCache;


	public Reflector(Class<?> clazz) throws ReflectorException {
		// Primitive types have no fields, methods or constructors to reflect on. A null clazz
		// fails here with a NullPointerException.
		if (clazz.isPrimitive()) {
			throw new ReflectorException("can't reflect on primitive types: " + clazz.getName());
		}

		this.type = clazz;
		// Access checks start enforced. disableAccessChecks is the only method that changes this,
		// and nothing turns the checks back on.
		this.enforceAccessChecks = true;
		this.className = clazz.getName();
		this.pureClassName = JavaTool.getPureClassName(this.className);

		if (logger.isInfoEnabled()) {
			logger.info("created for class " + this.className);
		}
	}

	/**
	 * Copies the type, class names and access mode only. Member caches start empty and the
	 * constructor is resolved again.
	 */
	public Reflector(Reflector reflector) {
		copyFrom(reflector);
	}

	@Override
	public synchronized Reflector duplicate() {
		Reflector clone = new Reflector(this);
		return DuplicateTool.checkDuplicated(this, clone);
	}

	/**
	 * Returns the current type of this reflector.
	 * @return the type
	 */
	public synchronized final Class<?> getType() {
		return this.type;
	}

	/**
	 * Returns whether this reflector will keep the regular Java access checks
	 * or not.
	 * @return <code>true</code>, if this is reflector will perform regular
	 *          access checks, <code>false</code> otherwise.
	 */
	public synchronized final boolean isEnforceAccessChecks() {
		return this.enforceAccessChecks;
	}

	/**
	 * Tells this reflector to disable Java access checks. This will allow to
	 * omit any field or method modifier such as private etc.
	 */
	public synchronized final void disableAccessChecks() {
		this.enforceAccessChecks = false;
		if (logger.isInfoEnabled()) {
			logger.info("disabled access checks for class " + this.className);
		}
	}

	/**
	 * Instantiates a new object of the type of this reflector using its
	 * non-arg constructor. If access checks are disabled, any kind of
	 * constructor visibility modifier like private, protected or
	 * package-local is ignored.
	 *
	 * @return a new object of the types of this reflector.
	 * @throws ReflectorException if no non-arg constructor could be found,
	 *         the type cannot be instantiated or the constructor failed.
	 * @see Class#getDeclaredConstructor(Class[])
	 */
	public synchronized final Object createInstance() throws ReflectorException {
		Constructor constructor = resolveConstructor();
		if (logger.isInfoEnabled()) {
			logger.info("invoking " + JavaTool.getModifierString(constructor) + " constructor " + this.className + "." + this.pureClassName + "()");
		}
		try {
			return constructor.newInstance(noArgs);
		} catch (IllegalAccessException e) {
			throw new ReflectorException("illegal access to " + JavaTool.getModifierString(constructor) + " constructor " + this.className + "." + this.pureClassName + "()");
		} catch (InstantiationException e) {
			throw new ReflectorException("cannot instantiate class " + this.className + " due to " + e);
		} catch (InvocationTargetException e) {
			throw new ReflectorException("constructor threw " + e.getTargetException());
		}
	}

	/**
	 * Finds and returns the type of the given field within this reflector's
	 * type or its superclasses.
	 *
	 * @param fieldName the name of the field to return its type. Must be given.
	 * @return the type of the field.
	 * @throws ReflectorException if no field name was given or if no
	 *          field was found for the given name.
	 */
	public synchronized final Class<?> getFieldType(String fieldName) throws ReflectorException {
		// Rejects null and empty names. Any other name goes to findField without a type check.
		if (fieldName == null || (fieldName.length() == 0)) {
			throw new ReflectorException("no field name given");
		}

		return findField(fieldName, null).getType();
	}

	/**
	 * Finds and returns the type of the given field within this reflector's
	 * type or its superclasses. If a getter method name is given, the field
	 * type is resolved from the return type of that getter method. Only if
	 * no getter method name is given, the field is looked up by its name
	 * as in {@link #getFieldType(String)}.
	 *
	 * @param fieldName the name of the field for which to return its type. At
	 *         least one of fieldName or getterName must be given.
	 * @param getterName analog to fieldName but resolves the field type
	 *         indirectly for the given name of a getter method. At least one of
	 *         fieldName or getterName must be given.
	 * @return the type of the field resp. the return value of the getter method.
	 * @throws ReflectorException if none of the parameters was given or if no
	 *          field or method was found for the given names.
	 * @see #getFieldType(String)
	 */
	public synchronized final Class<?> getFieldType(String fieldName, String getterName) throws ReflectorException {
		// A non-empty getter name takes precedence. fieldName is then ignored, even if no such
		// field exists.
		if (getterName != null && getterName.length() > 0) {
			return findMethod(getterName, null, true).getReturnType();
		}

		if (fieldName != null && fieldName.length() > 0) {
			return findField(fieldName, null).getType();
		}

		throw new ReflectorException("need at least a field name or getter method name");
	}

	/**
	 * Reads the value of the given field through the Java reflection API.
	 * The method will search for the field in this reflector's type and its
	 * superclasses and access it directly.
	 *
	 * @param object is that instance which field value to read. It must be
	 *         an instance of this reflector's type.
	 * @param fieldName the name of the field to read.
	 * @return the value of the field. A primitive field is returned as its
	 *         wrapper object. A field of null reference returns
	 *         <code>null</code>.
	 * @throws ReflectorException if either an illegal access occurred or no such
	 *         field could be found under the given field name, or if
	 *         <code>object</code> is not an instance of this reflector's type.
	 * @see Field#get(Object)
	 */
	public synchronized final Object getFieldByName(Object object, String fieldName) throws ReflectorException {
		return getField(object, fieldName, null, null);
	}

	public synchronized final Object getFieldByName(Object object, String fieldName, Class<?> fieldType) throws ReflectorException {
		return getField(object, fieldName, null, fieldType);
	}

	/**
	 * Determines and returns the field type of the given getter method. Then
	 * indirectly accesses the field contents by calling the getter method.
	 *
	 * @param object see {@link #getFieldByName(Object, String)}
	 * @param getterName the name of the method call to access the given field's
	 *         contents.
	 * @return the value of the field resp. the return value of the invoked
	 *         getter method.
	 * @throws ReflectorException as {@link #getField(Object, String, String)}
	 * @see Field#get(Object)
	 * @see #getFieldByMethod(Object, String, Class)
	 * @see #getFieldByName(Object, String)
	 */
	public synchronized final Object getFieldByMethod(Object object, String getterName) throws ReflectorException {
		return getField(object, null, getterName, null);
	}

	/**
	 * Invokes the given getter method for the determined field type in this
	 * reflector's type.
	 *
	 * @param object see {@link #getFieldByName(Object, String)}
	 * @param getterName as {@link #getFieldByMethod(Object, String)}
	 * @param fieldType the type of the field which is accessed by the getter
	 *         method. If <code>null</code> then the return type of the getter
	 *         method is not checked.
	 * @return the value of the field resp. the return value of the invoked
	 *         getter method. Each primitive field is wrapped.
	 * @throws ReflectorException as {@link #getField(Object, String, String)}
	 * @see Field#get(Object)
	 * @see #getFieldByName(Object, String, Class)
	 * @see #getFieldByMethod(Object, String)
	 */
	public synchronized final Object getFieldByMethod(Object object, String getterName, Class<?> fieldType) throws ReflectorException {
		return getField(object, null, getterName, fieldType);
	}

	/**
	 * Tries to read the field contents denoted by the given <code>fieldName</code>
	 * and <code>getterName</code>. This method determines the field type by
	 * searching the given field. It then invokes the getter method to obtain
	 * the field value, or reads the field directly if no getter method is
	 * given.
	 *
	 * @param object see {@link #getFieldByName(Object, String)}
	 * @param fieldName see {@link #getFieldByName(Object, String)}
	 * @param getterName see {@link #getFieldByMethod(Object, String)}
	 * @return the field contents denoted by the given field name/getter method.
	 * @throws ReflectorException as {@link #getField(Object, String, String, Class)}
	 * @see Field#get(Object)
	 * @see #getFieldByName(Object, String)
	 * @see #getFieldByMethod(Object, String)
	 */
	public synchronized final Object getField(Object object, String fieldName, String getterName) throws ReflectorException {
		return getField(object, fieldName, getterName, null);
	}

	/**
	 * This method reads the contents of the given field using the specified
	 * getter method. The field is only accessed directly if no getter method
	 * name is given.
	 *
	 * @param object see {@link #getFieldByName(Object, String)}
	 * @param fieldName see {@link #getFieldByName(Object, String)}
	 * @param getterName see {@link #getFieldByMethod(Object, String)}
	 * @param fieldType the type of the given field. If you pass in
	 *         <code>null</code> then the type is not checked but is taken over
	 *         from the searched field or from the given getter method name. 
	 * @return the value of the field resp. the return value of the invoked
	 *         getter method.
	 * @throws ReflectorException if either an illegal access occurred or no such
	 *         field or getter method could be found under the given field name,
	 *         or if the given field was not found or could not be gotten, or if
	 *         <code>object</code> is not an instance of this reflector's type.
	 *         'Illegal access' can happen if either the field to read from or
	 *         its getter method is declared private or protected.
	 */
	public synchronized final Object getField(Object object, String fieldName, String getterName, Class<?> fieldType) throws ReflectorException {
		// isInstance is false for null, so a null object is rejected here as well.
		if (!this.type.isInstance(object)) {
			throw new ReflectorException("not an instance of " + this.className + ": " + (object != null ? object.getClass().getName() : "null"));
		}
		if ((fieldName == null || fieldName.length() == 0) && (getterName == null || getterName.length() == 0)) {
			throw new ReflectorException("need at least a field name or getter method name");
		}

		ReflectorFieldNotFoundException excp = null;
		Field field = null;
		// A missing field is kept rather than thrown, so a getter can still supply the value.
		if (fieldName != null && fieldName.length() > 0) {
			try {
				field = findField(fieldName, fieldType);
			} catch (ReflectorFieldNotFoundException e) {
				excp = e;
			}
		}

		// if field was found take its type for later conversion
		Class clazz = field == null ? fieldType : field.getType();

		// look up the getter, checking its return type against the field type if known
		Method getter = null;
		if (getterName != null && getterName.length() != 0) {
			// Passing the field's type makes findMethod reject a getter whose return type is
			// incompatible with the field.
			getter = findMethod(getterName, clazz, true);
		}

		// if additionally neither an appropriate field nor a getter method exist
		// then throw previous thrown field-not-found exception because it might
		// contain useful field name/type info
		if (getter == null && field == null && excp != null) {
			// findMethod throws when a named getter is missing, so this is reached only when no
			// getter name was given.
			throw excp;
		}

		Object result = null;
		boolean success = false;
		// A getter that was found always wins over direct field access.
		if (getter != null) {
			if (logger.isInfoEnabled()) {
				logger.info("invoking " + JavaTool.getModifierString(getter) + " getter method " + this.className + "." + describeMethod(getterName, clazz, true));
			}
			try {
				result = getter.invoke(object, noArgs);
				success = true;
			} catch (IllegalAccessException e) {
				throw new ReflectorException("illegal access to " + JavaTool.getModifierString(getter) + " getter method " + this.className + "." + describeMethod(getterName, clazz, true));
			} catch (InvocationTargetException e) {
				throw new ReflectorException("getter method " + this.className + "." + describeMethod(getterName, clazz, true) + " threw " + e.getTargetException());
			}
		}
		if (!success && field != null) {
			// use direct field access only if getter method is not available
			if (logger.isInfoEnabled()) {
				logger.info("directly accessing " + JavaTool.getModifierString(field) + " field " + this.className + "." + fieldName);
			}
			try {
				result = field.get(object);
				success = true;
			} catch (IllegalAccessException e) {
				throw new ReflectorException("illegal direct access to " + JavaTool.getModifierString(field) + " field " + this.className + "." + fieldName);
			}
		}
		if (!success) { // everything failed
			throw new IllegalStateException("could not access field '" + fieldName + "' or method '" + getterName + "()' of " + this.type);
		}
		return result;
	}

	/**
	 * Sets the given field value. Determines the field type using the given
	 * field name or recursively searching its superclasses for the given field.
	 * See {@link #setFieldByName(Object, String, Class, Object)} for further
	 * details.
	 *
	 * @param object see {@link #setFieldByName(Object, String, Class, Object)}
	 * @param fieldName see {@link #setFieldByName(Object, String, Class, Object)}
	 * @param value see {@link #setFieldByName(Object, String, Class, Object)}
	 * @throws ReflectorException see {@link #setFieldByName(Object, String, Class, Object)}
	 */
	public synchronized final void setFieldByName(Object object, String fieldName, Object value) throws ReflectorException {
		setField(object, fieldName, null, null, value);
	}

	/**
	 * Sets the contents of the given field. In contrast to
	 * {@link #setFieldByName(Object, String, Object)} this method takes
	 * an additional parameter <code>fieldType</code>. See
	 * {@link #setField(Object, String, String, Class, Object)}.
	 *
	 * @param object see {@link #setFieldByName(Object, String, Object)}
	 * @param fieldName see {@link #setFieldByName(Object, String, Object)}
	 * @param fieldType the type of the field which contents to set. In general
	 *         cases you can pass in <code>null</code>. The type is then taken
	 *         over but should match the type of the given <code>value</code>
	 *         object.
	 * @param value the value to set the field with.
	 *         see {@link #setFieldByName(Object, String, Object)}
	 * @throws ReflectorException if either an illegal access occurred or no such
	 *         field could be found under the given field name, or if
	 *         <code>object</code> is not an instance of this reflector's type.
	 *         'Illegal access' can happen if the field to write to is declared
	 *         private or protected.
	 * @see Field#set(Object, Object)
	 */
	public synchronized final void setFieldByName(Object object, String fieldName, Class<?> fieldType, Object value) throws ReflectorException {
		setField(object, fieldName, null, fieldType, value);
	}

	/**
	 * Sets the contents of the given field through the specified method call.
	 * The method determines the field type by examining the setter method.
	 * Since the field itself is not accessed, the corresponding field name
	 * is not passed in. See {@link #setFieldByMethod(Object, String, Class, Object)}.
	 *
	 * @param object see {@link #setFieldByName(Object, String, Object)}
	 * @param setterName the name of the setter method to invoke.
	 * @param value see {@link #setFieldByName(Object, String, Object)}
	 * @throws ReflectorException see {@link #setFieldByName(Object, String, Object)}
	 * @see Method#invoke(Object, Object[])
	 * @see #setFieldByMethod(Object, String, Class, Object)
	 */
	public synchronized final void setFieldByMethod(Object object, String setterName, Object value) throws ReflectorException {
		setField(object, null, setterName, null, value);
	}

	/**
	 * Sets the contents of the given field through the specified method call.
	 * The method uses the given field type to find a matching setter method.
	 * If the <code>fieldType</code> is not given (<code>null</code>) then the
	 * type of the given value is used, or, for a <code>null</code> value, the
	 * setter method is searched by name only.
	 * See {@link #setField(Object, String, String, Class, Object)} for more
	 * details.
	 *
	 * @param object see {@link #setFieldByName(Object, String, Object)}
	 * @param setterName see {@link #setFieldByMethod(Object, String, Object)}
	 * @param fieldType the type of the field which contents to set. For
	 *         defining the correct of possibly many <i>setXXX(<TYPE> p)</i>
	 *         overloads you can explicitely pass in a <code>fieldType</code>.
	 * @param value the value to set the field with.
	 *         see {@link #setFieldByName(Object, String, Object)}
	 * @throws ReflectorException
	 *         see {@link #setFieldByName(Object, String, Object)}
	 * @see Method#invoke(Object, Object[])
	 * @see #setFieldByMethod(Object, String, Object)
	 */
	public synchronized final void setFieldByMethod(Object object, String setterName, Class<?> fieldType, Object value) throws ReflectorException {
		setField(object, null, setterName, fieldType, value);
	}

	/**
	 * Sets the given field contents, either by direct field or by indirect
	 * setter method invocation. See
	 * {@link #setField(Object, String, String, Class, Object)}.
	 *
	 * @param object see {@link #setFieldByName(Object, String, Object)}
	 * @param fieldName see {@link #setFieldByName(Object, String, Object)}
	 * @param setterName see {@link #setFieldByMethod(Object, String, Object)}
	 *         If <code>setterName</code> is given then the setter method is
	 *         invoked instead of accessing the field directly.
	 * @param value see {@link #setFieldByName(Object, String, Object)}
	 * @throws ReflectorException if an illegal access occurred or if a
	 *         method/field invocation threw an exception, if an internal
	 *         validation error occured. This is the case when a type mismatch
	 *         between the given field and the value object occurred. For this
	 *         validation each primitive <code>value</code> object needs to be
	 *         wrapped.
	 */
	public synchronized final void setField(Object object, String fieldName, String setterName, Object value) throws ReflectorException {
		setField(object, fieldName, setterName, null, value);
	}

	/**
	 * Sets the given field contents, either by direct field or by indirect
	 * setter method invocation. It determines the field type by examining
	 * the field of the given <code>fieldName</code> first. If no such field
	 * exists, the given field type or else the type of the value object is
	 * used to find a matching setter method. If a setter method is given it
	 * is invoked; the field is only set directly if no setter method name is
	 * given.
	 *
	 * @param object see {@link #setFieldByName(Object, String, Object)}
	 * @param fieldName see {@link #setFieldByName(Object, String, Object)}
	 * @param fieldType see {@link #setFieldByName(Object, String, Class, Object)}
	 * @param setterName see {@link #setFieldByMethod(Object, String, Object)}
	 * @param value see {@link #setFieldByName(Object, String, Object)}
	 * @throws ReflectorException if an illegal access occurred or if a
	 *         method/field invocation threw an exception, if an internal
	 *         validation error occured. This is the case when a type mismatch
	 *         between the given field and the value object occurred. For this
	 *         validation each primitive <code>value</code> object needs to be
	 *         wrapped.
	 */
	public synchronized final void setField(Object object, String fieldName, String setterName, Class<?> fieldType, Object value) throws ReflectorException {
		if (!this.type.isInstance(object)) {
			throw new ReflectorException("not an instance of " + this.className + ": " + ((object != null) ? object.getClass().getName() : "null"));
		}
		if ((fieldName == null || fieldName.length() == 0) && (setterName == null || setterName.length() == 0)) {
			throw new ReflectorException("need at least a field name or setter method name");
		}

		// the value's type serves as fallback when no field type is given
		Class valueType = (value == null) ? fieldType : value.getClass();
		ReflectorFieldNotFoundException excp = null;
		Field field = null;
		if (fieldName != null && fieldName.length() > 0) {
			try {
				// The field's type is checked against fieldType, or else against the value's
				// class, before any setter is looked up.
				field = findField(fieldName, (fieldType != null) ? fieldType : valueType);
			} catch (ReflectorFieldNotFoundException e) {
				excp = e;
			}
		}

		// if we have a direct field then take its type for possible conversion
		// of the corresponding setter method parameter in setXXX(p)
		// if we don't have a field then either take the fieldType or fall back
		// to the type of the given value type
		Class clazz = null;
		if (field != null) {
			clazz = field.getType();
		} else if (fieldType != null) {
			// get the field type 
			clazz = fieldType;
		} else {
			clazz = valueType;
		}
		Method setter = null;
		if (setterName != null && setterName.length() != 0) {
			setter = findMethod(setterName, clazz, false);
		}
		// When a setter exists, its declared parameter type drives the compatibility check below
		// instead of the field type.
		Class paramType = (setter == null) ? clazz : setter.getParameterTypes()[0];

		// if additionally neither a field nor a setter method exists then
		// rethrow previously thrown field-not-found exception because it might
		// contain useful field name/type info
		if (setter == null && field == null && excp != null) {
			throw excp;
		}

		// A null value always passes. paramType can be null only when the value is null too, and
		// then the setter was found by name alone.
		if (value == null || paramType == null || paramType == value.getClass() || JavaTool.areAssignmentCompatible(paramType, value.getClass())) {
			Object[] args = new Object[] { value };
			boolean success = false;
			if (setter != null) {
				if (logger.isInfoEnabled()) {
					logger.info("invoking " + JavaTool.getModifierString(setter) + " setter method " + this.className + "." + describeMethod(setterName, clazz, false));
				}
				try {
					// Method.invoke rejects null for a primitive parameter, so JavaTool's default
					// object for that type is passed instead.
					if (value == null && paramType.isPrimitive()) {
						args[0] = JavaTool.getDefaultObject(paramType);
						if (logger.isInfoEnabled()) {
							logger.info("replacing null argument with primitive default object for " + JavaTool.getModifierString(setter) + " method " + this.className + "." + describeMethod(setterName, paramType, false));
						}
					}
					setter.invoke(object, args);
					success = true;
				} catch (IllegalAccessException e) {
					throw new ReflectorException("illegal access to " + JavaTool.getModifierString(setter) + " setter method " + this.className + "." + describeMethod(setterName, clazz, false));
				} catch (InvocationTargetException e) {
					throw new ReflectorException("setter method " + this.className + "." + describeMethod(setterName, clazz, false) + " threw " + e.getTargetException());
				}
			}
			if (!success && field != null) {
				if (logger.isInfoEnabled()) {
					logger.info("directly accessing " + JavaTool.getModifierString(field) + " field " + this.className + "." + fieldName);
				}
				try {
					Object val = value;
					// Field.set likewise rejects null for a primitive field.
					if (value == null && field.getType().isPrimitive()) {
						val = JavaTool.getDefaultObject(field.getType());
						if (logger.isInfoEnabled()) {
							logger.info("replacing null value with primitive default object for " + JavaTool.getModifierString(field) + " field " + this.className + "." + fieldName);
						}
					}
					field.set(object, val);
					success = true;
				} catch (IllegalAccessException e) {
					throw new ReflectorException("illegal direct access to " + JavaTool.getModifierString(field) + " field " + this.className + "." + fieldName);
				}
			}
			if (!success) { // everything failed
				throw new IllegalStateException("could not access field '" + fieldName + "' or method '" + setterName + "()' of " + this.type);
			}
		} else {
			// value is non-null in this branch, since a null value always takes the branch above.
			if (setter != null) {
				throw new ReflectorException("method takes incompatible type: " + this.className + "." + describeMethod(setterName, paramType, false) + " but given value is of type " + value.getClass().getName());
			}
			// Without a setter the field must have been found at this point, so paramType is the
			// field's own type.
			throw new ReflectorException("field is of incompatible type: " + this.className + "." + fieldName + ":" + paramType.getName() + " but given value is of type " + value.getClass().getName());
		}
	}

	@Override
	public synchronized String toString() {
		return "Reflector for: " + this.className + ", " + (this.enforceAccessChecks ? "enforcing" : "omitting") + " java access checks";
	}

	/** sets access modifiers for a member if access checks are disabled */
	private synchronized void makeAccessible(Member member, AccessibleObject obj) {
		// Within this class enforceAccessChecks only goes from true to false, so an accessible
		// flag once set here is never reset.
		if (!this.enforceAccessChecks && !obj.isAccessible()) {
			if (logger.isInfoEnabled()) {
				logger.info("disabling access checks on " + JavaTool.getModifierString(member) + " " + JavaTool.getPureClassName(member.getClass()) + " " + this.className + "." + ((member instanceof Constructor) ? this.pureClassName : member.getName()) + ((member instanceof Field) ? "" : "()"));
			}
			synchronized (obj) {
				obj.setAccessible(true);
			}
		}
	}

	/**
	 * Returns a non-arg constructor accessible.
	 * @return default constructor. Never <code>null</code>.
	 * @throws ReflectorException if no accessible constructor could be found.
	 */
	private synchronized Constructor<?> resolveConstructor() throws ReflectorException {
		// The constructor is looked up once and cached. Accessibility is applied again on every
		// call, so disabling checks after the first instance still takes effect.
		if (this.constructor == null) {
			searchConstructor();
		}
		makeAccessible(this.constructor, this.constructor);
		return this.constructor;
	}

	/**
	 * This method searches the non-arg constructor of the current type. It
	 * looks first for a public one. If that fails, it looks into the current
	 * class for declared constructors by calling
	 * <i>getDeclaredConstructor()</i>.
	 *
	 * @throws ReflectorException if the type is an interface or abstract, or
	 *           if no non-arg constructor could be found.
	 */
	private synchronized void searchConstructor() throws ReflectorException {
		if (this.constructor == null) {
			// Checked first to give a specific message. An interface has no constructor to find,
			// and an abstract class's constructor could be found but not invoked.
			if (Modifier.isInterface(this.type.getModifiers())) {
				throw new ReflectorException("cannot instantiate interface " + this.className);
			}
			if (Modifier.isAbstract(this.type.getModifiers())) {
				throw new ReflectorException("cannot instantiate abstract class " + this.className);
			}
			if (logger.isInfoEnabled()) {
				logger.info("searching constructor " + this.className + "." + this.pureClassName + "()");
			}
			try {
				try {
					// A null parameter-type array is treated as empty, which selects the no-arg
					// constructor. getConstructor sees only public constructors;
					// getDeclaredConstructor also returns non-public ones of this class.
					this.constructor = this.type.getConstructor(noArgTypes);
				} catch (NoSuchMethodException ex2) {
					this.constructor = this.type.getDeclaredConstructor(noArgTypes);
				}
			} catch (NoSuchMethodException ex) {
				throw new ReflectorException("constructor not found: " + this.className + "." + this.pureClassName);
			}
			if (logger.isInfoEnabled()) {
				logger.info("found " + JavaTool.getModifierString(this.constructor) + " constructor " + this.className + "." + this.pureClassName + "()");
			}
		}
	}

	/** looks up a method by given name and argument type and returns it */
	private synchronized Method findMethod(String name, Class<?> requestedType, boolean getter) throws ReflectorException {

		Method method = null;

		HashMap cache = getter ? this.getterCache : this.setterCache;
		// For setters a hit on the name alone is not enough. The requested type must also be a
		// key, otherwise searchMethod runs.
		if (cache != null && cache.containsKey(name)) {
			if (getter) {
				method = (Method) cache.get(name);
			} else {
				HashMap subCache = (HashMap) cache.get(name);
				if (subCache.containsKey(requestedType)) {
					method = (Method) subCache.get(requestedType);
				} else {
					method = searchMethod(name, requestedType, getter);
				}
			}
		} else {
			method = searchMethod(name, requestedType, getter);
		}

		// Runs on every call, cached or not. The getter cache is keyed by name only, so the same
		// method can be requested with different types.
		if (requestedType != null) {
			// note: here we only determine method's type and compare it with the
			// given one. method's type and given type can be different.
			Class returnOrParam = (getter ? method.getReturnType() : method.getParameterTypes()[0]);
			if (requestedType != returnOrParam && !JavaTool.areAssignmentCompatible(requestedType, returnOrParam)) {
				throw new ReflectorException("method " + (getter ? "returns" : "takes") + " incompatible type: " + this.className + "." + describeMethod(name, returnOrParam, getter) + " but expected " + requestedType.getName());
			}
		}

		// Called on every lookup so that a cached method picks up a later disableAccessChecks.
		// While checks are enforced, makeAccessible changes nothing.
		makeAccessible(method, method);
		return method;
	}

	private synchronized String describeMethod
		(String methodName, Class<?> p_type, boolean isGetter)
	{
		// Example: ("getName", String.class, true) gives "getName():java.lang.String", ("setAge",
		// int.class, false) gives "setAge(int)", and a null type gives "setAge(?)".
		String cn = p_type == null ? "?" : p_type.getName();
		cn = isGetter ? "():"+cn : "("+cn+")";
		return methodName + cn;
	}

	/** searches a method and returns it (called by {@link #findMethod(String, Class, boolean)} */
	private synchronized Method searchMethod(String name, Class<?> requestedParamType, boolean isGetter) throws ReflectorException {

		// look into cache
		HashMap cache = isGetter ? this.getterCache : this.setterCache;
		// Caches are created lazily and copyFrom does not copy them, so a duplicate rebuilds them
		// on demand.
		if (cache == null) {
			if (isGetter) {
				cache = this.getterCache = new HashMap<String, Object>();
			} else {
				cache = this.setterCache = new HashMap<String, Object>();
			}
		}
		Method method = null;
		HashMap setterCache = null;
		if (isGetter) {
			method = (Method) cache.get(name);
		} else {
			// The setter cache has two levels: method name to a map from parameter type to Method.
			// The inner map is created before the search so the result can be stored into it
			// below.
			setterCache = (HashMap) cache.get(name);
			if (setterCache == null) {
				setterCache = new HashMap<Class<?>, Object>();
				cache.put(name, setterCache);
			}
			// A null requestedParamType reads the default entry stored under the null key.
			method = (Method) setterCache.get(requestedParamType);
		}

		if (method != null) {
			return method;
		}

		if (logger.isInfoEnabled()) {
			logger.info("searching method " + this.className + "." + describeMethod(name, requestedParamType, isGetter));
		}

		// store reference to class which method we found
		Class clazz = null;

		// determine argument types
		Class[] paramTypes = isGetter ? noArgTypes : new Class[1];
		if (!isGetter) {
			// first setter argument is always the value
			paramTypes[0] = requestedParamType;
		}

		// first examining this class or any of its superclasses
		clazz = this.type;

		// Direct lookup needs exact parameter types. A getter has none, and a setter needs a known
		// type. With no type, the else branch scans declared methods by name instead.
		if (isGetter || (!isGetter && requestedParamType != null)) {
			// we can perform a direct search if (a) it is a getter or (b) it is
			// a setter but with a given requestedParamType
			Class primPeer = requestedParamType != null ? JavaTool.getPrimitivePeer(requestedParamType) : null;
			while (method == null && clazz != null) {
				try {
					// getMethod sees public methods, inherited ones included. getDeclaredMethod
					// also finds non-public ones, but only in clazz itself, which is why the loop
					// climbs the superclasses.
					try {
						method = clazz.getMethod(name, paramTypes);
					} catch (NoSuchMethodException e) {
						method = clazz.getDeclaredMethod(name, paramTypes);
					}

					// a getter must return a value
					Class returnType = method.getReturnType();
					// This exception is not caught by the loop. A void method of that name ends
					// the search instead of continuing in a superclass.
					if (isGetter && Void.TYPE == returnType) {
						throw new ReflectorException("method returns nothing: " + this.className + "." + name + "()");
					}
				} catch (NoSuchMethodException e) {
					clazz = clazz.getSuperclass();
				}
				// if no setter method was found then check whether its only
				// because of primitive type and try to find a setter method of
				// the corresponding peer type
				if (method == null && clazz == null && !isGetter && primPeer != null) {
					clazz = this.type;
					paramTypes[0] = primPeer;
					primPeer = null;
				}
			}
			// no exact setter found: accept a setter whose parameter type is
			// a supertype of the requested type
			if (method == null && !isGetter) {
				// requestedParamType is non-null in this branch. Only declared methods are
				// scanned, nearest class first. The first one-argument method whose parameter type
				// accepts the requested type wins, e.g. setX(Number) for an Integer.
				for (Class current = this.type; method == null && current != null; current = current.getSuperclass()) {
					Method[] methods = current.getDeclaredMethods();
					for (int i = 0; method == null && i < methods.length; i++) {
						Class[] cParams = methods[i].getParameterTypes();
						if (name.equals(methods[i].getName()) && cParams.length == 1 && cParams[0].isAssignableFrom(requestedParamType)) {
							method = methods[i];
							clazz = current;
							paramTypes[0] = cParams[0];
						}
					}
				}
			}
		} else {
			// no parameter type given: scan the declared methods of this class
			// and its superclasses for a one-argument method of that name,
			// preferring a non-primitive parameter type
			for (Class current = clazz; current != null; current = current.getSuperclass()) {
				Method[] methods = current.getDeclaredMethods();
				for (int i = 0; i < methods.length; i++) {
					Method candidate = methods[i];
					if (name.equals(candidate.getName())) {
						Class[] cParams = candidate.getParameterTypes();
						// A later candidate replaces the chosen one only if it swaps a primitive
						// parameter for a non-primitive one. So the nearest class wins among
						// equals, and a setter that can take null is preferred.
						if (cParams.length == 1 && (method == null || (!cParams[0].isPrimitive() && method.getParameterTypes()[0].isPrimitive()))) {
							method = candidate;
							clazz = current;
							paramTypes[0] = method.getParameterTypes()[0];
						}
					}
				}
			}
		}

		if (method == null) {
			throw new ReflectorException("method not found: " + this.className + "." + describeMethod(name, requestedParamType, isGetter));
		}

		// put into cache
		if (isGetter) {
			// Getters take no arguments, so the name alone keys the getter cache.
			cache.put(name, method);
		} else {
			// 1) the found parameter type is always a key
			setterCache.put(paramTypes[0], method);

			// 2) we also mark the first found setter method with 'null'. This is
			// required if a requestedParamType is null and we rely on using the
			// first found setter. Problem: If both a primitive setter and a
			// wrapped setter version exists, then better remember the wrapped
			// one to be able to call a setter even with a null reference
			if (!setterCache.containsKey(null)) {
				// The null key holds the default setter for lookups without a type. Example: with
				// setX(int) found first and setX(Integer) later, the null key ends up on
				// setX(Integer).
				setterCache.put(null, method);
			} else {
				Method stored = (Method) setterCache.get(null);
				Class stype = stored.getParameterTypes()[0];
				// remember the wrapped version (see above) 
				if (stype.isPrimitive() && !paramTypes[0].isPrimitive()) {
					setterCache.put(null, method);
				}
			}

			// 3) just in case the requestedParamType is different to the one we
			// finally used
			if (requestedParamType != null && paramTypes[0] != requestedParamType) {
				// Lets a later lookup with the same requested type, e.g. one that matched a
				// primitive-peer or supertype setter, hit the cache without searching again.
				setterCache.put(requestedParamType, method);
			}
		}

		if (logger.isInfoEnabled()) {
			Class returned = isGetter ? method.getReturnType() : paramTypes[0];
			logger.info("found " + (clazz == this.type ? "own " : "derived ") + JavaTool.getModifierString(method) + " method " + ((clazz == this.type) ? this.className : clazz.getName()) + "." + describeMethod(name, returned, isGetter));
		}

		return method;
	}

	/** looks up a field by given name and returns it */
	private synchronized Field findField(String name, Class<?> requestedType) throws ReflectorException {

		Field field = null;
		// The cache is keyed by name only. The type check below runs on every call, so each
		// requested type is checked against the same field.
		if (this.fieldCache != null && this.fieldCache.containsKey(name)) {
			field = this.fieldCache.get(name);
		} else {
			field = searchField(name);
		}

		// we have no access to the field's actual value. so we only check that
		// the given _type_ is compatible to the type of field
		if (requestedType != null) {
			Class actual = field.getType();
			if (requestedType != actual && !JavaTool.areAssignmentCompatible(requestedType, actual)) {
				throw new ReflectorException("field has incompatible type: " + this.className + "." + name + ":" + actual.getName() + " but expected " + requestedType.getName());
			}
		}

		makeAccessible(field, field);
		return field;
	}

	/** searches a field and returns it (called by {@link #findField(String, Class)}). */
	private synchronized Field searchField(String name) throws ReflectorException {

		// look into cache
		if (this.fieldCache == null) {
			this.fieldCache = new HashMap<String, Field>();
		}
		Field field = this.fieldCache.get(name);
		if (field == null) {

			if (logger.isInfoEnabled()) {
				logger.info("searching field " + this.className + "." + name);
			}

			Class clazz = this.type;
			// Walks from this type upward, so a subclass field hides a superclass field of the
			// same name. getField finds public fields, inherited ones included; getDeclaredField
			// finds any field of the class itself.
			while (field == null && clazz != null) {
				try {
					try {
						field = clazz.getField(name);
					} catch (NoSuchFieldException e) {
						field = clazz.getDeclaredField(name);
					}
				} catch (NoSuchFieldException e) {
					clazz = clazz.getSuperclass();
				}
			}
			if (field == null) {
				// Thrown as ReflectorFieldNotFoundException so getField and setField can catch it
				// and try a getter or setter instead.
				throw new ReflectorFieldNotFoundException("field not found: " + this.className + "." + name);
			}

			this.fieldCache.put(name, field);

			if (logger.isInfoEnabled()) {
				logger.info("found " + (clazz == this.type ? "own " : "derived ") + JavaTool.getModifierString(field) + " field " + ((clazz == this.type) ? this.className : clazz.getName()) + "." + name);
			}

		}

		return field;
	}

	/** copies an other Reflector */
	private synchronized void copyFrom(Reflector reflector) {
		// The caches and the resolved constructor are not copied.
		this.type = reflector.type;
		this.enforceAccessChecks = reflector.enforceAccessChecks;
		this.className = reflector.className;
		this.pureClassName = reflector.pureClassName;
	}

}
