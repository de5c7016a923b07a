package net.brirodor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class StringToolsTest
{
    // T5
    @Test
    public void testT5EscapeAndEncode()
    {
        assertEquals("gr\\u00fc\\u00dfe!", UnicodeTool.encodeNonAscii("grüße!"));
        assertEquals("grüße!", UnicodeTool.decode("gr\\u00fc\\u00dfe!"));
        assertEquals("a\\tb\\nc\\x01", StringTool.escape("a\tb\nc\u0001"));
        assertEquals("a\tb\nc\u0001", StringTool.unescape("a\\tb\\nc\\x01"));
        try
        {
            UnicodeTool.decode("\\u00g1");
            fail("accepted an invalid unicode escape");
        }
        catch (IllegalFormatException expected)
        {
            // expected
        }
    }
}
