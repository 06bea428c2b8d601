package com.lorsalix.shiyu;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stores a small, sanitized rolling log of failures. */
public final class DiagnosticLog{
    public static final int MAX_ENTRIES=20;

    private static final String KEY="diagnostic_log_v1";
    private static final Object LOCK=new Object();

    private static final int MAX_SANITIZE_INPUT_CHARS=16000;
    private static final int MAX_MESSAGE_CHARS=1200;
    private static final int MAX_SOURCE_CHARS=80;
    private static final int MAX_LEVEL_CHARS=24;
    private static final int MAX_STORED_CHARS=30000;

    private static final Pattern BEARER=Pattern.compile("(?i)(\\bBearer\\s+)[A-Za-z0-9._~+/=-]+");
    private static final Pattern AUTHORIZATION_HEADER=Pattern.compile(
            "(?i)(\\b(?:Proxy-)?Authorization\\s*[:=]\\s*)(?:[A-Za-z][A-Za-z0-9._-]*\\s+)?[^\\s,;]+");
    private static final Pattern KNOWN_TOKEN=Pattern.compile(
            "(?i)\\b(?:sk-[A-Za-z0-9_-]{8,}|gh[pousr]_[A-Za-z0-9_]{20,}|github_pat_[A-Za-z0-9_]{20,})\\b");
    private static final Pattern URL_CREDENTIALS=Pattern.compile("(?i)(https?://[^\\s/:@]+:)[^\\s/@]+(@)");
    private static final Pattern QUERY_SECRET=Pattern.compile(
            "(?i)([?&](?:api[_-]?key|key|token|access[_-]?token|refresh[_-]?token|secret|app[_-]?secret"
                    +"|client[_-]?secret|password|passwd)=)[^&\\s#]+");
    private static final Pattern JSON_SECRET=Pattern.compile(
            "(?i)(\"(?:api[_ -]?key|x-api-key|authorization|access[_ -]?token|refresh[_ -]?token|secret"
                    +"|app[_ -]?secret|appsecret|client[_ -]?secret|password|passwd|cookie)\"\\s*:\\s*\")"
                    +"[^\"]*(\")");
    private static final Pattern LABELED_SECRET=Pattern.compile(
            "(?i)(\\b(?:api[_ -]?key|x-api-key|authorization|access[_ -]?token|refresh[_ -]?token|secret"
                    +"|app[_ -]?secret|appsecret|client[_ -]?secret|password|passwd|cookie)\\b\\s*[:=]\\s*)"
                    +"(?:\"[^\"]*\"|'[^']*'|[^\\s,;]+)");
    private static final Pattern PRIVATE_KEY=Pattern.compile(
            "(?is)-----BEGIN(?: [A-Z]+)? PRIVATE KEY-----.*?(?:-----END(?: [A-Z]+)? PRIVATE KEY-----|$)");

    private DiagnosticLog(){}

    public static void record(Context context,String source,String level,String message){
        if(context==null)return;
        String clean=sanitize(message,MAX_MESSAGE_CHARS);
        if(clean.isEmpty())return;
        JSONObject entry=new JSONObject();
        try{
            entry.put("time",System.currentTimeMillis());
            entry.put("source",sanitize(source,MAX_SOURCE_CHARS));
            entry.put("level",sanitize(level,MAX_LEVEL_CHARS));
            entry.put("message",clean);
        }catch(Exception ignored){
            return;
        }
        try{
            synchronized(LOCK){
                SharedPreferences prefs=prefs(context);
                JSONArray previous=parse(prefs.getString(KEY,"[]"));
                JSONArray kept=new JSONArray();
                Set<String> seen=new HashSet<>();
                kept.put(entry);
                seen.add(signature(entry));
                for(int index=0;index<previous.length()&&kept.length()<MAX_ENTRIES;index++){
                    JSONObject old=normalized(previous.optJSONObject(index));
                    if(old==null||!seen.add(signature(old)))continue;
                    // Stop once the stored log would exceed the size cap.
                    kept.put(old);
                    if(kept.toString().length()>MAX_STORED_CHARS){
                        kept.remove(kept.length()-1);
                        break;
                    }
                }
                prefs.edit().putString(KEY,kept.toString()).commit();
            }
        }catch(RuntimeException ignored){
            // Failures while storing diagnostics are ignored.
        }
    }

    /** Returns a sanitized copy of the stored entries. */
    public static JSONArray recent(Context context){
        JSONArray result=new JSONArray();
        if(context==null)return result;
        try{
            synchronized(LOCK){
                JSONArray previous=parse(prefs(context).getString(KEY,"[]"));
                for(int index=0;index<previous.length()&&result.length()<MAX_ENTRIES;index++){
                    JSONObject old=normalized(previous.optJSONObject(index));
                    if(old==null)continue;
                    result.put(old);
                    if(result.toString().length()>MAX_STORED_CHARS){
                        result.remove(result.length()-1);
                        break;
                    }
                }
            }
        }catch(RuntimeException ignored){
            // Return whatever was collected so far.
        }
        return result;
    }

    static String sanitize(String input,int limit){
        if(input==null||limit<=0)return "";
        String value=input.length()>MAX_SANITIZE_INPUT_CHARS
                ?input.substring(0,MAX_SANITIZE_INPUT_CHARS):input;
        // Strip NUL characters before redaction.
        value=value.replace("\u0000","").trim();
        value=PRIVATE_KEY.matcher(value).replaceAll("[PRIVATE KEY REDACTED]");
        value=AUTHORIZATION_HEADER.matcher(value).replaceAll("$1***");
        value=BEARER.matcher(value).replaceAll("$1***");
        value=KNOWN_TOKEN.matcher(value).replaceAll("***");
        value=URL_CREDENTIALS.matcher(value).replaceAll("$1***$2");
        value=QUERY_SECRET.matcher(value).replaceAll("$1***");
        value=JSON_SECRET.matcher(value).replaceAll("$1***$2");
        value=LABELED_SECRET.matcher(value).replaceAll("$1***");
        if(value.length()<=limit)return value;
        return value.substring(0,limit).trim()+"...";
    }

    private static JSONObject normalized(JSONObject source){
        if(source==null)return null;
        String message=sanitize(source.optString("message",""),MAX_MESSAGE_CHARS);
        if(message.isEmpty())return null;
        try{
            return new JSONObject()
                    .put("time",Math.max(0L,source.optLong("time",0L)))
                    .put("source",sanitize(source.optString("source",""),MAX_SOURCE_CHARS))
                    .put("level",sanitize(source.optString("level",""),MAX_LEVEL_CHARS))
                    .put("message",message);
        }catch(Exception ignored){
            return null;
        }
    }

    private static JSONArray parse(String raw){
        try{
            return new JSONArray(raw==null?"[]":raw);
        }catch(Exception ignored){
            return new JSONArray();
        }
    }

    private static String signature(JSONObject entry){
        return entry.optString("source")+"\n"+entry.optString("level")+"\n"+entry.optString("message");
    }

    private static SharedPreferences prefs(Context context){
        Context app=context.getApplicationContext();
        return (app!=null?app:context).getSharedPreferences("shiyu_v2",Context.MODE_PRIVATE);
    }
}
