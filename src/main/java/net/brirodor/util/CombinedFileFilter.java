package net.brirodor.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Combined file filter.
 * 
 */
public final class CombinedFileFilter implements FileFilter {
    private final FileFilter left;
    private final FileFilter right;
    private final LogicalOperator operation;

    /**
     * Hidden constructor.
     * 
     * @param pLeft left filter, non-null
     * @param pRight right filter, non-null
     * @param pOp combining operation on results, non-null
     */
    private CombinedFileFilter(FileFilter pLeft, FileFilter pRight, LogicalOperator pOp) {
        // Only the three factories call this, so operation is always AND, OR or XOR.
        this.left = ArgumentTool.nonNullArgument(pLeft, "pLeft");
        this.right = ArgumentTool.nonNullArgument(pRight, "pRight");
        this.operation = ArgumentTool.nonNullArgument(pOp, "pOp");
    }

    /**
     * Factory for ANDing two file filters.
     * 
     * @param pLeft left filter, non-null
     * @param pRight right filter, non-null
     */
    public static CombinedFileFilter and(FileFilter pLeft, FileFilter pRight) {
        return new CombinedFileFilter(pLeft, pRight, LogicalOperator.AND);
    }

    /**
     * Factory for ORing two file filters.
     * 
     * @param pLeft left filter, non-null
     * @param pRight right filter, non-null
     */
    public static CombinedFileFilter or(FileFilter pLeft, FileFilter pRight) {
        return new CombinedFileFilter(pLeft, pRight, LogicalOperator.OR);
    }

    /**
     * Factory for XORing two file filters.
     * 
     * @param pLeft left filter, non-null
     * @param pRight right filter, non-null
     */
    public static CombinedFileFilter xor(FileFilter pLeft, FileFilter pRight) {
        return new CombinedFileFilter(pLeft, pRight, LogicalOperator.XOR);
    }

    /**
     * Determine whether to accept a path.
     * 
     * @param pPathname file or directory, passed on to both filters
     * @return true for accepted
     * 
     * @see java.io.FileFilter
     */
    public final boolean accept(File pPathname) {
        switch ( this.operation ) {
            case AND:
                // Short-circuit: right is not called when left already decides. XOR below always
                // calls both, which matters for filters with side effects.
                return this.left.accept(pPathname) && this.right.accept(pPathname);
            case OR:
                return this.left.accept(pPathname) || this.right.accept(pPathname);
            case XOR:
                return this.left.accept(pPathname) ^ this.right.accept(pPathname);
            default:
                // only occurs if extending LogicalOperator without updating this
                throw new IllegalStateException("unsupported case: " + this.operation);
        }
    }
    
    /**
     * Test for equality.
     * 
     * @param pOther other object, possibly null
     * @return true if equals
     */
    public final boolean equals(Object pOther) {
        if ( pOther == this ) {
            return true;
        }
        else if ( pOther == null || getClass() != pOther.getClass() ) {
            return false;
        }
        else {
            return sameAs(pOther);
        }
    }

    private boolean sameAs(Object pOther) {
        CombinedFileFilter t = (CombinedFileFilter)pOther;

        // Operand order counts, so and(a, b) does not equal and(b, a), though both accept the same
        // files.
        return EqualTool.equals(this.left, t.left) && EqualTool.equals(this.right, t.right) && EqualTool.equals(this.operation, t.operation);
    }

    /**
     * Get hash code.
     * 
     * @return code
     * 
     * @see java.lang.Object#hashCode()
     */
    public final int hashCode() {
        // Built from the same fields as equals, so equal filters hash equally.
        return HashTool.combine(this.getClass().hashCode(), computeHashCode());
    }

    private int computeHashCode() {
        return HashTool.combine(HashTool.compute(this.left), HashTool.compute(this.right), HashTool.compute(this.operation));
    }

    /**
     * Get as string.
     * 
     * @return non-null text built from the filters and the operation
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Uses each filter's own toString, quoted, with the operation between them.
        StringBuilder formatted = new StringBuilder("'");

        formatted.append(this.left);
        formatted.append("' ");
        formatted.append(this.operation);
        formatted.append(" '");
        formatted.append(this.right);
        formatted.append("'");

        return formatted.toString();
    }
}
