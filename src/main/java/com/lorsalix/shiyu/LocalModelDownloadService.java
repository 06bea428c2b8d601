package com.lorsalix.shiyu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Foreground service that downloads one model of LocalModelRepository (resuming its partial file). */
public final class LocalModelDownloadService extends Service{
    static final String ACTION_STATE_CHANGED="com.lorsalix.shiyu.LOCAL_MODEL_DOWNLOAD_STATE";
    private static final String EXTRA_MODEL_ID="model_id";
    private static final String CHANNEL_ID="local_model_download";
    private static final int NOTIFICATION_ID=7056;

    private final ExecutorService executor=Executors.newSingleThreadExecutor();
    private SharedPreferences prefs;
    private static boolean downloading;

    static void start(Context context,String modelId){
        Intent intent=new Intent(context,LocalModelDownloadService.class).putExtra(EXTRA_MODEL_ID,modelId);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) context.startForegroundService(intent);
        else context.startService(intent);
    }

    static boolean running(Context context){
        return downloading&&context.getSharedPreferences("shiyu_v2",MODE_PRIVATE)
                .getBoolean("local_model_download_running",false);
    }

    @Override public IBinder onBind(Intent intent){return null;}

    @Override public void onCreate(){
        super.onCreate();
        prefs=getSharedPreferences("shiyu_v2",MODE_PRIVATE);
    }

    @Override public int onStartCommand(Intent intent,int flags,int startId){
        String id=intent==null?null:intent.getStringExtra(EXTRA_MODEL_ID);
        LocalModelRepository.ModelSpec model=id==null?null:LocalModelRepository.find(id);
        if(model==null||downloading){
            startForeground(NOTIFICATION_ID,notification("本地模型",
                    prefs.getInt("local_model_download_progress",1),
                    prefs.getString("local_model_download_label","准备下载")));
            if(!downloading) stopSelf(startId);
            return START_NOT_STICKY;
        }
        downloading=true;
        prefs.edit().putString("local_model_download_id",model.id).apply();
        update(1,"准备下载 "+model.name,"",true);
        startForeground(NOTIFICATION_ID,notification(model.name,1,"准备下载"));
        executor.execute(()->{
            try{
                LocalModelRepository.download(this,model,(percent,label)->update(percent,label,"",true));
                update(100,"模型已安装","",false);
                notifyComplete(model.name+" 下载并安装完成");
            }catch(Exception error){
                String message=error.getMessage()==null?error.toString():error.getMessage();
                update(0,"下载失败",message,false);
                notifyComplete(model.name+" 下载失败："+message);
            }finally{
                stopForeground(false);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override public void onDestroy(){
        downloading=false;
        executor.shutdownNow();
        super.onDestroy();
    }

    private void update(int percent,String stage,String error,boolean running){
        prefs.edit()
                .putBoolean("local_model_download_running",running)
                .putInt("local_model_download_progress",percent)
                .putString("local_model_download_label",stage)
                .putString("local_model_download_error",error)
                .apply();
        if(error!=null&&!error.trim().isEmpty())
            DiagnosticLog.record(this,"local_model_download","error",error);
        if(running){
            ((NotificationManager)getSystemService(NOTIFICATION_SERVICE))
                    .notify(NOTIFICATION_ID,notification("本地模型",percent,stage));
        }
        sendBroadcast(new Intent(ACTION_STATE_CHANGED).setPackage(getPackageName()));
    }

    private Notification notification(String title,int percent,String stage){
        NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel channel=new NotificationChannel(
                    CHANNEL_ID,"本地模型下载",NotificationManager.IMPORTANCE_LOW);
            channel.setShowBadge(false);
            manager.createNotificationChannel(channel);
        }
        Intent open=new Intent(this,ComposeActivity.class).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        int flags=PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pending=PendingIntent.getActivity(this,NOTIFICATION_ID,open,flags);
        return (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?
                new Notification.Builder(this,CHANNEL_ID):new Notification.Builder(this))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle("正在下载 "+title)
                .setContentText(stage)
                .setProgress(100,Math.max(0,Math.min(100,percent)),percent<=1)
                .setContentIntent(pending)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .build();
    }

    private void notifyComplete(String text){
        NotificationManager manager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        Notification notification=(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O?
                new Notification.Builder(this,CHANNEL_ID):new Notification.Builder(this))
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle("本地模型")
                .setContentText(text)
                .setAutoCancel(true)
                .build();
        manager.notify(NOTIFICATION_ID,notification);
    }
}
