// Stand-in for the IDE debug engine's IValue interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IValue
{
    IDspValue getDspValue ();
}
