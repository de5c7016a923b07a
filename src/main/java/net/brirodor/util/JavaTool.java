package net.brirodor.util;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

/**
 * Helpers about classes, packages and members.
 */
public final class JavaTool
{
	private JavaTool()
	{
	}

	/**
	 * @param pClassName Fully qualified class name.
	 * @return The name after the last '.', a nested class keeps its '$'.
	 */
	public static String getPureClassName(String pClassName)
	{
		// Without a '.' lastIndexOf gives -1 and the whole name is kept. For example, "a.b.C$D"
		// gives "C$D".
		return pClassName.substring(pClassName.lastIndexOf('.') + 1);
	}

	/**
	 * @param pClass The class.
	 * @return The class name without its package, a nested class keeps its '$'.
	 */
	public static String getPureClassName(Class<?> pClass)
	{
		return getPureClassName(pClass.getName());
	}

	/**
	 * @param pClass The class.
	 * @return The name of the package of the class, empty for the unnamed package.
	 */
	public static String getPackageName(Class<?> pClass)
	{
		return pClass.getPackageName();
	}

	/**
	 * Finds a package defined by the class loader or one of its parents.
	 *
	 * @param pPackageName Name of the package.
	 * @param pClassLoader The class loader to start with.
	 * @return The package, or <code>null</code> if none is defined.
	 */
	@SuppressWarnings("deprecation")
	public static Package getPackage(String pPackageName, ClassLoader pClassLoader)
	{
		// Walks up the parent chain until getParent returns null. The nearest loader that defines
		// the package wins.
		for (ClassLoader oLoader = pClassLoader; oLoader != null; oLoader = oLoader.getParent())
		{
			final Package oPackage = oLoader.getDefinedPackage(pPackageName);
			if (oPackage != null)
			{
				return oPackage;
			}
		}
		// The deprecated lookup searches from this class's loader, which also covers packages of
		// the bootstrap loader that getParent never returns.
		return Package.getPackage(pPackageName);
	}

	/**
	 * @param pMember A field, method or constructor.
	 * @return Its modifiers as Java writes them, e.g. "public static".
	 */
	public static String getModifierString(Member pMember)
	{
		return Modifier.toString(pMember.getModifiers());
	}

	/**
	 * @param pPrimitive A primitive type other than void.
	 * @return The boxed default value of the type, e.g. <code>Integer.valueOf(0)</code>.
	 */
	public static Object getDefaultObject(Class<?> pPrimitive)
	{
		// void passes this check, but Array.newInstance then throws IllegalArgumentException.
		if (!pPrimitive.isPrimitive())
		{
			throw new IllegalArgumentException("not a primitive type: " + pPrimitive.getName());
		}
		// A new array element holds the type's default (0, false or '\0'), and Array.get boxes it.
		return Array.get(Array.newInstance(pPrimitive, 1), 0);
	}

	/**
	 * @param pClass A primitive type or a wrapper class.
	 * @return The wrapper of a primitive type, the primitive type of a wrapper, else <code>null</code>.
	 */
	public static Class<?> getPrimitivePeer(Class<?> pClass)
	{
		if (pClass.isPrimitive())
		{
			return box(pClass);
		}
		// unwrap maps a wrapper to its primitive and leaves every other type unchanged, so getting
		// the same class back means there is no peer.
		final Class<?> oPrimitive = MethodType.methodType(pClass).unwrap().returnType();
		return (oPrimitive == pClass) ? null : oPrimitive;
	}

	/**
	 * Checks whether a value of one type can be assigned to the other, in either direction,
	 * with primitive types taken as their wrappers.
	 *
	 * @param pType1 One type.
	 * @param pType2 The other type.
	 * @return <code>true</code> if one of the boxed types is assignable from the other.
	 */
	public static boolean areAssignmentCompatible(Class<?> pType1, Class<?> pType2)
	{
		final Class<?> oBoxed1 = box(pType1);
		final Class<?> oBoxed2 = box(pType2);
		// For example, int and Number are compatible through Integer, but int and long are not,
		// since boxing does not widen.
		return oBoxed1.isAssignableFrom(oBoxed2) || oBoxed2.isAssignableFrom(oBoxed1);
	}

	private static Class<?> box(Class<?> pClass)
	{
		// Non-primitive types come back unchanged, and void becomes Void.
		return MethodType.methodType(pClass).wrap().returnType();
	}
}
