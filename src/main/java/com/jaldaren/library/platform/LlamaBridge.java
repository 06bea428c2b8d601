package com.jaldaren.library.platform;

public final class LlamaBridge {

    public static final LlamaBridge INSTANCE = new LlamaBridge();

    static {
        System.loadLibrary("llama_jni");
    }

    private LlamaBridge() {}
    public native boolean initGenerateModel(final String modelPath);

    public native String generateWithContext(
            final String systemPrompt,
            final String userPrompt,
            final String contextBlock
    );

    public native void shutdown();

    public native void nativeCancelGenerate();

    public native void nativeUpdateGenerationParams(
            final float temperature,
            final int maxTokens,
            final float topP,
            final int topK,
            final float penaltyRepeat,
            final int contextSize,
            final int seed,
            final boolean enableExtraSampling,
            final boolean disableLogs,
            final int numThreads,
            final int logicalBatchSize
    );
}
