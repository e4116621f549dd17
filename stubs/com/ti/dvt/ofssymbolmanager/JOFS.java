// Stand-in for the native object-file reader. It reads no file: the state ranges of a file are
// those that the IDE part registered for it, and a file with none registered cannot be read.
// Handles are never 0.
package com.ti.dvt.ofssymbolmanager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JOFS
{
    public enum ofs_Disassembly_State_Size { e16Bit, e32Bit }

    private record StateRanges (long[] anStart, long[] anEnd, int[] anState) {}

    private static final Map<String, StateRanges> s_stateRanges = new HashMap<> ();
    private static final List<StateRanges>        s_aReadFiles  = new ArrayList<> ();
    private static long                           s_nOFS;

    /**
     * Registers the state ranges of a file: from anStart[i] to anEnd[i] (excluded), the code has
     * the state anState[i], an ordinal of ofs_Disassembly_State_Size.
     */
    public static void registerStateRanges (String sFileName, long[] anStart, long[] anEnd, int[] anState)
    {
        s_stateRanges.put (sFileName, new StateRanges (anStart, anEnd, anState));
    }

    public static long createOFS ()
    {
        return ++s_nOFS;
    }

    public static void do_pass_1_enhancements (long ofs)
    {
    }

    /**
     * A handle to the file read, or 0 when it cannot be read.
     */
    public static long readObjectFile (long ofs, String sFileName)
    {
        StateRanges stateRanges = s_stateRanges.get (sFileName);

        if (stateRanges == null)
            return 0;

        s_aReadFiles.add (stateRanges);
        return s_aReadFiles.size ();
    }

    /**
     * "0": a file that could be read was read in full.
     */
    public static String getOFSErrorMessage (long ofs)
    {
        return "0";
    }

    public static void deleteOFS (long ofs)
    {
    }

    public static int get_num_state_ranges (long ofsSymbolFile)
    {
        return s_aReadFiles.get ((int) ofsSymbolFile - 1).anState ().length;
    }

    public static void get_state_range (long ofsSymbolFile, long[] anStart, long[] anEnd, int[] anState)
    {
        StateRanges stateRanges = s_aReadFiles.get ((int) ofsSymbolFile - 1);

        System.arraycopy (stateRanges.anStart (), 0, anStart, 0, anStart.length);
        System.arraycopy (stateRanges.anEnd (),   0, anEnd,   0, anEnd.length);
        System.arraycopy (stateRanges.anState (), 0, anState, 0, anState.length);
    }
}
