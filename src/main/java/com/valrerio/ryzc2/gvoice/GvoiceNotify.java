/*
 * Receives voice SDK callbacks and forwards only a few of them to the app's activity. Completion
 * of message-key requests, record-file upload, download and playback, and speech translation go
 * unchanged to matching methods on the static AppActivity.activity. Every other event is accepted
 * and ignored, and the two data-supplying callbacks return 0.
 */
package com.valrerio.ryzc2.gvoice;

import com.gcloudsdk.gcloud.voice.IGCloudVoiceNotify;
import com.valrerio.ryzc2.AppActivity;

public class GvoiceNotify implements IGCloudVoiceNotify {

    /**
     * Room, event and role notifications are ignored, and this class keeps no room state.
     */
    @Override
    public void OnJoinRoom(int i, String s, int i1) {
    }

    @Override
    public void OnQuitRoom(int i, String s) {
    }

    @Override
    public void OnEvent(int i, String s) {
    }

    @Override
    public void OnRoleChanged(int i, String s, int i1, int i2) {

    }

    @Override
    public void OnRSTS(int i, int i1, int i2, String s, String s1, String s2, int i3, String s3) {

    }

    @Override
    public void OnRSTSSpeechToSpeech(int i, int i1, int i2, String s, String s1, String s2, int i3, String s3) {

    }

    @Override
    public void OnRSTSSpeechToText(int i, int i1, int i2, String s, String s1, int i3, String s2) {

    }

    @Override
    public void OnRSTSSubtitle(int i, int i1, int i2, String s, String s1) {

    }

    @Override
    public void OnEnableTranslate(int i, String s, int i1) {

    }

    /**
     * Passes the result code straight through. AppActivity.activity must be non-null whenever the
     * SDK may call back, or this throws NullPointerException.
     */
    @Override
    public void OnApplyMessageKey(int i) {
        AppActivity.activity.OnApplyMessageKeyComplete(i);
    }

    /**
     * Both strings reach the activity in the order the SDK supplies them, and no checks happen
     * here, so the activity handles failure codes itself.
     */
    @Override
    public void OnUploadFile(int i, String s, String s1) {
        AppActivity.activity.OnUploadReccordFileComplete(i, s, s1);
    }

    /**
     * As with uploads, the code and both strings are passed on unchanged.
     */
    @Override
    public void OnDownloadFile(int i, String s, String s1) {
        AppActivity.activity.OnDownloadRecordFileComplete(i,s,s1);
    }

    /**
     * Relays the end of recorded-file playback with its code and string.
     */
    @Override
    public void OnPlayRecordedFile(int i, String s) {
        AppActivity.activity.OnPlayRecordFilComplete(i,s);
    }

    /**
     * Speech-to-text results are dropped; only OnSpeechTranslate reaches the activity.
     */
    @Override
    public void OnSpeechToText(int i, String s, String s1) {
    }

    @Override
    public void OnStreamSpeechToText(int i, int i1, String s, String s1) {
    }

    @Override
    public void OnRecordKaraokeDone(int i) {
    }

    @Override
    public void OnEnableMagicVoice(int i, String s, boolean b) {

    }

    @Override
    public void OnEnableRecvMagicVoice(int i, boolean b) {

    }

    @Override
    public void OnMemberVoice(String roomName, String openId, int status, int volume) {
    }

    @Override
    public void OnMemberVoice(String s, int i, int i1) {
    }

    @Override
    public void OnMemberVoice(int[] ints, int i) {
    }

    @Override
    public void OnStatusUpdate(int i, String s, int i1) {

    }

    /**
     * All five arguments are relayed in the same order, so any change to the activity method's
     * parameters must be mirrored here.
     */
    @Override
    public void OnSpeechTranslate(int i, String s, String s1, String s2, int i1) {
        AppActivity.activity.OnSpeechTranslateComplete(i, s, s1, s2, i1);
    }

    @Override
    public void OnSpeechFileToText(int i, String s, String s1, int i1) {

    }

    @Override
    public void OnSpeechFileTranslate(int i, String s, String s1, String s2, int i1) {
    }

    @Override
    public void OnTextTranslate(int i, int i1, String s, int i2, String s1) {
    }

    @Override
    public void OnRealTimeTranslateText(String s, int i, String s1, int i1, String s2) {

    }

    /**
     * Recorded and played audio frames are ignored.
     */
    @Override
    public void OnRecording(char[] chars, int i) {

    }

    @Override
    public void OnPlayingData(char[] chars, int i) {

    }

    @Override
    public void OnPlayBGMEnd() {

    }

    /**
     * Returns 0 without writing to the given buffers or arrays.
     */
    @Override
    public int OnGetEncodeData(char[] chars, int i, int[] ints) {
        return 0;
    }

    /**
     * This also returns 0 and leaves every array argument untouched.
     */
    @Override
    public int OnGetPcmData(char[] chars, int i, int[] ints, int[] ints1, int[] ints2, int[] ints3) {
        return 0;
    }

    @Override
    public void OnMicState(int i) {

    }

    @Override
    public void OnMagicVoiceMsg(int i, String s) {

    }

    @Override
    public void OnRoomMemberInfo(int i, String s, int i1, String s2) {

    }

    @Override
    public void OnUserRndPcm(String s, int i, int i1, char[] chars, int i2) {

    }

    @Override
    public void OnReportPlayer(int i, String s) {

    }

    @Override
    public void OnTextToSpeech(int i, String s, int i1, String s2) {
    }

    @Override
    public void OnTextToStreamSpeech(int i, String s, int i1) {

    }

    @Override
    public void OnKwsHandler(int i, String s) {

    }

    @Override
    public void OnSentenceEnd() {

    }

    @Override
    public void OnTextToSpeechFile(int i, String s, int i1, String s2) {

    }

    @Override
    public void OnSTTReport(int i, String s, String s1, String s2) {

    }
}
