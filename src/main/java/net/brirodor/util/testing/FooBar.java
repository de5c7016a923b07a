/*
 * Groups duplication, natural ordering and serialization into one test type.
 */
package net.brirodor.util.testing;

import java.io.Serializable;

import net.brirodor.util.Duplicatable;

public interface FooBar extends Duplicatable<FooBar>, Comparable<FooBar>, Serializable
{
    // all methods inherited
}
