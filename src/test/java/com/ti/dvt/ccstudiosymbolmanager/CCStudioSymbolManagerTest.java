/*
 * Tests CCStudioSymbolManager against a debug engine built in memory. setUp fills one program with
 * two sections, five plain symbols, four functions and one lvalue, and puts it on the task of
 * Emulator/CPU_0 on the second board, so each test starts from a fresh manager, package and file.
 * The tests ask that file for symbols, functions, sections, bytes and disassembly states, covering
 * run and load addresses, 16-bit address units, user-defined and generated functions, and engine
 * failures. open can be called again inside a test to replace the application and the package.
 * Disassembly ranges are registered with JOFS by file name, and the state is read when it is asked
 * for.
 */
package com.ti.dvt.ccstudiosymbolmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ti.debug.engine.Application;
import com.ti.debug.engine.DspBoard;
import com.ti.debug.engine.DspTask;
import com.ti.debug.engine.FunctionInfo;
import com.ti.debug.engine.IFunctionInfo;
import com.ti.debug.engine.SectionInfo;
import com.ti.debug.engine.SymbolInfo;
import com.ti.debug.engine.SymbolPackage;
import com.ti.debug.engine.Value;
import com.ti.dvt.ccstudioideadapter.CCStudioIDEAdapter;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ofssymbolmanager.JOFS;
import com.ti.dvt.symbolmanager.AbstractSymbolPackage;
import com.ti.dvt.symbolmanager.ISymbol;
import com.ti.dvt.symbolmanager.ISymbolFile;
import com.ti.dvt.symbolmanager.ISymbolPackage;
import com.ti.xpcom.XPCOMException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Element;

public class CCStudioSymbolManagerTest
{
    private static final String CPU     = "Emulator/CPU_0";
    /**
     * Absolute path of test.out. The same string names the program in the engine's list and in
     * each package request, and keys its JOFS state ranges.
     */
    private static final String PROGRAM = new File ("test.out").getAbsolutePath ();

    private CCStudioSymbolManager m_manager;
    /**
     * The top-level package of the CPU_0 task, kept so that a test can list another program on it
     * after opening.
     */
    private SymbolPackage         m_top;
    private ISymbolPackage        m_package;
    private ISymbolFile           m_file;
    /**
     * Counts the isTargetConnected calls made by the CPU in answersNothingWhenTheEngineFails.
     */
    private int                   m_nConnectionQueries;

    /**
     * .text runs at 0x1000, loads at 0x9000 and spans 0x100 bytes. .data sits at 0x2000 and spans
     * 0x10. Of the plain symbols only g_counter has a nonzero bit size, data_start and g_counter
     * share 0x2000, and top has negative addresses and no section.
     */
    private static SymbolPackage fill (SymbolPackage program)
    {
        // Bytes 1 to 8 fill the start of .text, so reads at offset 2 or 4 give known values.
        SectionInfo text = new SectionInfo (".text", 0x1000, 0x9000, 0x100, true, false, new byte[] {1, 2, 3, 4, 5, 6, 7, 8});
        // With 8-bit units a string read stops at the zero after h. With 16-bit units each
        // two-byte unit gives one character, so the same bytes read as hi.
        SectionInfo data = new SectionInfo (".data", 0x2000, 0x2000, 0x10, false, true, "h\0i\0\0\0".getBytes ());

        // data_start at 0x2000 is the first symbol above .text, so a generated range that starts
        // at 0x10c0 ends at 0x1fff. lbl at 0x1084 ends the range after main at 0x1083.
        return program.add (text).add (data)
            .add (new SymbolInfo ("data_start", 0x2000, 0, data, "t.c"))
            .add (new SymbolInfo ("g_counter", 0x2000, 32, data, "t.c"))
            .add (new SymbolInfo ("L_retry", 0x1020, 0, text, "t.c"))
            .add (new SymbolInfo ("lbl", 0x1084, 0, text, "foo.c"))
            .add (new SymbolInfo ("isr_stub", 0x10c0, 0, text, "t.c"))
            .add (new FunctionInfo ("main", "int main(void)", 0x1000, 0x1040, text, false, false, "User").addLine ("t.c", 0x1020, 14).addLine ("t.c", 0x1000, 10))
            .add (new FunctionInfo ("$foo", "void foo(int)", 0x1080, 0x10a0, text, true, true, "Runtime Library"))
            .add (new FunctionInfo ("isr_stub", "", 0x10c0, -1, text, false, false))
            .add (new FunctionInfo ("top", "void top(void)", -4096, -4000, null, false, false))
            .addLValue ("g_counter+1", new Value (0x2001));
    }

