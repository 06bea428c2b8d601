/*
 * Stand-in for the native llama_jni library (llama.cpp text generation and stable-diffusion images) that
 * com.jaldaren.library.platform.LlamaBridge / StableDiffusionBridge load. Built by the Maven build with gcc and
 * loaded through java.library.path. It does no inference: a loaded model "answers" with a text made from its
 * inputs (model file name, sampling parameters and the prompt), and txt2img paints an RGB image from its arguments.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>
#include <stdlib.h>

static char model_name[256];
static int loaded;
static float temperature;
static int max_tokens;

static const char *base_name(const char *path) {
    const char *slash = strrchr(path, '/');
    return slash ? slash + 1 : path;
}

JNIEXPORT jboolean JNICALL Java_com_jaldaren_library_platform_LlamaBridge_initGenerateModel(JNIEnv *env, jobject self, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = fopen(p, "rb");
    if (f) {
        snprintf(model_name, sizeof model_name, "%s", base_name(p));
        fclose(f);
    }
    loaded = f != NULL;
    (*env)->ReleaseStringUTFChars(env, path, p);
    return loaded ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jstring JNICALL Java_com_jaldaren_library_platform_LlamaBridge_generateWithContext(JNIEnv *env, jobject self, jstring system, jstring user, jstring context) {
    if (!loaded) return (*env)->NewStringUTF(env, "");
    const char *s = (*env)->GetStringUTFChars(env, system, NULL);
    const char *c = (*env)->GetStringUTFChars(env, context, NULL);
    size_t size = strlen(s) + strlen(c) + strlen(model_name) + 96;
    char *out = malloc(size);
    snprintf(out, size, "[%s t=%.2f max=%d] %s -> %s", model_name, temperature, max_tokens, s, c);
    (*env)->ReleaseStringUTFChars(env, system, s);
    (*env)->ReleaseStringUTFChars(env, context, c);
    jstring result = (*env)->NewStringUTF(env, out);
    free(out);
    return result;
}

JNIEXPORT void JNICALL Java_com_jaldaren_library_platform_LlamaBridge_shutdown(JNIEnv *env, jobject self) {
    loaded = 0;
    model_name[0] = 0;
}

JNIEXPORT void JNICALL Java_com_jaldaren_library_platform_LlamaBridge_nativeCancelGenerate(JNIEnv *env, jobject self) {
}

JNIEXPORT void JNICALL Java_com_jaldaren_library_platform_LlamaBridge_nativeUpdateGenerationParams(JNIEnv *env, jobject self,
        jfloat temp, jint maxTokens, jfloat topP, jint topK, jfloat penalty, jint contextSize, jint seed,
        jboolean extraSampling, jboolean disableLogs, jint threads, jint batch) {
    temperature = temp;
    max_tokens = maxTokens;
}

static int sd_loaded;

JNIEXPORT jboolean JNICALL Java_com_jaldaren_library_platform_StableDiffusionBridge_initModel(JNIEnv *env, jobject self, jstring tree, jint threads) {
    sd_loaded = tree != NULL;
    return sd_loaded ? JNI_TRUE : JNI_FALSE;
}

/* width*height RGB bytes: a gradient whose colour comes from the prompt, steps, cfg and seed */
JNIEXPORT jbyteArray JNICALL Java_com_jaldaren_library_platform_StableDiffusionBridge_txt2img(JNIEnv *env, jobject self,
        jstring prompt, jstring negative, jint width, jint height, jint steps, jfloat cfg, jlong seed) {
    if (!sd_loaded || width <= 0 || height <= 0) return NULL;
    const char *p = (*env)->GetStringUTFChars(env, prompt, NULL);
    unsigned int hash = 2166136261u ^ (unsigned int) seed;
    for (const char *q = p; *q; q++) hash = (hash ^ (unsigned char) *q) * 16777619u;
    (*env)->ReleaseStringUTFChars(env, prompt, p);
    jsize size = width * height * 3;
    jbyte *pixels = malloc(size);
    for (int y = 0; y < height; y++)
        for (int x = 0; x < width; x++) {
            jbyte *px = pixels + (y * width + x) * 3;
            px[0] = (jbyte) ((hash & 0xff) * x / width);
            px[1] = (jbyte) (((hash >> 8) & 0xff) * y / height);
            px[2] = (jbyte) (((hash >> 16) & 0xff) ^ (steps + (int) cfg));
        }
    jbyteArray result = (*env)->NewByteArray(env, size);
    (*env)->SetByteArrayRegion(env, result, 0, size, pixels);
    free(pixels);
    return result;
}

JNIEXPORT void JNICALL Java_com_jaldaren_library_platform_StableDiffusionBridge_release(JNIEnv *env, jobject self) {
    sd_loaded = 0;
}
