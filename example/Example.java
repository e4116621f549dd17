// The start: does the IDE's part. It gives the debug-engine stand-in one program on one CPU,
// registers the program's state ranges with the object-file reader stand-in, then asks
// CCStudioSymbolManager what the IDE would ask for each job and prints the answers.
import com.ti.debug.engine.Application;
import com.ti.debug.engine.DspBoard;
import com.ti.debug.engine.DspTask;
import com.ti.debug.engine.FunctionInfo;
import com.ti.debug.engine.SectionInfo;
import com.ti.debug.engine.SymbolInfo;
import com.ti.debug.engine.SymbolPackage;
import com.ti.debug.engine.Value;
import com.ti.dvt.ccstudioideadapter.CCStudioIDEAdapter;
import com.ti.dvt.ccstudiosymbolmanager.CCStudioSymbolManager;
import com.ti.dvt.ideadapter.IDECPU;
import com.ti.dvt.ofssymbolmanager.JOFS;
import com.ti.dvt.symbolmanager.AbstractSymbolPackage;
import com.ti.dvt.symbolmanager.ISymbol;
import com.ti.dvt.symbolmanager.ISymbolFile;
import com.ti.dvt.symbolmanager.ISymbolPackage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

public class Example
{
    /**
     * The same program path, on one CPU, is used for the engine's list, the JOFS ranges and the
     * package request.
     */
    public static void main (String[] asArgs) throws Exception
    {
        String      sProgram = new File ("example.out").getAbsolutePath ();
        // .text runs at 0x1000, loads at 0x9000 and spans 0x100 bytes. Its first four bytes are
        // read back at 0x1000 below.
        SectionInfo text     = new SectionInfo (".text", 0x1000, 0x9000, 0x100, true, false, new byte[] {0x12, 0x34, 0x56, 0x78});
        // .data holds four zero bytes and then hello with a closing zero, so a string read at
        // 0x2004 gives hello.
        SectionInfo data     = new SectionInfo (".data", 0x2000, 0x2000, 0x10, false, true, "\0\0\0\0hello\0".getBytes ());

        SymbolPackage program = new SymbolPackage ()
            .add (text).add (data)
            .add (new SymbolInfo ("g_counter", 0x2000, 32, data, "main.c"))
            .add (new SymbolInfo ("g_message", 0x2004, 48, data, "main.c"))
            .add (new SymbolInfo ("L_retry", 0x1020, 0, text, "main.c"))
            .add (new SymbolInfo ("foo", 0x1080, 0, text, "foo.c"))
            .add (new SymbolInfo ("isr_stub", 0x10c0, 0, text, "isr.asm"))
            .add (new FunctionInfo ("main", "int main(void)", 0x1000, 0x1040, text, false, false, "User")
                  .addLine ("main.c", 0x1020, 14).addLine ("main.c", 0x1000, 10).addLine ("main.c", 0x1010, 12))
            .add (new FunctionInfo ("$foo", "void foo(int)", 0x1080, 0x10a0, text, false, false, "Runtime Library")
                  .addLine ("foo.c", 0x1080, 3))
            .add (new FunctionInfo ("isr_stub", "", 0x10c0, -1, text, false, true))
            .addLValue ("g_message[2]", new Value (0x2006));

        IDECPU cpu = new IDECPU ("Emulator/CPU_0", 8, new String[] {"Program"}, true);
        // The task is made not big-endian, so isBigEndian prints false.
        CCStudioIDEAdapter.setCCStudioApplication (new Application (new DspBoard (new DspTask (cpu.toString (), false, new SymbolPackage ().addSymbolFile (sProgram, program)))));
        // From 0x1000 up to 0x1080 the state is 32-bit, and from 0x1080 up to 0x1100 it is 16-bit.
        // Range ends are exclusive, so 0x1080 reads the 16-bit state.
        JOFS.registerStateRanges (sProgram, new long[] {0x1000, 0x1080}, new long[] {0x1080, 0x1100},
                                  new int[] {JOFS.ofs_Disassembly_State_Size.e32Bit.ordinal (), JOFS.ofs_Disassembly_State_Size.e16Bit.ordinal ()});

        CCStudioSymbolManager manager       = new CCStudioSymbolManager ();
        ISymbolPackage        symbolPackage = manager.getSymbolPackage (new String[] {sProgram}, new long[] {0}, new long[] {0}, cpu);
        ISymbolFile           file          = symbolPackage.getSymbolFiles ()[0];
        System.out.println ("open on " + symbolPackage.getIDECPU () + ": " + file.getSymbolFileName ());

        ((AbstractSymbolPackage) symbolPackage).addListener (nEvent -> System.out.println ("reload: event " + nEvent));
        // The cast is needed because addListener is not on ISymbolPackage. Removing all files and
        // loading again asks the engine once more, and the listener receives event 0.
        symbolPackage.removeAllSymbolFiles ();
        file = symbolPackage.loadSymbols (sProgram, 0, 0);

        // In the indexed list the globals with a bit size come first, then the functions, so
        // L_retry, foo and isr_stub as plain symbols are not listed.
        ISymbol[] aSymbols = new ISymbol[file.getNumberSymbols ()];
        for (int i = 0; i < aSymbols.length; i++)
            aSymbols[i] = file.getSymbolByIndex (i);
        System.out.println (aSymbols.length + " symbols: " + Arrays.toString (aSymbols));

        // 0x1020 matches L_retry exactly. No symbol sits at 0x1024, so the inexact search gives
        // L_retry again, the nearest one below.
        System.out.println ("symbols at 0x1020: " + Arrays.toString (file.getSymbolByAddress (0x1020, true)) + ", nearest to 0x1024: "
                            + Arrays.toString (file.getSymbolByAddress (0x1024, false)) + ", best at 0x2004: " + file.getBestSymbolByAddress (0x2004, false, true));
        // L_retry is found by name although it is not indexed, and g_message[2] resolves through
        // its lvalue.
        System.out.println ("by name: " + file.getSymbolByName ("g_counter") + ", " + file.getSymbolByName ("main") + ", "
                            + file.getSymbolByName ("L_retry") + ", " + file.getSymbolByName ("g_message[2]"));

        // The start is hex and the end is decimal: 4352 is 0x1100, so handler covers 0x10e0 up to
        // 0x10ff.
        Element userFunctions = DocumentBuilderFactory.newInstance ().newDocumentBuilder ()
            .parse (new ByteArrayInputStream ("<userFunctions><function name='handler' startAddress='0x10e0' endAddress='4352'/></userFunctions>".getBytes ()))
            .getDocumentElement ();
        symbolPackage.setFunctionsNode (userFunctions);
        // 0x1084 lies in $foo, 0x1080 to 0x10a0. As in the tests, the function is reported under
        // the plain symbol at its address, here foo.
        ISymbol foo = file.getFunctionSymbolByAddress (0x1084, 0x1084, false);
        // 0x1024 lies in main, 0x1000 to 0x1040, and 0x9024 lies inside .text's load range
        // starting at 0x9000.
        System.out.println ("functions: at 0x1024 " + file.getFunctionSymbolByAddress (0x1024, -1, false) + ", at 0x1084 " + foo
                            + " (library " + foo.isLibrary () + "), at load 0x9024 " + file.getFunctionSymbolByAddress (0x1024, 0x9024, false)
                            + ", user at 0x10f0 " + file.getFunctionSymbolByAddress (0x10f0, 0x10f0, false));
        // In this mode the isr_stub function, which has no end address, is not used. The tests
        // show the gap at 0x10c0 answered by a generated unknown_ function.
        symbolPackage.setGenFunction (true);
        System.out.println ("generated at 0x10c0: " + file.getFunctionSymbolByAddress (0x10c0, -1, false));
        // The parameter list in the query is ignored, so this finds main.
        System.out.println ("function main(int): " + file.getFunctionSymbolByName ("main(int)"));

        // Filled with as many bytes as it holds, four, read from 0x1000.
        byte[] anCode = new byte[4];
        file.getSectionDataByAddress (0x1000, anCode);
        System.out.println ("section at 0x2004: " + file.getSectionNameByAddress (0x2004, -1, false) + " holding \""
                            + file.getSectionStringDataByAddress (0x2004, -1) + "\"; code at 0x1000: " + Arrays.toString (anCode));
        // Sections are numbered in the order they were added: .text is 0 and .data is 1.
        for (int i = 0; i < file.getNumSections (); i++)
            System.out.printf ("section %d %s run 0x%x load 0x%x length 0x%x code %b data %b%n", i, file.getSectionName (i), file.getSectionAddress (i),
                               file.getSectionLoadAddress (i), file.getSectionLength (i), file.isCodeSection (i), file.isDataSection (i));
        System.out.println ("big endian: " + file.isBigEndian ());
        System.out.println ("state at 0x1000: " + file.getDisassemblyState (0x1000) + ", at 0x1080: " + file.getDisassemblyState (0x1080));

        ISymbol main     = file.getFunctionSymbolByName ("main");
        // One-element arrays receive main's scope start and end. The tests expect the end to be
        // 0x1040.
        long[]  anStart  = new long[1];
        long[]  anEnd    = new long[1];
        main.getLexicalScopes (anStart, anEnd);
        System.out.printf ("%s: address 0x%x global %b bits %d function %b inlined %b trampoline %b library %b signature %s section %d %s ranges %d scope 0x%x-0x%x%n",
                           main, main.getAbsoluteValue (), main.isGlobal (), main.getBitSize (), main.isFunction (), main.isInlined (), main.isTrampoline (),
                           main.isLibrary (), main.getFullSignature (), main.getSectionNumber (), main.getSectionName (), main.getNumLocationRanges (), anStart[0], anEnd[0]);
        for (ISymbol.FunctionLineInfo line : main.getFunctionLineInfo ())
            System.out.printf ("  %s:%d at 0x%x%n", line.getFileName (), line.getLineNumber (), line.getLineAddress ());

        // With a null CPU the package comes from the object file manager, and other.out is not
        // listed with the engine.
        ISymbolFile ofsFile = manager.getSymbolPackage (new String[] {new File ("other.out").getAbsolutePath ()}, new long[] {0}, new long[] {0}, null).getSymbolFiles ()[0];
        System.out.println ("with no CPU: " + ofsFile.getSymbolFileName () + " through " + ofsFile.getSymbolPackage ().getClass ().getSimpleName ());
    }
}