    /**
     * As the IDE does: one board whose task is another CPU, then one whose task is the CPU, on
     * which the program is loaded; then a package for the program on the CPU.
     */
    private ISymbolFile open (SymbolPackage program, IDECPU cpu)
    {
        m_top = new SymbolPackage ().addSymbolFile (PROGRAM, program);
        // The first board's task is another CPU and is not big-endian, so the lookup must go past
        // it to the second board, whose task is CPU_0 and is big-endian.
        CCStudioIDEAdapter.setCCStudioApplication (new Application (new DspBoard (new DspTask ("Emulator/CPU_1", false, new SymbolPackage ())),
                                                                    new DspBoard (new DspTask (CPU, true, m_top))));
        // Both offsets are 0, and the manager does not pass them on.
        m_package = m_manager.getSymbolPackage (new String[] {PROGRAM}, new long[] {0}, new long[] {0}, cpu);
        return m_package.getSymbolFiles ()[0];
    }

    /**
     * The addresses stay text, so tests can give hex, decimal or malformed values.
     */
    private static Element userFunctions (String sStartAddress, String sEndAddress) throws Exception
    {
        String sXml = "<userFunctions><function name='handler' startAddress='" + sStartAddress + "' endAddress='" + sEndAddress + "'/></userFunctions>";

        return DocumentBuilderFactory.newInstance ().newDocumentBuilder ().parse (new ByteArrayInputStream (sXml.getBytes ())).getDocumentElement ();
    }

    @Before
    public void setUp ()
    {
        m_manager = new CCStudioSymbolManager ();
        // 8 here and 16 in findsSectionsByLoadAddressInWiderUnits. That change alters how load
        // addresses and string reads map onto the section bytes.
        m_file    = open (fill (new SymbolPackage ()), new IDECPU (CPU, 8, new String[] {"Program"}, true));
    }

    @Test
    public void opensTheProgramThroughTheTaskOfTheCpu ()
    {
        assertEquals (1, m_package.getSymbolFiles ().length);
        assertEquals (PROGRAM, m_file.getSymbolFileName ());
        // The five are g_counter followed by the four functions. The failing-engine test leaves
        // only the four functions.
        assertEquals (5, m_file.getNumberSymbols ());
    }

    @Test
    public void loadsWithNoCpuThroughTheObjectFileManagerAndForwardsSettings () throws Exception
    {
        Element        functionsNode = userFunctions ("0", "1");
        // With no CPU, files load through the object file manager.
        ISymbolPackage symbolPackage = m_manager.getSymbolPackage (new String[] {PROGRAM}, new long[] {0}, new long[] {0}, null);

        symbolPackage.setGenFunction (true);
        symbolPackage.setFunctionsNode (functionsNode);
        // other.out is not registered with the engine. Its file belongs to the object file
        // manager's package, not to symbolPackage, and that package receives the settings made
        // above.
        ISymbolFile    ofsFile    = symbolPackage.loadSymbols ("other.out", 0, 0);
        ISymbolPackage ofsPackage = ofsFile.getSymbolPackage ();

        assertTrue (ofsPackage.isGenFunction ());
        assertSame (functionsNode, ofsPackage.getUserFunctionsNode ());
        // The list holds PROGRAM from the request and other.out from the load.
        assertEquals (2, symbolPackage.getSymbolFiles ().length);

        // A setting changed after the load still reaches the object file package.
        symbolPackage.setGenFunction (false);
        assertEquals (false, ofsPackage.isGenFunction ());

        // A CPU that no debug task matches loads the same way.
        assertEquals (1, m_manager.getSymbolPackage (new String[] {PROGRAM}, new long[] {0}, new long[] {0}, new IDECPU ("Emulator/CPU_9", 8, new String[] {"Program"}, true)).getSymbolFiles ().length);
    }

    @Test
    public void reloadFetchesTheEnginePackagesAgainAndTellsListeners ()
    {
        String        sOther  = new File ("other.out").getAbsolutePath ();
        List<Integer> aEvents = new ArrayList<> ();

        // A file that the engine does not list gets no engine package and reports nothing.
        ISymbolFile unlisted = m_package.loadSymbols (sOther, 0, 0);
        assertEquals (0, unlisted.getNumberSymbols ());
        assertNull (unlisted.getSymbolByName ("main"));
        assertEquals (0, unlisted.getNumSections ());

        // other.out is listed only after the first load, so the later load of five symbols shows
        // that the engine is asked again.
        m_top.addSymbolFile (sOther, fill (new SymbolPackage ()));
        ((AbstractSymbolPackage) m_package).addListener (aEvents::add);
        m_package.removeAllSymbolFiles ();
        assertEquals (0, m_package.getSymbolFiles ().length);

        assertEquals (5, m_package.loadSymbols (sOther, 0, 0).getNumberSymbols ());
        // Over the removal and the reload the listener gets exactly one event, with value 0.
        assertEquals (List.of (0), aEvents);
    }

