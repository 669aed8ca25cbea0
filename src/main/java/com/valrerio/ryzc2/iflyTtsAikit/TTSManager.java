/*
 * Creates one shared instance on the first getInstance call and stores the AppActivity passed to
 * init; no shown code reads that stored field.
 */
package com.valrerio.ryzc2.iflyTtsAikit;

import com.valrerio.ryzc2.AppActivity;

public class TTSManager {
    private static  TTSManager g_Instance = null;
    private AppActivity m_activity = null;
    
    public static TTSManager getInstance() {
    	if (g_Instance == null) {
    		g_Instance = new TTSManager();
    	}
    	return g_Instance;
    }

    public void init(AppActivity activity) {
    	m_activity = activity;
    }

}
