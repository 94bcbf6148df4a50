package pe.talrolor.videocrop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the app's binding to the native ffmpeg library: hands the work to the machine's
 * ffmpeg program. The app crops a rotated video in its stored frame's pixels, so the input's
 * frames are taken as stored (-noautorotate), not turned upright first.
 */
public class FFmpeg {

    /**
     * Runs ffmpeg with the arguments after the first one, which names the program as argv[0]
     * does, waits for it, and returns its exit code.
     */
    public static int ffmpeg(String... args) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-noautorotate");
        command.addAll(Arrays.asList(args).subList(1, args.length));
        try {
            Process process = new ProcessBuilder(command)
                    .redirectError(ProcessBuilder.Redirect.INHERIT)
                    .start();
            process.getOutputStream().close();
            return process.waitFor();
        } catch (Exception e) {
            throw new IllegalStateException("ffmpeg did not run", e);
        }
    }
}
