/*
 * Wraps an iterator and casts each element to the target type without checking. A null source acts
 * as empty, next returns null and remove does nothing.
 */
package net.brirodor.util;

import java.util.Iterator;

public final class ReinterpretingIterator<SourceType, TargetType> implements Iterator<TargetType>
{
	private final Iterator<SourceType> source;

	public ReinterpretingIterator(final Iterator<SourceType> source)
	{
		this.source = source;
	}
		
	public boolean hasNext()
	{
		return (source != null) && source.hasNext();
	}

	@SuppressWarnings("unchecked")
	public TargetType next()
	{
		return source == null ? null : (TargetType) source.next();
	}

	public void remove()
	{
		if(source != null) source.remove();
	}
}
