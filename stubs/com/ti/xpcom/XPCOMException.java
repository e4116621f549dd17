// Stand-in for the exception that a failing call into the IDE debug engine throws.
package com.ti.xpcom;

public class XPCOMException extends RuntimeException
{
    public XPCOMException (String sMessage)
    {
        super (sMessage);
    }
}
