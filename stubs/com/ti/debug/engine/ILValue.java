// Stand-in for the IDE debug engine's ILValue interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface ILValue
{
    boolean hasLocation ();

    ILocation getLocation ();

    boolean hasValue ();

    IValue getValue ();
}