    @Test
    public void listsGlobalsThenFunctions ()
    {
        assertEquals ("g_counter", m_file.getSymbolByIndex (0).getSymbolName ());
        assertEquals ("main", m_file.getSymbolByIndex (1).getSymbolName ());
        assertEquals ("top", m_file.getSymbolByIndex (4).getSymbolName ());
        // Index 5 is one past the last index, 4, and gives null instead of throwing.
        assertNull (m_file.getSymbolByIndex (5));
    }

    @Test
    public void findsSymbolsByAddress ()
    {
        // Both symbols at 0x2000 come back in the order they were added. data_start is found here
        // even though it is not in the indexed list.
        ISymbol[] aExact = m_file.getSymbolByAddress (0x2000, true);
        assertEquals ("data_start", aExact[0].getSymbolName ());
        assertEquals ("g_counter", aExact[1].getSymbolName ());
        assertEquals (0, m_file.getSymbolByAddress (0x1024, true).length);
        // No symbol lies exactly at 0x1024, so the inexact search gives L_retry at 0x1020, the
        // nearest one below.
        assertEquals ("L_retry", m_file.getSymbolByAddress (0x1024, false)[0].getSymbolName ());

        assertEquals ("g_counter", m_file.getBestSymbolByAddress (0x2000, true, true).getSymbolName ());
        ISymbol best = m_file.getBestSymbolByAddress (0x1024, false, false);
        assertEquals ("L_retry", best.getSymbolName ());
        // A second call gives the very same object.
        assertSame (best, m_file.getBestSymbolByAddress (0x1024, false, false));
    }

    @Test
    public void findsSymbolsByNameInOrder ()
    {
        ISymbol function = m_file.getSymbolByName ("main");
        assertTrue (function.isFunction ());
        assertTrue (m_file.getSymbolByName ("g_counter").isGlobal ());
        // L_retry is not in the indexed list but is still found by name.
        assertEquals (0x1020, m_file.getSymbolByName ("L_retry").getAbsoluteValue ());
        // The name is resolved through the engine's lvalue, whose value is 0x2001.
        assertEquals (0x2001, m_file.getSymbolByName ("g_counter+1").getAbsoluteValue ());
        assertNull (m_file.getSymbolByName ("missing"));
        assertNull (m_file.getSymbolByName (""));
        assertNull (m_file.getFunctionSymbolByName (null));
    }

    @Test
    public void findsFunctionsByRunAndLoadAddress ()
    {
        assertEquals ("main", m_file.getFunctionSymbolByAddress (0x1024, -1, false).getSymbolName ());
        // The same run address, given together with a load address inside the .text load range
        // 0x9000 to 0x90ff, still gives main.
        assertEquals ("main", m_file.getFunctionSymbolByAddress (0x1024, 0x9010, false).getSymbolName ());
        // 0x1050 lies between main's end at 0x1040 and $foo's start at 0x1080.
        assertNull (m_file.getFunctionSymbolByAddress (0x1050, -1, false));

        // A "$" function is paired with the plain symbol at the address; the function info gives
        // the address, and the signature falls back to the name.
        ISymbol foo = m_file.getFunctionSymbolByAddress (0x1088, -1, false);
        assertEquals ("lbl", foo.getSymbolName ());
        assertEquals (0x1080, foo.getAbsoluteValue ());
        assertEquals ("lbl()", foo.getFullSignature ());
        // $foo was built with inlined and trampoline set and the category Runtime Library, and all
        // three flags are expected to be set.
        assertTrue (foo.isLibrary () && foo.isInlined () && foo.isTrampoline ());
    }

