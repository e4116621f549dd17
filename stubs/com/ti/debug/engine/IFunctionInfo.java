// Stand-in for the IDE debug engine's IFunctionInfo interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface IFunctionInfo
{
    String getName ();

    String getSignature ();

    boolean isInlined ();

    boolean isTrampoline ();

    int getNumCategories ();

    String getCategory (int nIndex);

    IValue getPhysicalStartAddress ();

    IValue getPhysicalEndAddress ();

    ISectionInfo getSection ();

    ILineInfo getStaticLineInfo ();
}
