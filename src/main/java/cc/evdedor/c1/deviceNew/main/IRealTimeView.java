/*
 * Implemented by the live view screen: the methods with arguments show card, sound and recording
 * states, the others switch prompts and controls, and the timer method takes text that is already
 * formatted.
 */
package cc.evdedor.c1.deviceNew.main;

/**
 * The camera's live view: card, sound and recording states, and the recording prompts.
 */
public interface IRealTimeView {
    void sdcardStatusUi(String sdcardStatus);

    void recordAudioStatusUi(int recordAudioStatus);

    void wsRecordVideoStatusUi(int recordVideoStatus);

    void wsRecordingVideoUi();

    void showIsContinueRecordVideoUi();

    void recordingVideoUi();

    void unRecordVideoUi();

    void showRecordingVideoTimerUi(String time);

    void showContinueRecordVideoAfterTwoMinuteUi();

    void dismissContinueRecordVideoAfterTwoMinuteUi();

    void startRecordVideoButSdcardFullUi();

    void recordingVideoButSdcardFullUi();

    void fullScreenVideoPlayerUi();
}
