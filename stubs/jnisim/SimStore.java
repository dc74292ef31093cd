package jnisim;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.HexString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Properties;

/**
 * Stand-in for the console's native SIM (the fields of system information that the console's
 * parts share, by number): the Java side that the small JNI library built from
 * stubs/native/jniSimDebug.c hands com.ibm.hwmca.base.util.SimServer's native calls to. The
 * fields are kept as hex strings by their decimal number in the console data file
 * simfields.properties, which starts with field 5, the platform type, 02 (a console), and the
 * domain name (18, not set). The domain name has the native field's fixed size, 8 characters and
 * their terminator: a shorter value is followed by zeros. A field never written reads as null.
 */
public class SimStore
{
    private static final String FILE_NAME = "simfields.properties";

    private static final int DOMAIN_NAME = 18;
    private static final int DOMAIN_NAME_SIZE = 9;

    private static File file() throws Exception
    {
        File file = new File(BaseFileControl.getFilePath(FILE_NAME), FILE_NAME);
        if (!file.isFile())
            store(file, new Properties() {{ setProperty("5", "02"); setProperty("18", "000000000000000000"); }});
        return file;
    }

    private static Properties load() throws Exception
    {
        Properties fields = new Properties();
        InputStream in = new FileInputStream(file());
        try
        {
            fields.load(in);
        }
        finally
        {
            in.close();
        }
        return fields;
    }

    public static synchronized byte[] read(int id) throws Exception
    {
        String value = load().getProperty(Integer.toString(id));
        return value == null ? null : HexString.toHexBytes(value.trim());
    }

    public static synchronized void write(int id, byte[] data) throws Exception
    {
        Properties fields = load();
        if (id == DOMAIN_NAME)
            data = Arrays.copyOf(data, DOMAIN_NAME_SIZE);
        fields.setProperty(Integer.toString(id), HexString.toHex(data));
        store(file(), fields);
    }

    private static void store(File file, Properties fields) throws Exception
    {
        OutputStream out = new FileOutputStream(file);
        try
        {
            fields.store(out, "SIM fields by number, in hex");
        }
        finally
        {
            out.close();
        }
    }
}
