package com.ibm.hwmca.base.settings;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

/**
 * A console data folder for a test, as the launcher makes one: the stand-in programs of stubs/bin
 * in its bin folder, the system files of stubs/sysroot in its sysroot folder and the call-home
 * settings of data/rcs in its rcs folder, the service data requests' templates of data/esa in its esa.
 */
public class ConsoleFolder
{
    public final Path root;

    public ConsoleFolder() throws IOException
    {
        root = Files.createTempDirectory("console");
        System.setProperty("CONSOLE_PATH", root.toString() + File.separator);
        copy(Paths.get("stubs", "bin"), root.resolve("bin"));
        copy(Paths.get("stubs", "sysroot"), root.resolve("sysroot"));
        copy(Paths.get("data", "rcs"), root.resolve("rcs"));
        copy(Paths.get("data", "esa"), root.resolve("esa"));
        try (Stream<Path> programs = Files.list(root.resolve("bin")))
        {
            programs.forEach(p -> p.toFile().setExecutable(true));
        }
    }

    private static void copy(Path from, Path to) throws IOException
    {
        try (Stream<Path> files = Files.walk(from))
        {
            for (Path p : (Iterable<Path>)files::iterator)
            {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p))
                    Files.createDirectories(target);
                else
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** A system file below the console's system root, e.g. "etc/hosts". */
    public Path system(String name)
    {
        return root.resolve("sysroot").resolve(name);
    }

    public String read(String systemFile) throws IOException
    {
        Path p = system(systemFile);
        return Files.exists(p) ? new String(Files.readAllBytes(p), StandardCharsets.UTF_8) : "";
    }

    public void write(String systemFile, String text) throws IOException
    {
        Files.createDirectories(system(systemFile).getParent());
        Files.write(system(systemFile), text.getBytes(StandardCharsets.UTF_8));
    }

    /** What the stand-in programs recorded of the actions asked of the system. */
    public String actions() throws IOException
    {
        return read("var/log/console-actions.log");
    }
}
