package unnamed;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;

/**
 * A named, coded unit of work. process and execute may throw ExoPlaybackException.
 */
public interface Operation {
    int process(Format input) throws ExoPlaybackException;

    int getCode();

    int execute() throws ExoPlaybackException;

    String getName();
}
