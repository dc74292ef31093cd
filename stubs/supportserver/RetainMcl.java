package supportserver;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for RETAIN's answer to the console's microcode requests (the internal code changes of
 * Change Console Internal Code, a MicrocodeFunctionRequestBody: MCLRLIST of MCLR elements, each an
 * EC number with its first and last level, -1 for all). The internal code changes the server
 * offers are the packages of FOLDER/mcl: DEC.LLL.zip, the EC number and the three digit level. For
 * each range of a download (function 0) RETAIN writes the packages of the levels that follow one
 * another from its first level (WRITE_MCF, in blocks), and the console puts them in its staging
 * area; no change is on hold for the check of those on hold (function 1). What it wrote is kept
 * in the request's entry (mcls).
 */
class RetainMcl
{
    private static final int BLOCK_SIZE = 32768;

    private final RetainPap pap;
    private final File offered;
    private final File entry;

    RetainMcl(RetainPap pap, File folder, File entry)
    {
        this.pap = pap;
        this.offered = new File(folder, "mcl");
        this.entry = entry;
    }

    String writeMcls(String request) throws IOException
    {
        List written = new ArrayList();
        // the check of the changes on hold (function 1): none is on hold, RETAIN writes nothing
        if (request.contains("<FID>1</FID>"))
            return RetainPap.RC_OK;
        Matcher range = Pattern.compile("<MCLR><EC>([^<]*)</EC><FL>(-?\\d+)</FL><LL>(-?\\d+)</LL></MCLR>").matcher(request);
        while (range.find())
        {
            int last = Integer.parseInt(range.group(3));
            for (int level = Math.max(1, Integer.parseInt(range.group(2))); last == -1 || level <= last; level++)
            {
                File mcl = new File(offered, String.format("D%s.%03d.zip", range.group(1), level));
                if (!mcl.isFile())
                    break;
                write(mcl);
                written.add(mcl.getName());
            }
        }
        SupportServer.write(new File(entry, "mcls"), (String.join("\n", written) + "\n").getBytes("UTF-8"));
        return RetainPap.RC_OK;
    }

    private void write(File mcl) throws IOException
    {
        byte[] data = Files.readAllBytes(mcl.toPath());
        int offset = 0;
        do
        {
            int length = Math.min(BLOCK_SIZE, data.length - offset);
            pap.send("<CID>WRITE_MCF</CID><AL><AN>filename</AN><AV>" + mcl.getName() + "</AV><AN>bs</AN><AV>" + BLOCK_SIZE
                + "</AV><AN>fs</AN><AV>" + data.length + "</AV></AL>", data, offset, length);
            offset += length;
        }
        while (offset < data.length);
    }
}
