// Stand-in for the IDE debug engine's ISectionInfo interface: only the members this plug-in calls.
package com.ti.debug.engine;

public interface ISectionInfo
{
    int getNumber ();

    String getName ();

    long getRunLocation ();

    long getLoadLocation ();

    int getOverlayRunPage ();

    long getLength ();

    byte[] getData (int nOffset, int nLength);

    boolean isCode ();

    boolean isData ();
}
