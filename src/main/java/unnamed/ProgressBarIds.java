package unnamed;

import com.welvador.nvengineer.R;

/**
 * Ids of the per-sample download and upload rate bars of the result screens, read by name through
 * reflection (download_progress_bar1..16, upload_progress_bar1..16).
 */
public class ProgressBarIds {
    public static final int download_progress_bar1 = R.id.download_progress_bar1;
    public static final int download_progress_bar2 = R.id.download_progress_bar2;
    public static final int download_progress_bar3 = R.id.download_progress_bar3;
    public static final int download_progress_bar4 = R.id.download_progress_bar4;
    public static final int download_progress_bar5 = R.id.download_progress_bar5;
    public static final int download_progress_bar6 = R.id.download_progress_bar6;
    public static final int download_progress_bar7 = R.id.download_progress_bar7;
    public static final int download_progress_bar8 = R.id.download_progress_bar8;
    public static final int download_progress_bar9 = R.id.download_progress_bar9;
    public static final int download_progress_bar10 = R.id.download_progress_bar10;
    public static final int download_progress_bar11 = R.id.download_progress_bar11;
    public static final int download_progress_bar12 = R.id.download_progress_bar12;
    public static final int download_progress_bar13 = R.id.download_progress_bar13;
    public static final int download_progress_bar14 = R.id.download_progress_bar14;
    public static final int download_progress_bar15 = R.id.download_progress_bar15;
    public static final int download_progress_bar16 = R.id.download_progress_bar16;
    public static final int upload_progress_bar1 = R.id.upload_progress_bar1;
    public static final int upload_progress_bar2 = R.id.upload_progress_bar2;
    public static final int upload_progress_bar3 = R.id.upload_progress_bar3;
    public static final int upload_progress_bar4 = R.id.upload_progress_bar4;
    public static final int upload_progress_bar5 = R.id.upload_progress_bar5;
    public static final int upload_progress_bar6 = R.id.upload_progress_bar6;
    public static final int upload_progress_bar7 = R.id.upload_progress_bar7;
    public static final int upload_progress_bar8 = R.id.upload_progress_bar8;
    public static final int upload_progress_bar9 = R.id.upload_progress_bar9;
    public static final int upload_progress_bar10 = R.id.upload_progress_bar10;
    public static final int upload_progress_bar11 = R.id.upload_progress_bar11;
    public static final int upload_progress_bar12 = R.id.upload_progress_bar12;
    public static final int upload_progress_bar13 = R.id.upload_progress_bar13;
    public static final int upload_progress_bar14 = R.id.upload_progress_bar14;
    public static final int upload_progress_bar15 = R.id.upload_progress_bar15;
    public static final int upload_progress_bar16 = R.id.upload_progress_bar16;
}
