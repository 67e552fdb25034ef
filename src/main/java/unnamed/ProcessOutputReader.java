/*
 * Runs a command and gathers its merged stdout and stderr as text on a shared pool. start creates
 * the process under a lock on the static builder. The constructor takes the streams and submits
 * the instance. Its run drains lines until the process exits, discards leftovers, closes the
 * streams and kills the process. Callers poll readOutput for the text.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.IOUtils;

/**
 * Collects a process's stdout on the shared pool as soon as it is constructed. readOutput blocks
 * until run() completes, the timeout passes or the waiting thread is interrupted.
 */
public class ProcessOutputReader implements Runnable {
    public final StringBuilder output;
    public final Process process;
    public final int timeoutMillis;
    /**
     * Pool size is the processor count, or 1 if that is not positive; with 4 cores at most 4
     * readers run at once and later ones queue, while their timeouts already count from
     * construction.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() > 0 ? Runtime.getRuntime().availableProcessors() : 1);
    public static final String TAG = ProcessOutputReader.class.getSimpleName();
    /**
     * Used by every instance only to discard leftover stdout bytes; its contents are never read.
     */
    public static final byte[] readBuffer = new byte[128];
    /**
     * One builder for all commands. start locks it because command() changes its state.
     */
    public static final ProcessBuilder processBuilder = new ProcessBuilder();
    public volatile boolean finished = false;
    public BufferedReader reader = null;
    public final long startTime = System.currentTimeMillis();
    public OutputStream stdin = null;
    public InputStream stdout = null;
    public InputStream stderr = null;

    public ProcessOutputReader(Process process, int timeoutMillis) throws IOException {
        this.timeoutMillis = timeoutMillis;
        this.process = process;
        this.stdin = process.getOutputStream();
        this.stdout = process.getInputStream();
        this.stderr = process.getErrorStream();
        InputStream inputStream = this.stdout;
        if (inputStream != null) {
            this.reader = new BufferedReader(new InputStreamReader(inputStream), 128);
        }
        // On a null stdout the streams are closed and the process is killed before throwing, and
        // the instance is never submitted to the pool.
        if (this.stdout == null) {
            closeStreams();
            killProcess();
            throw new IOException("The Process.getInputStream() is null.");
        }
        this.output = new StringBuilder();
        executor.execute(this);
    }

    public final void closeStreams() {
        IOUtils.closeQuietly(this.stdin);
        this.stdin = null;
        IOUtils.closeQuietly(this.stderr);
        this.stderr = null;
        IOUtils.closeQuietly(this.reader);
        this.reader = null;
        IOUtils.closeQuietly(this.stdout);
        this.stdout = null;
    }

    // Reads the PID from Process.toString() and kills it; falls back to destroy().
    public void killProcess() {
        try {
            String processToString = this.process.toString();
            // For a string like Process[pid=1234], the text between the first '=' and the first
            // ']' is 1234; any other shape throws and is only printed.
            int PID = Integer.parseInt(processToString.substring(processToString.indexOf("=") + 1, processToString.indexOf("]")));
            try {
                android.os.Process.killProcess(PID);
            } catch (Exception e) {
                try {
                    this.process.destroy();
                } catch (Exception destroyEx) {
                    destroyEx.printStackTrace();
                }
            }
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public String readOutput() {
        // Polls every 500 ms until run() ends. On timeout the process is destroyed and null is
        // returned; on interrupt the flag is restored and null is returned.
        while (!this.finished) {
            // Timeout is checked once per 500 ms sleep, so with timeoutMillis 2000 the call can
            // return up to about 2.5 s after construction.
            if (isTimedOut()) {
                this.process.destroy();
                return null;
            }
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ex) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        // Empty output returns null just like a timeout, so callers cannot tell the two apart.
        if (this.output.length() == 0) {
            return null;
        }
        return this.output.toString();
    }

    public boolean isTimedOut() {
        // Measured from construction: started at 10,000 ms with a 3000 ms timeout, it is true from
        // 13,000 ms on.
        return System.currentTimeMillis() - this.startTime >= this.timeoutMillis;
    }

    public final void drainReader() {
        try {
            // Each line gets a "\n" appended, so line endings come out uniform and a last
            // unterminated line gains one.
            for (String line = this.reader.readLine(); line != null; line = this.reader.readLine()) {
                this.output.append(line);
                this.output.append("\n");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        while (true) {
            try {
                // exitValue throws IllegalThreadStateException while the process runs, which keeps
                // the loop going. Since readLine blocks, a drain on a live process usually returns
                // only at end of stream.
                this.process.exitValue();
                drainReader();
                break;
            } catch (IllegalThreadStateException e) {
                drainReader();
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        InputStream inputStream = this.stdout;
        if (inputStream != null) {
            try {
                do {
                } while (inputStream.read(readBuffer) > 0);
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
        }
        // finished is set last, so readOutput returns the output only after streams are closed
        // and the process is killed.
        closeStreams();
        killProcess();
        this.finished = true;
    }

    public static ProcessOutputReader start(int time, String command) {
        ProcessOutputReader outputReader = null;
        // Splitting on single spaces ignores quotes, and doubled spaces give empty arguments.
        String[] commands = command.split(" ");
        ProcessBuilder builder = processBuilder;
        synchronized (builder) {
            try {
                // Merging stderr into stdout means the collected text holds both streams.
                Process p = builder.command(commands).redirectErrorStream(true).start();
                // start returns null if starting the process or the constructor throws
                // IOException; the 10 ms sleep happens while the builder lock is held.
                outputReader = new ProcessOutputReader(p, time);
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
            }
        }
        return outputReader;
    }
}
