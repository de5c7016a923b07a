package net.brirodor.util.lang;

import java.io.Serializable;
import java.util.ArrayList;

import net.brirodor.util.ArgumentTool;
import net.brirodor.util.Assignable;
import net.brirodor.util.Duplicatable;
import net.brirodor.util.DuplicateTool;
import net.brirodor.util.EqualTool;
import net.brirodor.util.HashTool;

/**
 * An ordered, duplicatable container of descriptions. Indices run from 0 to getDescriptionCount()
 * - 1.
 */
public final class DescriptionList implements Assignable<DescriptionList>, Duplicatable<DescriptionList>, Serializable {
    //############################################################################
    //# Instance Variables
    //############################################################################

    private static final long serialVersionUID = -8092927899126869785L;
    /**
     * Never null: the default constructor creates it and copyFrom replaces it.
     */
    private ArrayList<Description> mDescriptions;

    //############################################################################
    //# Constructors
    //############################################################################

    /**
     * DescriptionList default constructor
     */
    public DescriptionList() {
        // call base
        super();

        // initialize the description list to a fresh list instance
        mDescriptions = new ArrayList<>();
    }

    /**
     * Creates a duplicate of the given list and then adopts the attributions
     * of that duplicate for initializing this instance.
     *
     * @param pSrc the description list to initialize this instance with
     */
    public DescriptionList(DescriptionList pSrc) {
        // call base
        super();

        // copy values from source instance duplicate
        copyFrom(pSrc);
    }

    //############################################################################
    //# Overrides and Interface Implementations
    //############################################################################

    public DescriptionList duplicate() {
        // return the duplicated instance
        return DuplicateTool.checkDuplicated(this, new DescriptionList(this));
    }

    /**
     * A null source throws NullPointerException from getClass. Self-assignment is skipped.
     */
    public final void assign(DescriptionList pSrc) {
        // check class
        if (getClass() != pSrc.getClass()) {
            // This class is final and the argument is typed to it, so this only fires for an
            // unchecked call.
            throw new ClassCastException("cannot assign " + pSrc.getClass() + " to " + getClass());
        }

        // if not assigning an instance to itself
        if (pSrc != this) {
            // do the assignment
            doAssign(pSrc);
        }
    }

    /**
     * The cast relies on assign having checked the class already.
     */
    protected void doAssign(Object pSrc) {
        // assign attributes
        copyFrom((DescriptionList) pSrc);
    }

    //############################################################################
    //# API
    //############################################################################

    /**
     * Adds a description to the description list of this instance.
     *
     * @param pDescription - the description to add to this instance
     */
    public void addDescription(Description pDescription) {
        // add description to the list
        mDescriptions.add(ArgumentTool.nonNullArgument(pDescription, "pDescription"));
    }

    /**
     * @return the number of elements in the description list.
     */
    public int getDescriptionCount() {
        // return the number of elements in the description list
        return mDescriptions.size();
    }

    /**
     * @param pIndex - the index into the description list to return the element for
     * @return the description at the given index
     * @throws IllegalArgumentException if the given index falls out of bounds of the list
     */
    public Description getDescription(int pIndex) {
        // check the index range
        final Description retVal;
        // Checked here so that the error names the valid range. Example: index 2 in a list of 2
        // gives "2 not in [0..2)".
        if ((pIndex >= 0) && (pIndex < mDescriptions.size())) {
            // return the description from the list
            retVal = mDescriptions.get(pIndex);
        } else {
            // invalid index, complain
            throw new IllegalArgumentException("" + pIndex + " not in [0.." + mDescriptions.size() + ")");
        }

        // return the computed result
        return retVal;
    }

    /**
     * Exact class match is required before elements are compared.
     */
    @Override
    public final boolean equals(Object pOther) {
        // if comparing the instance to itself
        final boolean retVal;
        if (pOther == this) {
            // the two instances are always equal
            retVal = true;
        }
        // if argument not null and of the same class as this instance
        else if ((pOther != null) && (getClass() == pOther.getClass())) {
            // invoke inner function determining real equality
            retVal = isEqual(pOther);
        } else {
            // instances not equal in any other case
            retVal = false;
        }

        // return the result
        return retVal;
    }

    /**
     * The order of the elements matters, because the lists are compared element by element.
     */
    protected boolean isEqual(Object pOther) {
        // cast argument to description list
        DescriptionList instance = (DescriptionList) pOther;

        // perform (rather expensive) element by element comparison
        return EqualTool.equals(mDescriptions, instance.mDescriptions);
    }

    /**
     * {@inheritDoc}
     * <p>
     * This implementation ensires that two (or more) instances of equal
     * value will return the same hash code value as long as they are all of
     * the same dynamic class
     *
     * @see java.lang.Object#hashCode()
     */

    @Override
    public final int hashCode() {
        // return the instance's hash code
        return HashTool.combine(getClass().hashCode(), computeHashCode());
    }

    /**
     * Hashes the contained list, so equal lists give equal codes, matching isEqual.
     */
    protected int computeHashCode() {
        return HashTool.compute(mDescriptions);
    }

    @Override
    public String toString() {
        // Delegates to the list, giving for example "[a, b[literal: 1]]".
        return mDescriptions.toString();
    }

    //############################################################################
    //# Internal Helpers
    //############################################################################

    private void copyFrom(DescriptionList pSrc) {
        // duplicate all attributes of the contained list (deep copy composite)
        mDescriptions = DuplicateTool.duplicateList(pSrc.mDescriptions);
    }
}
