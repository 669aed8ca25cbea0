// Stand-in for the voice SDK's callback interface (the voice SDK is not rebuilt): the methods GvoiceNotify implements.
package com.gcloudsdk.gcloud.voice;

public interface IGCloudVoiceNotify {
    void OnJoinRoom(int i, String s, int i1);
    void OnQuitRoom(int i, String s);
    void OnEvent(int i, String s);
    void OnRoleChanged(int i, String s, int i1, int i2);
    void OnRSTS(int i, int i1, int i2, String s, String s1, String s2, int i3, String s3);
    void OnRSTSSpeechToSpeech(int i, int i1, int i2, String s, String s1, String s2, int i3, String s3);
    void OnRSTSSpeechToText(int i, int i1, int i2, String s, String s1, int i3, String s2);
    void OnRSTSSubtitle(int i, int i1, int i2, String s, String s1);
    void OnEnableTranslate(int i, String s, int i1);
    void OnApplyMessageKey(int i);
    void OnUploadFile(int i, String s, String s1);
    void OnDownloadFile(int i, String s, String s1);
    void OnPlayRecordedFile(int i, String s);
    void OnSpeechToText(int i, String s, String s1);
    void OnStreamSpeechToText(int i, int i1, String s, String s1);
    void OnRecordKaraokeDone(int i);
    void OnEnableMagicVoice(int i, String s, boolean b);
    void OnEnableRecvMagicVoice(int i, boolean b);
    void OnMemberVoice(String roomName, String openId, int status, int volume);
    void OnMemberVoice(String s, int i, int i1);
    void OnMemberVoice(int[] ints, int i);
    void OnStatusUpdate(int i, String s, int i1);
    void OnSpeechTranslate(int i, String s, String s1, String s2, int i1);
    void OnSpeechFileToText(int i, String s, String s1, int i1);
    void OnSpeechFileTranslate(int i, String s, String s1, String s2, int i1);
    void OnTextTranslate(int i, int i1, String s, int i2, String s1);
    void OnRealTimeTranslateText(String s, int i, String s1, int i1, String s2);
    void OnRecording(char[] chars, int i);
    void OnPlayingData(char[] chars, int i);
    void OnPlayBGMEnd();
    int OnGetEncodeData(char[] chars, int i, int[] ints);
    int OnGetPcmData(char[] chars, int i, int[] ints, int[] ints1, int[] ints2, int[] ints3);
    void OnMicState(int i);
    void OnMagicVoiceMsg(int i, String s);
    void OnRoomMemberInfo(int i, String s, int i1, String s2);
    void OnUserRndPcm(String s, int i, int i1, char[] chars, int i2);
    void OnReportPlayer(int i, String s);
    void OnTextToSpeech(int i, String s, int i1, String s2);
    void OnTextToStreamSpeech(int i, String s, int i1);
    void OnKwsHandler(int i, String s);
    void OnSentenceEnd();
    void OnTextToSpeechFile(int i, String s, int i1, String s2);
    void OnSTTReport(int i, String s, String s1, String s2);
}