    @Test
    public void findsUserFunctionsWithHexOrDecimalAddressesAndExclusiveEnd () throws Exception
    {
        // The start is hex 0x1050 and the end is decimal 4192, which is 0x1060.
        m_package.setFunctionsNode (userFunctions ("0x1050", "4192"));
        ISymbol handler = m_file.getFunctionSymbolByAddress (0x1050, -1, false);
        assertEquals ("handler", handler.getSymbolName ());
        assertEquals (0x1060, handler.getEndAddress ());
        // 0x1000 lies outside handler, so this answer depends on the second address, 0x105f.
        assertEquals ("handler", m_file.getFunctionSymbolByAddress (0x1000, 0x105f, false).getSymbolName ());
        // 0x1060 is the end address and belongs to no function.
        assertNull (m_file.getFunctionSymbolByAddress (0x1060, -1, false));

        // setFunctionsNode takes "0x" with no digits. The NumberFormatException comes only at the
        // next lookup.
        m_package.setFunctionsNode (userFunctions ("0x1050", "0x"));
        try
        {
            m_file.getFunctionSymbolByAddress (0x1070, -1, false);
            throw new AssertionError ("a malformed address was taken");
        }
        catch (NumberFormatException e)
        {
        }
    }

    @Test
    public void generatesFunctionsBetweenSymbols ()
    {
        // Generated names take the form unknown_0x<start>_0x<end>_<symbol>. For 0x1050 the range
        // ends at 0x1083, one below lbl at 0x1084, and the name has nothing after the last
        // underscore.
        m_package.setGenFunction (true);

        // The start symbol L_retry lies in main, so the range starts at main's end.
        assertEquals ("unknown_0x1040_0x1083_", m_file.getFunctionSymbolByAddress (0x1050, -1, false).getSymbolName ());
        // A function with no end address is dropped in this mode.
        ISymbol generated = m_file.getFunctionSymbolByAddress (0x10c0, -1, false);
        // The range runs from isr_stub at 0x10c0 to 0x1fff, one below data_start, and its name
        // ends with isr_stub.
        assertEquals ("unknown_0x10c0_0x1fff_isr_stub", generated.getSymbolName ());
        assertEquals (0x10c0, generated.getAbsoluteValue ());
        // 0x800 lies below every symbol and function.
        assertNull (m_file.getFunctionSymbolByAddress (0x800, -1, false));
    }

    @Test
    public void findsFunctionsByNameWithoutParameters ()
    {
        // The "(int)" in the query is ignored, and the signature returned is main's own.
        assertEquals ("int main(void)", m_file.getFunctionSymbolByName ("main(int)").getFullSignature ());
        // L_retry is a plain symbol, not a function.
        assertNull (m_file.getFunctionSymbolByName ("L_retry"));
    }

    @Test
    public void findsSectionsByAddress ()
    {
        byte[] anData = new byte[3];

        assertEquals (".text", m_file.getSectionNameByAddress (0x1004, -1, false));
        // With the last argument true, only a section that starts exactly at the address matches:
        // 0x1000 does and 0x1004 does not.
        assertEquals (".text", m_file.getSectionNameByAddress (0x1000, -1, true));
        assertNull (m_file.getSectionNameByAddress (0x1004, -1, true));
        // 0x1100 is 0x1000 plus the length 0x100, one past the end of .text.
        assertNull (m_file.getSectionNameByAddress (0x1100, -1, false));
        // Fills the whole array, 3 bytes, from offset 2 of .text, giving 3, 4, 5.
        assertEquals (3, m_file.getSectionDataByAddress (0x1002, anData));
        assertArrayEquals (new byte[] {3, 4, 5}, anData);
        assertEquals ("h", m_file.getSectionStringDataByAddress (0x2000, -1));
    }

    @Test
    public void findsSectionsByLoadAddressInWiderUnits ()
    {
        // With 16-bit units the 0x100 bytes of .text span 0x80 units, so load addresses run from
        // 0x9000 to 0x907f and 0x9080 is outside.
        ISymbolFile file   = open (fill (new SymbolPackage ()), new IDECPU (CPU, 16, new String[] {"Program"}, true));
        byte[]      anData = new byte[2];

        assertEquals (".text", file.getSectionNameByAddress (0x1000, 0x907f, false));
        assertNull (file.getSectionNameByAddress (0x1000, 0x9080, false));
        // Load 0x9002 is 2 units, or 4 bytes, into .text, so the two bytes read are 5 and 6.
        assertEquals (2, file.getSectionDataByAddress (0x1000, 0x9002, anData));
        assertArrayEquals (new byte[] {5, 6}, anData);
        assertEquals ("main", file.getFunctionSymbolByAddress (0x1000, 0x907f, false).getSymbolName ());
        assertEquals ("hi", file.getSectionStringDataByAddress (0x2000, -1));
        // The first byte of each unit becomes a character: the units 5,6 and 7,8 give \5 and \7.
        assertEquals ("\5\7", file.getSectionStringDataByAddress (0x1000, 0x9002));
    }

