/*
 * Keeps a per-app log of generation tasks as a JSON array stored as one string in the shiyu_v2
 * preferences, newest first and capped at forty entries. start inserts an active entry and returns
 * its id; update, finish, fail and cancel later rewrite that entry through mutate, while list
 * reads all entries and marks stale running ones as failed. Every write goes through save, which
 * also stamps a revision time and broadcasts ACTION_CHANGED. The synchronized methods share the
 * class lock, so read-modify-write cycles in one process do not interleave.
 */
package com.lorsalix.shiyu;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/** Local record of generation tasks. */
final class GenerationTaskTracker{
    static final String ACTION_CHANGED="com.lorsalix.shiyu.GENERATION_TASKS_CHANGED";
    private static final String KEY="generation_tasks_v1";
    private static final String REVISION="generation_tasks_revision";

    /**
     * Read-only snapshot of one stored entry; missing keys read as empty strings, false or 0.
     */
    static final class Task{
        final String id,type,title,detail,status,sourceId,error;
        final boolean cancellable;
        final long createdAt,updatedAt;

        Task(JSONObject object){
            id=object.optString("id");
            type=object.optString("type");
            title=object.optString("title");
            detail=object.optString("detail");
            status=object.optString("status");
            sourceId=object.optString("sourceId");
            error=object.optString("error");
            cancellable=object.optBoolean("cancellable",false);
            createdAt=object.optLong("createdAt");
            updatedAt=object.optLong("updatedAt");
        }

        boolean active(){
            return "active".equals(status) || "queued".equals(status);
        }
    }

    private GenerationTaskTracker(){}

    static String start(Context context,String type,String title,String detail,String sourceId,
            boolean cancellable){
        // The type is kept before a colon so it can be read off the id, while the UUID makes each
        // id distinct.
        String id=type+":"+UUID.randomUUID();
        try{
            put(context,new JSONObject()
                    .put("id",id)
                    .put("type",type)
                    .put("title",title)
                    .put("detail",detail)
                    .put("sourceId",sourceId)
                    .put("status","active")
                    .put("cancellable",cancellable)
                    .put("error","")
                    .put("createdAt",System.currentTimeMillis())
                    .put("updatedAt",System.currentTimeMillis()));
        }catch(Exception ignored){}
        // The id is returned even if building or saving the entry failed, in which case later
        // mutate calls find nothing and do nothing.
        return id;
    }

    static void update(Context context,String id,String detail){
        // Leaves status untouched, so calling it after finish still changes the detail of a
        // finished entry.
        mutate(context,id,object->object.put("detail",detail).put("updatedAt",System.currentTimeMillis()));
    }

    static void finish(Context context,String id,String detail){
        mutate(context,id,object->object
                .put("status","success")
                .put("detail",detail)
                .put("updatedAt",System.currentTimeMillis())
                .put("cancellable",false));
    }

    static void fail(Context context,String id,Throwable error){
        String message=MainActivity.friendlyError(error);
        mutate(context,id,object->object
                .put("status","failed")
                .put("error",message)
                .put("detail","生成失败")
                .put("updatedAt",System.currentTimeMillis())
                .put("cancellable",false));
    }

    static void cancel(Context context,String id){
        mutate(context,id,object->object
                .put("status","cancelled")
                .put("detail","已停止")
                .put("updatedAt",System.currentTimeMillis())
                .put("cancellable",false));
    }

    static synchronized ArrayList<Task> list(Context context){
        SharedPreferences prefs=context.getSharedPreferences("shiyu_v2",Context.MODE_PRIVATE);
        ArrayList<Task> result=new ArrayList<>();
        // Corrupt or missing JSON reads as an empty list through parse.
        JSONArray array=parse(prefs.getString(KEY,"[]"));
        long now=System.currentTimeMillis();
        boolean changed=false;
        for(int index=0; index<array.length(); index++){
            JSONObject object=array.optJSONObject(index);
            if(object==null) continue;
            // Active or queued entries not updated for 15 minutes are marked as failed.
            if(("active".equals(object.optString("status")) || "queued".equals(object.optString("status")))
                    && now-object.optLong("updatedAt",now)>15*60_000L){
                try{
                    object.put("status","failed")
                            .put("detail","任务被系统中断")
                            .put("error","App 进程或网络请求已结束")
                            .put("cancellable",false)
                            .put("updatedAt",now);
                    changed=true;
                }catch(Exception ignored){}
            }
            result.add(new Task(object));
        }
        // Writes only when an entry was reclassified, so plain reads do not broadcast.
        if(changed) save(context,array);
        return result;
    }

    /** Clears finished entries, keeping active and queued ones. */
    static synchronized void clearHistory(Context context){
        // No age check runs here, so stale running entries are kept; it saves and broadcasts even
        // when nothing was removed.
        SharedPreferences prefs=context.getSharedPreferences("shiyu_v2",Context.MODE_PRIVATE);
        JSONArray array=parse(prefs.getString(KEY,"[]"));
        JSONArray kept=new JSONArray();
        for(int index=0;index<array.length();index++){
            JSONObject object=array.optJSONObject(index);
            if(object!=null && ("active".equals(object.optString("status"))
                    || "queued".equals(object.optString("status")))) kept.put(object);
        }
        save(context,kept);
    }

    private interface Change{
        void apply(JSONObject object)throws Exception;
    }

    private static synchronized void mutate(Context context,String id,Change change){
        JSONArray array=parse(context.getSharedPreferences("shiyu_v2",Context.MODE_PRIVATE)
                .getString(KEY,"[]"));
        for(int index=0; index<array.length(); index++){
            JSONObject object=array.optJSONObject(index);
            // Only the first entry with a matching id is changed; an unknown id leaves storage
            // untouched and sends no broadcast.
            if(object != null && id.equals(object.optString("id"))){
                try{
                    change.apply(object);
                    // If apply throws partway, nothing is saved, so the earlier puts in that chain
                    // are lost as well.
                    save(context,array);
                }catch(Exception ignored){}
                return;
            }
        }
    }

    private static synchronized void put(Context context,JSONObject object){
        JSONArray old=parse(context.getSharedPreferences("shiyu_v2",Context.MODE_PRIVATE).getString(KEY,"[]"));
        JSONArray next=new JSONArray().put(object);
        // The new entry goes first and at most 39 older indexes are scanned, so the list never
        // exceeds 40; a skipped null or duplicate id still uses up one of those slots.
        for(int index=0; index<Math.min(39,old.length()); index++){
            JSONObject candidate=old.optJSONObject(index);
            if(candidate==null || object.optString("id").equals(candidate.optString("id"))) continue;
            next.put(candidate);
        }
        save(context,next);
    }

    private static JSONArray parse(String raw){
        try{
            return new JSONArray(raw);
        }catch(Exception ignored){
            return new JSONArray();
        }
    }

    private static void save(Context context,JSONArray array){
        // Skip writes while a data rescue is pending.
        if(MainActivity.isDataRescueRequired(context)) return;
        // apply updates the in-memory preferences at once and writes to disk in the background;
        // the revision time changes on every save.
        context.getSharedPreferences("shiyu_v2",Context.MODE_PRIVATE).edit()
                .putString(KEY,array.toString())
                .putLong(REVISION,System.currentTimeMillis())
                .apply();
        // Notify listeners inside this app only.
        context.sendBroadcast(new Intent(ACTION_CHANGED)
                .setPackage(context.getPackageName()));
    }
}
