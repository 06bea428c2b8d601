package com.jaldaren.library.platform;

public final class StableDiffusionBridge {
    public static final StableDiffusionBridge INSTANCE = new StableDiffusionBridge();

    static {
        System.loadLibrary("llama_jni");
    }

    private StableDiffusionBridge() {}

    public native boolean initModel(String mountedTreeUri, int nThreads);

    public native byte[] txt2img(
            String prompt,
            String negativePrompt,
            int width,
            int height,
            int steps,
            float cfgScale,
            long seed
    );

    public native void release();
}
