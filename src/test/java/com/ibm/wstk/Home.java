package com.ibm.wstk;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

/**
 * A copy of the toolkit home that the build lays out under target/tk, in a temporary
 * folder, and the programs run on it the way the README starts them.
 */
public final class Home {
  public final File dir;
  public String output;
  /** The java options of every run: -DTK_HOME=home, as the README starts them. */
  public final List<String> options = new ArrayList<String>();

  public Home() throws IOException {
    dir = Files.createTempDirectory("tk").toFile();
    copy(Paths.get("target", "tk"), dir.toPath());
    options.add("-DTK_HOME=" + dir);
  }

  /** Copies a folder of the checkout, following its links, into the home. */
  public File copy(String from, String to) throws IOException {
    copy(Paths.get(from), file(to).toPath());
    return file(to);
  }

  static void copy(Path from, Path to) throws IOException {
    try (Stream<Path> paths = Files.walk(from)) {
      for (Path p : (Iterable<Path>) paths::iterator) {
        Path target = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) {
          Files.createDirectories(target);
        } else {
          Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
      }
    }
  }

  /** Whether this JVM holds the file open (Linux's /proc/self/fd). */
  public static boolean isOpen(File f) throws IOException {
    for (File fd : new File("/proc/self/fd").listFiles()) {
      try {
        if (Files.readSymbolicLink(fd.toPath()).equals(f.toPath().toRealPath())) {
          return true;
        }
      } catch (IOException gone) {
        // the listing's own descriptor
      }
    }
    return false;
  }

  public File file(String path) {
    return new File(dir, path);
  }

  public String read(String path) throws IOException {
    return new String(Files.readAllBytes(file(path).toPath()), StandardCharsets.UTF_8);
  }

  public void write(String path, String text) throws IOException {
    file(path).getParentFile().mkdirs();
    Files.write(file(path).toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Runs java with the options, -cp "home/lib:home/lib/*", in the home (with the test classes
   * last, for the tests' own drivers); returns the exit code.
   */
  public int run(String mainClass, String... args) throws Exception {
    List<String> cmd = new ArrayList<String>(Arrays.asList(
        new File(System.getProperty("java.home"), "bin/java").getPath()));
    cmd.addAll(options);
    cmd.addAll(Arrays.asList("-cp", file("lib") + File.pathSeparator + file("lib") + File.separator + "*"
        + File.pathSeparator + new File("target/test-classes").getAbsolutePath(), mainClass));
    cmd.addAll(Arrays.asList(args));
    File log = File.createTempFile("run", ".log");
    Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true)
        .redirectOutput(log).start();
    p.getOutputStream().close();
    boolean ended = p.waitFor(3, TimeUnit.MINUTES);
    if (!ended) {
      p.destroyForcibly().waitFor();
    }
    output = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
    log.delete();
    return ended ? p.exitValue() : -1;
  }
}
