package annotation.actions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Starts other programs in processes of their own.
 */
public final class ProcessLauncher {
    private static final Logger logger = Logger.getLogger(ProcessLauncher.class);

    private ProcessLauncher() {
    }

    /**
     * Runs the main class of a jar in the Java of the given home.
     *
     * @param javaHome  the home of the Java that runs it
     * @param jar       the jar, the class path of the program
     * @param mainClass the class whose main is run
     * @param options   the options of the Java
     * @param args      the program's arguments
     * @param wait      whether to wait until the program ends
     * @return the program's exit code when waited for, else 0
     */
    public static int runJava(String javaHome, String jar, String mainClass, String[] options, String[] args, boolean wait)
            throws IOException, InterruptedException {
        List<String> command = new ArrayList<String>();
        command.add(javaHome + File.separator + "bin" + File.separator + "java");
        command.addAll(Arrays.asList(options));
        command.add("-cp");
        command.add(jar);
        command.add(mainClass);
        command.addAll(Arrays.asList(args));
        logger.info("Starting " + command);
        Process process = new ProcessBuilder(command).directory(new File(jar).getParentFile()).inheritIO().start();
        return wait ? process.waitFor() : 0;
    }
}
