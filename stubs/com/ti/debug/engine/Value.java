// Stand-in for a value of the IDE debug engine, as read back from the target (an address comes
// sign-extended when its top bit is set). As an l-value it has a value and no location.
package com.ti.debug.engine;

public class Value implements IValue, IDspValue, ILValue
{
    private final long m_nValue;

    public Value (long nValue)
    {
        m_nValue = nValue;
    }

    public IDspValue getDspValue ()
    {
        return this;
    }

    public long toLong ()
    {
        return m_nValue;
    }

    public long toLongLong ()
    {
        return m_nValue;
    }

    public boolean hasLocation ()
    {
        return false;
    }

    public ILocation getLocation ()
    {
        return null;
    }

    public boolean hasValue ()
    {
        return true;
    }

    public IValue getValue ()
    {
        return this;
    }
}
