package com.ibm.hwmca.fw.bridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.hwmca.base.settings.ConsoleFolder;
import com.ibm.hwmca.base.tsd.TransmitSvcDataUtils;
import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.system.CommonSystem;
import com.ibm.hwmca.fw.util.NativeProcessParameters;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * The native bridge starts its native program, calls native functions through it (the
 * trimming of the console log for Transmit Service Data) and serves the calls of the native side
 * on the Java objects registered with it.
 */
public class NativeBridgeTest
{
    @Test(timeout = 60000)
    public void transmitServiceDataTrimsTheConsoleLogThroughTheBridge() throws Exception
    {
        new ConsoleFolder();
        CommonSystem.getCommonSystem().setLocation(3);
        for (int i = 0; i < 3; i++)
            new Log((byte)0x30, (byte)1, (short)i, "ENTRY" + i, null, null, null, null).log();
        File log = new File(BaseFileControl.getFilePath("iqyylog.log"), "iqyylog.log");
        File trimmed = new File(BaseFileControl.getFilePath("iqystlg.log"), "iqystlg.log");

        new TransmitSvcDataUtils().truncLog();
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(trimmed.toPath()));
        // a second send of the log at the same time: the file stays until both are reset
        new TransmitSvcDataUtils().truncLog();
        TransmitSvcDataUtils reset = new TransmitSvcDataUtils();
        reset.setReset(true);
        reset.truncLog();
        assertTrue(trimmed.exists());
        reset.truncLog();
        assertFalse(trimmed.exists());
    }

    public int total = 7;

    public int add(int x)
    {
        return total + x;
    }

    /** A native side that calls back into Java while a native function of it runs. */
    private static final String NATIVE_SIDE = String.join("\n",
        "import socket, struct, sys",
        "c = socket.create_connection(('127.0.0.1', int(sys.argv[-1]))); f = c.makefile('rb')",
        "def utf(s): b = s.encode(); return struct.pack('>H', len(b)) + b",
        "def rutf(): (n,) = struct.unpack('>H', f.read(2)); return f.read(n).decode()",
        "def answer():",
        "    k, i, e = struct.unpack('>bii', f.read(9))",
        "    if e: return 'E%d:%s' % (e, rutf())",
        "    t = f.read(1)",
        "    return struct.unpack('>i', f.read(4))[0] if t == b'I' else t.decode()",
        "f.read(7); rutf(); rutf(); f.read(3); obj = rutf()",
        "c.sendall(struct.pack('>bih', 82, 1, 1) + b'\\0' + utf('add') + utf('I') + utf(obj) + struct.pack('>i', 5)); r1 = answer()",
        "c.sendall(struct.pack('>bih', 82, 2, 1) + b'\\0' + utf('gone') + utf('') + utf(obj)); r2 = answer()",
        "c.sendall(struct.pack('>bih', 82, 3, 3) + utf(obj) + utf('total') + b'I' + struct.pack('>i', 42)); r3 = answer()",
        "c.sendall(struct.pack('>bih', 82, 4, 2) + utf(obj) + utf('total')); r4 = answer()",
        "c.sendall(struct.pack('>bih', 82, 5, 2) + utf('nobody') + utf('total')); r5 = answer()",
        "open(sys.argv[1], 'w').write('%s|%s|%s|%s|%s' % (r1, r2, r3, r4, r5))",
        "c.sendall(struct.pack('>bii', 65, 1, 0) + b'V')",
        "f.read(1)",
        "");

    @Test(timeout = 60000)
    public void nativeSideCallsMethodsAndFieldsOfRegisteredObjects() throws Exception
    {
        ConsoleFolder console = new ConsoleFolder();
        Path program = console.root.resolve("bin").resolve("fakeBridgeMain");
        Files.write(program, ("#!/usr/bin/env python3\n" + NATIVE_SIDE).getBytes());
        program.toFile().setExecutable(true);
        Path seen = console.root.resolve("seen");
        NativeBridge bridge = new NativeBridge();
        bridge.exec(new NativeProcessParameters(new String[] {"fakeBridgeMain", seen.toString()}));
        assertEquals(null, bridge.invokeNativeFunction("lib", "callback", new Object[] {this}));
        bridge.close();
        // add(5) before the field is set, no method "gone", the field set, read back, no object "nobody"
        assertTrue(new String(Files.readAllBytes(seen)), new String(Files.readAllBytes(seen)).matches("12\\|E3:gone.*\\|V\\|42\\|E1:.*"));
        assertEquals(42, total);
    }
}
