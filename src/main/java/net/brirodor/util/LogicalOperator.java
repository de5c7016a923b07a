package net.brirodor.util;

/**
 * Enumeration of logical operators.
 *
 */
public enum LogicalOperator
{
    /**
     * Negates a value.
     */
    NOT,

    /**
     * Combines two values with a logical <strong>AND</strong>.
     */
    AND,

    /**
     * Combines two values with a logical <strong>OR</strong>.
     */
    OR,

    /**
     * Combines two values with a logical <strong>exclusive OR</strong>.
     */
    XOR,
    /**
     * The semicolon ends the constant list and is required because a field follows; the comma
     * before it is allowed.
     */
    ;

    /**
     * Value for identification of object serialization consistency.
     */
    private static final long serialVersionUID = -1194415556178809233L;
}