    @Test
    public void listsTheSectionTable ()
    {
        assertEquals (2, m_file.getNumSections ());
        assertEquals (".data", m_file.getSectionName (1));
        assertEquals (0x1000, m_file.getSectionAddress (0));
        assertEquals (0x9000, m_file.getSectionLoadAddress (0));
        assertEquals (0x100, m_file.getSectionLength (0));
        // Sections are numbered in the order they were added: .text is 0 and .data is 1.
        assertTrue (m_file.isCodeSection (0) && !m_file.isDataSection (0) && m_file.isDataSection (1));
    }

    @Test
    public void takesTheByteOrderFromTheTask ()
    {
        // The CPU_0 task was created big-endian.
        assertTrue (m_file.isBigEndian ());
    }

    @Test
    public void readsTheDisassemblyStateAgainAfterAFailedRead ()
    {
        // Registered after the file is open: the range is from 0x1000 up to 0x1080, excluding
        // 0x1080, with the 16-bit state.
        JOFS.registerStateRanges (PROGRAM, new long[] {0x1000}, new long[] {0x1080}, new int[] {JOFS.ofs_Disassembly_State_Size.e16Bit.ordinal ()});
        assertEquals (16, m_file.getDisassemblyState (0x107f));
        // 0x1080 is the exclusive end, so no state is found and the result is -1.
        assertEquals (-1, m_file.getDisassemblyState (0x1080));

        // No ranges are registered for unread.out yet.
        ISymbolFile unread = m_package.loadSymbols ("unread.out", 0, 0);
        assertEquals (-1, unread.getDisassemblyState (0x1000));
        JOFS.registerStateRanges ("unread.out", new long[] {0x1000}, new long[] {0x1080}, new int[] {JOFS.ofs_Disassembly_State_Size.e32Bit.ordinal ()});
        // The failed read is not kept, so after registering, the same query gives 32.
        assertEquals (32, unread.getDisassemblyState (0x1000));
    }

    @Test
    public void describesASymbol ()
    {
        ISymbol main    = m_file.getFunctionSymbolByName ("main");
        long[]  anStart = new long[1];
        long[]  anEnd   = new long[1];

        main.getLexicalScopes (anStart, anEnd);
        // The name, then @, then the start address in decimal: 0x1000 is 4096.
        assertEquals ("main@4096", main.toString ());
        assertEquals (0x1040, anEnd[0]);
        assertEquals (".text", main.getSectionName ());
        // The section number is the index in the section table, and .text is 0.
        assertEquals (0, main.getSectionNumber ());
        assertEquals (1, main.getNumLocationRanges ());
        assertEquals (32, m_file.getSymbolByName ("g_counter").getBitSize ());

        // The line entries were added as 0x1020 then 0x1000, and they are expected back sorted by
        // address.
        ISymbol.FunctionLineInfo[] aLines = main.getFunctionLineInfo ();
        assertEquals (0x1000, aLines[0].getLineAddress ());
        assertEquals (14, aLines[1].getLineNumber ());
        // A plain symbol takes the file name it was built with.
        assertEquals ("t.c", m_file.getSymbolByName ("L_retry").getFunctionLineInfo ()[0].getFileName ());
    }

    @Test
    public void masksAddressesTo32Bits ()
    {
        ISymbol top = m_file.getFunctionSymbolByName ("top");

        // -4096 kept as 32 bits is 0xFFFFF000, and the end, -4000, becomes 0xFFFFF060.
        assertEquals (0xFFFFF000L, top.getAbsoluteValue ());
        assertEquals (0xFFFFF060L, top.getEndAddress ());
    }

    @Test
    public void answersNothingWhenTheEngineFails ()
    {
        // Reading globals and looking up a function by name both throw XPCOMException.
        SymbolPackage failing = new SymbolPackage ()
        {
            public int getNumGlobals ()
            {
                throw new XPCOMException ("target lost");
            }

            public IFunctionInfo lookupFunctionName (String sName)
            {
                throw new XPCOMException ("target lost");
            }
        };
        // This CPU counts each query of its target connection and always reports it as lost.
        IDECPU cpu = new IDECPU (CPU, 8, new String[] {"Program"}, false)
        {
            public boolean isTargetConnected ()
            {
                m_nConnectionQueries++;
                return false;
            }
        };
        ISymbolFile file = open (fill (failing), cpu);

        // The globals fail, so only the four functions are counted.
        assertEquals (4, file.getNumberSymbols ());
        assertNull (file.getSymbolByName ("main"));
        // Exactly two connection queries are expected over these calls.
        assertEquals (2, m_nConnectionQueries);
    }
}
