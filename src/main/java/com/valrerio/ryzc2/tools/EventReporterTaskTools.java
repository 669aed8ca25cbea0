/*
 * Provides a one-call entry point that fills an EventData with only an id and a name. It attaches
 * a callback that just prints whether the report succeeded, then starts a fresh EventReporterTask.
 */
package com.valrerio.ryzc2.tools;

import android.content.Context;

public class EventReporterTaskTools {
    /**
     * 埋点上报
     * @param context               上下文
     * @param eventID               埋点事件id
     * @param eventName             事件名称
     */
    public static void EventClientReporter1(Context context,String eventID,String eventName){

        System.out.println("---------EventReporterTaskTools------eventId:"+eventID+",eventName:"+eventName+"\n");

        EventReporterTask.EventData eventData= new EventReporterTask.EventData();

        eventData.eventId=eventID;
        eventData.eventName=eventName;

        // Each call creates a new task because an AsyncTask can be executed only once; onResult
        // runs on the main thread.
        EventReporterTask task = new EventReporterTask(context, eventData ,new EventReporterTask.ReportCallback() {

            @Override
            public void onResult(boolean success, String message) {
                if (success) {

                    System.out.println("---------EventReporter------上报成功"+"\n");

                } else {
                    System.out.println("---------EventReporter------上报失败"+"\n");

                }
            }
        });
        String h1 = "your_token_here";
        String h2 = "device_id_123";
        String h3 = "com.valrerio.ryzc2";
        String h4 ="192.168.1.1";
        String h5=true+"";
        String h6=false+"";

        // execute must be called from the main thread; the task reads only the first four of these
        // six strings.
        task.execute(h1,
                h2,
                h3,
                h4,
                h5,
                h6);
    }

}
