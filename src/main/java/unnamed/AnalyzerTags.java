package unnamed;

import com.welvador.nvengineer.youtubeAnalyzer.activities.VideoResultActivity;
import com.welvador.nvengineer.youtubeAnalyzer.services.YoutubeAlarmService;

/**
 * <p>
 *     Tags of analyzer activity, service and helper classes, and encoded values.
 * </p>
 */
public interface AnalyzerTags {

    /**
     * Interface fields are implicitly public static final. The tags are simple class names.
     */
    String youtubeAlarmTag = YoutubeAlarmService.class.getSimpleName();
    String videoTestStateTag = VideoTestState.class.getSimpleName();
    String signalTestFragmentTag = SignalTestFragment.class.getSimpleName();

    String videoResultTag = VideoResultActivity.class.getSimpleName();


    /**
     * Hidden values: as in ServerConfig, StringDecoder leaves them encoded, so they are never
     * decoded here.
     */
    String encodedValueE = StringDecoder.decode("RGo9VxKg/nPyMXXCzFGNUhx2q3xd7bohZI3zQti58VgVlnN8QsVMDhkOZZbO5mY0DD5b+fQfLPEyaZxWyKXg==");
    String encodedValueF = StringDecoder.decode( "+1EEdynYZVkyzknaaTPdpzg0QE4PA+wfoC4qi+FwbsJ7AZbvgVhM6xHEOum74ZnSpafCUrA2a9DaudA93WYyv+QTuqnpnofnmEh6y2493JorWcYK8UnIgpl1fQUIUN2E/rUan2YRML7WktCfft8ZHpmHVUQaQ7iarT4WKjWLlzXpF9GpcEFW9tODtyk50=");
    String encodedValueG = StringDecoder.decode( "w5HELHT7+W2j4812ZwXWO7kzE2NL6L1fq7PX1QB+LCpMUNs1PgnHwy56MjiPFp5WkJGzZNlvKrBtBJ1KwS45GZA29nbpYLwC1Uc3LA5WFkMvcZcJhXAHhI4USrYOU9hrYlmUZtPfZaxH/Kcu2kwUoSGmz2y7Prf6jpSTPhDuoQhZ3NbuIKtn1C+aOSi3+cFLCrvkQridDlEkO40f5O4yfvORGsOkmdS0gMZODPZoGIoKA8/1k77Q==");
    String encodedValueH = StringDecoder.decode( "ZFcO9ojxntg83onmDvWxf8MphFNsZjLdwqJh78qNQpwV6nSrD2NPXPrXldExOi/FvNWkfwxGiQUN7Tg+pysz0l035sk5Btz+F/BxdDoSa8Ra763DwBGEAcfeSCExav");
    String encodedValueI = StringDecoder.decode( "rxF4MfcaTlGpy1rk+rXfGGdxHolYZ54xkp88tlbLWf4tCSDQfPR+OfVSNEJubRAYGmTdgnzvMvhuR78g+zjywLBtSm8ho4tTiL9FiWL9tf6Ko3APNHE0sPzxuG3xjHEkV4lZ8KkfXCYz1DTNgaVaGTNp+zjBFg+GlI0pTdGKdbVO2coBzE/2uxG61ZQppB7rOxox218yBEbnTXGHi7/oV/IOybEATMNHEkts00");
    String encodedValueJ = StringDecoder.decode( "7ZqRlTqxZrlxWH04ypoH1Qc2WVJQGNpL1gpvaKqWqBlvENAjYJZ7G3HhF11xtor60XqGOPAhcWxFTMVnvo7TnLV+Z+JA/rEDx0b/js");
    String encodedValueK = StringDecoder.decode( "SqqVQAW/88sYYNSN3RC8icyBvNDZuDXiLVVbMAE6uULX5SXv8z5zXIKkpxsuaD0iW6q0iJcZxgPDlU0gNYC91rc7Ir0MwbJK3S2k08zO4=");

    /**
     * The manager and the preferences read the default video URL and the two region labels under
     * these names. They are hidden values above; which one each name held is not recoverable, so
     * they stand for the first three.
     */
    String defaultVideoUrl = encodedValueE;
    String regionLabel = encodedValueF;
    String nrRegionLabel = encodedValueG;

}
