/*
 * Runs a generation call and repeats it after failures judged transient. run loops over attempts,
 * asks shouldRetry about each failure and waits via pause between attempts, rethrowing once
 * retries run out or a failure is final.
 */
package com.lorsalix.shiyu;

import android.content.SharedPreferences;

import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Retry policy for generation requests. */
final class GenerationRetry{
    interface Operation<T>{
        T run() throws Exception;
    }

    private GenerationRetry(){}

    static <T> T run(SharedPreferences prefs,Operation<T> operation) throws Exception{
        boolean enabled=prefs.getBoolean("generation_auto_retry",true);
        // Disabled means no retries; enabled clamps the stored count to 1..5, e.g. 0 becomes 1 and
        // 9 becomes 5, giving maxRetries+1 attempts in total.
        int maxRetries=enabled?Math.max(1,Math.min(5,prefs.getInt("generation_auto_retry_count",2))):0;
        Exception last=null;
        for(int attempt=0; attempt<=maxRetries; attempt++){
            try{
                return operation.run();
            }catch(Exception error){
                last=error;
                if(attempt>=maxRetries || !shouldRetry(error)) throw error;
                // Delays grow by 450 ms per attempt; an interrupted sleep throws
                // InterruptedIOException out of run, ending the retries.
                pause(attempt+1);
            }
        }
        throw last==null?new IllegalStateException("生成失败"):last;
    }

    static boolean shouldRetry(Exception error){
        if(error instanceof InterruptedIOException && !(error instanceof SocketTimeoutException))
            return false;
        if(Thread.currentThread().isInterrupted()) return false;
        String message=error.getMessage()==null?"":error.getMessage();
        Matcher matcher=Pattern.compile("HTTP\\s+(\\d{3})").matcher(message);
        if(!matcher.find()) return true; // no HTTP status in the message
        int status=Integer.parseInt(matcher.group(1));
        // A message containing HTTP 503 or HTTP 429 is retried, HTTP 404 is not.
        return status==408||status==409||status==425||status==429||status>=500;
    }

    static void pause(int attempt) throws InterruptedIOException{
        long delay=Math.min(2500L,450L*attempt);
        try{
            Thread.sleep(delay);
        }catch(InterruptedException interrupted){
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("stopped");
        }
    }
}
