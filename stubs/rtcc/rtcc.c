/*
 * Stand-in for libRtcc.so, the native RTCC call engine and its media server, which no registry
 * serves. It defines every native method of net.midanex.sdk.Jni and answers through the jni_*
 * callbacks of net.midanex.sdk.Rtcc the way Rtcc.java's handlers expect:
 *   nConnect -> bind (4352/4384) -> authenticate (4352/4519; Java answers with nRegisterJWT or
 *   nRegisterForTests, else it is asked once more from a thread) -> connected (4352/4544) and registration;
 *   nGetNetworkLatency -> that exchange's round trip, from the last asking to the answer (monotonic clock, ms);
 *   nDisconnect -> network event (4352/4368), which Java turns into its teardown;
 *   nCreateCall* -> created (24832) -> the remote rings (PROCEEDING, 29008);
 *   call control START -> active (28977), audio start and outbound video start (STARTNOVIDEO: no video),
 *   STOP -> ended (28993),
 *   STARTVIDEO/STOPVIDEO and STARTSHARE/STOPSHARE -> their outbound start/stop;
 *   ACD request -> queue position (ready is the host side's: an agent takes it); meeting point control -> config and control
 *   callbacks; startup log -> analytics ready.
 * Media is plain: nothing is encoded or sent, frames handed out are blank. It keeps no canned
 * conversation: a peer's messages, calls and answers are handed in through the jni_* callbacks
 * by the host side (a test, the start).
 */
#include <jni.h>
#include <pthread.h>
#include <stdarg.h>
#include <stdio.h>
#include <string.h>
#include <time.h>
#include <unistd.h>

#define FN(name) JNICALL Java_net_midanex_sdk_Jni_##name

/* guards the state below; never held while calling back into Java */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static pthread_cond_t created = PTHREAD_COND_INITIALIZER;
static int creating;
static jobject rtcc;
static int connected;
static int last_call_id;
static int call_id;
static int analytics_pending;
static char display_name[256];
static char buffer[4096];

/* Calls void method `name` of the Rtcc object; false when none is bound or Java threw. */
static jboolean callback(JNIEnv *env, const char *name, const char *signature, ...) {
    pthread_mutex_lock(&lock);
    jobject target = rtcc != NULL ? (*env)->NewLocalRef(env, rtcc) : NULL;
    pthread_mutex_unlock(&lock);
    if (target == NULL) return JNI_FALSE;
    jclass type = (*env)->GetObjectClass(env, target);
    jmethodID method = (*env)->GetMethodID(env, type, name, signature);
    (*env)->DeleteLocalRef(env, type);
    if (method != NULL) {
        va_list args;
        va_start(args, signature);
        (*env)->CallVoidMethodV(env, target, method, args);
        va_end(args);
    }
    (*env)->DeleteLocalRef(env, target);
    return method != NULL && !(*env)->ExceptionCheck(env);
}

static jboolean event(JNIEnv *env, jint cmd, jint param) {
    return callback(env, "jni_eventCB", "(IILjava/lang/String;)V", cmd, param, NULL);
}

static jboolean call_event(JNIEnv *env, jint cmd, jint id, jint param, const char *string) {
    jstring text = string != NULL ? (*env)->NewStringUTF(env, string) : NULL;
    jboolean ok = callback(env, "jni_callCB", "(IIILjava/lang/String;)V", cmd, id, param, text);
    if (text != NULL) (*env)->DeleteLocalRef(env, text);
    return ok;
}

static jobject new_object(JNIEnv *env, const char *class_name, const char *signature, ...) {
    jclass type = (*env)->FindClass(env, class_name);
    if (type == NULL) return NULL;
    jmethodID constructor = (*env)->GetMethodID(env, type, "<init>", signature);
    if (constructor == NULL) return NULL;
    va_list args;
    va_start(args, signature);
    jobject object = (*env)->NewObjectV(env, type, constructor, args);
    va_end(args);
    (*env)->DeleteLocalRef(env, type);
    return object;
}

static void meeting_point(JNIEnv *env, jint cmd, jint param, jobject data) {
    if (data == NULL) return;
    callback(env, "jni_meetingpointCB", "(IILjava/lang/Object;)V", cmd, param, data);
    (*env)->DeleteLocalRef(env, data);
}

static jobject details(JNIEnv *env, jstring mpid) {
    jstring empty = (*env)->NewStringUTF(env, "");
    return new_object(env, "net/midanex/sdk/MeetingPoint$DataDetails",
                      "(Ljava/lang/String;ILjava/lang/String;Ljava/lang/String;II)V", mpid, 2, empty, empty, 0, 0);
}

static jobject control(JNIEnv *env, jstring mpid, jstring uid) {
    jstring name = (*env)->NewStringUTF(env, display_name);
    return new_object(env, "net/midanex/sdk/MeetingPoint$DataControl",
                      "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V", mpid, uid, name);
}

static jobject direct(JNIEnv *env, const char *text) {
    size_t length = strlen(text);
    if (length >= sizeof(buffer)) length = sizeof(buffer) - 1;
    memcpy(buffer, text, length);
    return (*env)->NewDirectByteBuffer(env, buffer, (jlong) length);
}

/* ---- connection ---- */

static JavaVM *vm;
static volatile int answered;
/* when the engine last asked Java for credentials, and that exchange's round trip (ms, rounded up) */
static struct timespec asked;
static volatile jlong latency;

static jboolean authenticate(JNIEnv *env) {
    clock_gettime(CLOCK_MONOTONIC, &asked);
    return event(env, 4352, 4519);
}

/* The server's second request for credentials, from the engine's thread. */
static void *ask_again(void *unused) {
    JNIEnv *env;
    usleep(20000);
    if ((*vm)->AttachCurrentThread(vm, (void **) &env, NULL) != JNI_OK) return NULL;
    authenticate(env);
    (*vm)->DetachCurrentThread(vm);
    return NULL;
}

void FN(nConnect)(JNIEnv *env, jclass c, jobject service, jint client, jint mode, jint env_, jboolean a, jboolean b,
                  jboolean d, jboolean e, jstring f, jstring g, jstring h, jstring i, jstring j, jstring k, jstring l,
                  jstring m, jstring n, jint o) {
    pthread_mutex_lock(&lock);
    if (rtcc != NULL) (*env)->DeleteGlobalRef(env, rtcc);
    rtcc = (*env)->NewGlobalRef(env, service);
    connected = 0;
    call_id = 0;
    pthread_mutex_unlock(&lock);
    answered = 0;
    if (event(env, 4352, 4384) && authenticate(env) && !answered) {
        /* not answered at once (Rtcc.connectForTests flags a test user after connect returns): ask again */
        pthread_t server;
        (*env)->GetJavaVM(env, &vm);
        if (pthread_create(&server, NULL, ask_again, NULL) == 0) pthread_detach(server);
    }
}

static jint registered(JNIEnv *env) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    latency = ((now.tv_sec - asked.tv_sec) * 1000000000LL + now.tv_nsec - asked.tv_nsec + 999999) / 1000000;
    answered = 1;
    connected = 1;
    if (event(env, 4352, 4544)) callback(env, "jni_userRegistrationCB", "(II)V", 1, 0);
    return 0;
}

jint FN(nRegisterJWT)(JNIEnv *env, jclass c, jstring jwt) {
    if (jwt == NULL || (*env)->GetStringLength(env, jwt) == 0) {
        answered = 1;
        event(env, 4608, 0);
        return -1;
    }
    return registered(env);
}

void FN(nRegisterForTests)(JNIEnv *env, jclass c) { registered(env); }

void FN(nDisconnect)(JNIEnv *env, jclass c) {
    connected = 0;
    event(env, 4352, 4368);
}

static void unbind(JNIEnv *env) {
    pthread_mutex_lock(&lock);
    if (rtcc != NULL) (*env)->DeleteGlobalRef(env, rtcc);
    rtcc = NULL;
    connected = 0;
    call_id = 0;
    pthread_mutex_unlock(&lock);
}

void FN(nDisconnectEnd)(JNIEnv *env, jclass c) { unbind(env); }

void FN(nBrutalDisconnect)(JNIEnv *env, jclass c) { unbind(env); }

void FN(nBuildStartupLog)(JNIEnv *env, jclass c) {
    analytics_pending = 1;
    callback(env, "jni_onAnalyticsReady", "(I)V", 1);
}

jobject FN(nDumpAnalyticsChunk)(JNIEnv *env, jclass c) {
    if (!analytics_pending) return NULL;
    analytics_pending = 0;
    return direct(env, "rtcc stand-in startup log\n");
}

jobject FN(nDumpStats)(JNIEnv *env, jclass c) { return NULL; }

jobject FN(nEncrypt)(JNIEnv *env, jclass c, jstring data) {
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    jobject result = direct(env, text);
    (*env)->ReleaseStringUTFChars(env, data, text);
    return result;
}

void FN(nSetLoggerLevel)(JNIEnv *env, jclass c, jint level) {}

void FN(nSetNetworkInfo)(JNIEnv *env, jclass c, jstring type, jstring subtype) {}

void FN(nSetDisplayName)(JNIEnv *env, jclass c, jstring name) {
    const char *text = (*env)->GetStringUTFChars(env, name, NULL);
    snprintf(display_name, sizeof(display_name), "%s", text);
    (*env)->ReleaseStringUTFChars(env, name, text);
}

void FN(nSetMirrorMode)(JNIEnv *env, jclass c, jboolean enabled) {}

void FN(nPassiveStreamsOnly)(JNIEnv *env, jclass c, jboolean enabled) {}

jstring FN(nGetSid)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "standin-session"); }

jstring FN(nGetUid)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "standin-user"); }

jstring FN(nGetRealtimePlatformName)(JNIEnv *env, jclass c) { return (*env)->NewStringUTF(env, "rtcc-standin"); }

jlong FN(nGetNetworkLatency)(JNIEnv *env, jclass c) { return latency; }

void FN(nLogHapEventBegin)(JNIEnv *env, jclass c) {}

void FN(nLogHapEventError)(JNIEnv *env, jclass c, jstring s) {}

/* ---- calls ---- */

static jboolean create(JNIEnv *env, jstring key, jint type) {
    pthread_mutex_lock(&lock);
    if (!connected || call_id != 0) {
        pthread_mutex_unlock(&lock);
        return JNI_FALSE;
    }
    jint id = call_id = ++last_call_id;
    creating = 1;
    pthread_mutex_unlock(&lock);
    const char *text = key != NULL ? (*env)->GetStringUTFChars(env, key, NULL) : NULL;
    /* created, then the remote rings: the call is proceeding; controls wait for both */
    if (call_event(env, 24832, id, type, text)) call_event(env, 28928, id, 29008, NULL);
    if (text != NULL) (*env)->ReleaseStringUTFChars(env, key, text);
    pthread_mutex_lock(&lock);
    creating = 0;
    pthread_cond_broadcast(&created);
    pthread_mutex_unlock(&lock);
    return JNI_TRUE;
}

jboolean FN(nCreateCall)(JNIEnv *env, jclass c, jstring uid) { return create(env, uid, 1); }

jboolean FN(nCreateCallAttendee)(JNIEnv *env, jclass c, jstring uid) { return create(env, uid, 3); }

jboolean FN(nCreateCallSixDigits)(JNIEnv *env, jclass c, jstring uid) { return create(env, uid, 1); }

jboolean FN(nCreateCallHost)(JNIEnv *env, jclass c, jstring mpid) { return create(env, mpid, 2); }

jboolean FN(nCreateCallExternal)(JNIEnv *env, jclass c, jstring dialstring) { return create(env, dialstring, 1); }

jboolean FN(nCreateCallMirroring)(JNIEnv *env, jclass c) { return create(env, NULL, 1); }

void FN(nSendCallControl)(JNIEnv *env, jclass c, jint control, jint id) {
    pthread_mutex_lock(&lock);
    while (creating) pthread_cond_wait(&created, &lock);
    /* a call handed in by the host side through jni_callCB is adopted on its first control */
    if (call_id == 0 && id > 0 && (control == 0x4100 || control == 0x41F0 || control == 0x4200)) call_id = id;
    int current = id == call_id;
    if (current && control == 0x4200) call_id = 0;
    pthread_mutex_unlock(&lock);
    if (!current) return;
    switch (control) {
        case 0x4100: /* START: with video */
        case 0x41F0: /* STARTNOVIDEO */
            if (call_event(env, 28928, id, 28977, NULL)
                && callback(env, "jni_audioFrequencyCB", "(I)V", 48000)
                && callback(env, "jni_audioFrameLengthCB", "(I)V", 960)
                && callback(env, "jni_audioCB", "(Z)V", JNI_TRUE)
                && control == 0x4100)
                callback(env, "jni_videoCB", "(II)V", 37424, 0);
            break;
        case 0x4200: /* STOP */
            call_event(env, 28928, id, 28993, NULL);
            break;
        case 0x4300: /* STARTVIDEO */
            callback(env, "jni_videoCB", "(II)V", 37424, 0);
            break;
        case 0x4400: /* STOPVIDEO */
            callback(env, "jni_videoCB", "(II)V", 37440, 0);
            break;
        case 0x4C00: /* STARTSHARE */
            callback(env, "jni_shareCB", "(II)V", 37635, 0);
            break;
        case 0x4D00: /* STOPSHARE */
            callback(env, "jni_shareCB", "(II)V", 37636, 0);
            break;
        default:
            break;
    }
}

jobject FN(nGetCallQualityIndicator)(JNIEnv *env, jclass c) {
    jclass type = (*env)->FindClass(env, "net/midanex/sdk/Call$QualityIndicator");
    if (type == NULL) return NULL;
    jmethodID create = (*env)->GetStaticMethodID(env, type, "create", "(II)Lnet/midanex/sdk/Call$QualityIndicator;");
    return create == NULL ? NULL : (*env)->CallStaticObjectMethod(env, type, create, 10, 10);
}

void FN(nSendConfControl)(JNIEnv *env, jclass c, jint conf) {}

void FN(nSendParticipantControl)(JNIEnv *env, jclass c, jint participant, jint control) {}

jboolean FN(nStartTranslation)(JNIEnv *env, jclass c) { return JNI_TRUE; }

jboolean FN(nStopTranslation)(JNIEnv *env, jclass c) { return JNI_TRUE; }

void FN(nStartRecording)(JNIEnv *env, jclass c, jstring uid, jint mode) {}

/* ---- media: nothing is encoded or sent; frames are blank ---- */

void FN(nMuteRecording)(JNIEnv *env, jclass c, jboolean mute) {}

void FN(nMutePlaying)(JNIEnv *env, jclass c, jboolean mute) {}

void FN(nStartAudio)(JNIEnv *env, jclass c, jint frequency, jint channels, jboolean aec) {}

void FN(nStopAudio)(JNIEnv *env, jclass c) {}

jboolean FN(nSendShareBitmap)(JNIEnv *env, jclass c, jobject b, jint w, jint h, jint d) { return JNI_TRUE; }

jboolean FN(nSendShareByteArray)(JNIEnv *env, jclass c, jbyteArray a, jint w, jint h, jint d, jint l, jint f) { return JNI_TRUE; }

jboolean FN(nSendShareByteBuffer)(JNIEnv *env, jclass c, jobject a, jint w, jint h, jint d, jint l, jint f) { return JNI_TRUE; }

jboolean FN(nSendVideoBitmap)(JNIEnv *env, jclass c, jobject b, jint w, jint h, jint d) { return JNI_TRUE; }

jboolean FN(nSendVideoByteArray)(JNIEnv *env, jclass c, jbyteArray a, jint w, jint h, jint d, jint l, jint f) { return JNI_TRUE; }

jboolean FN(nSendVideoByteBuffer)(JNIEnv *env, jclass c, jobject a, jint w, jint h, jint d, jint l, jint f) { return JNI_TRUE; }

void FN(nDCShareDecoderStop)(JNIEnv *env, jclass c) {}

jboolean FN(nDCShareSend)(JNIEnv *env, jclass c, jbyteArray a, jint w, jint h, jint d, jint l, jint f) { return JNI_TRUE; }

void FN(nDCShareSendStop)(JNIEnv *env, jclass c, jint jpegOnly) {}

jboolean FN(nDCThumbnailSend)(JNIEnv *env, jclass c, jbyteArray a, jint w, jint h, jstring t) { return JNI_TRUE; }

jboolean FN(nSetAudioEncodingParameters)(JNIEnv *env, jclass c, jint a, jint b) { return JNI_TRUE; }

jboolean FN(nSetVideoEncodingParameters)(JNIEnv *env, jclass c, jint a, jint b, jint d) { return JNI_TRUE; }

jboolean FN(nSetEncodingParameters)(JNIEnv *env, jclass c, jint a, jint b, jint d, jint w, jint h, jint f) { return JNI_TRUE; }

jboolean FN(nSetDeadPartyTimeout)(JNIEnv *env, jclass c, jint timeout) { return JNI_TRUE; }

jboolean FN(nConvertBGR2RGB)(JNIEnv *env, jclass c, jobject bitmap) { return JNI_TRUE; }

static jobject blank_frame(JNIEnv *env, jobject cache, jint key, int wait) {
    if (wait) usleep(66000);
    jclass type = (*env)->GetObjectClass(env, cache);
    jmethodID acquire = (*env)->GetMethodID(env, type, "acquire", "(III)Lnet/midanex/sdk/Frame;");
    (*env)->DeleteLocalRef(env, type);
    return acquire == NULL ? NULL : (*env)->CallObjectMethod(env, cache, acquire, key, 320, 240);
}

jobject FN(nCallGetVideoFrame)(JNIEnv *env, jclass c, jobject cache) { return blank_frame(env, cache, 4096, 1); }

jobject FN(nCallGetShareFrame)(JNIEnv *env, jclass c, jobject cache) { return blank_frame(env, cache, 0, 1); }

jobject FN(nCallGetProgressivexFrame)(JNIEnv *env, jclass c, jobject cache) { return blank_frame(env, cache, 0, 0); }

/* ---- meeting points ---- */

void FN(nGetMeetingPoint)(JNIEnv *env, jclass c, jstring mpid) {
    meeting_point(env, 12288, 1, details(env, mpid));
}

void FN(nControlMeetingPoint)(JNIEnv *env, jclass c, jstring mpid, jint type, jstring uid) {
    switch (type) {
        case 0: /* HOST -> hosted */
        case 5: /* STOP -> stopped */
            meeting_point(env, 12304, type, control(env, mpid, uid));
            break;
        case 1: /* JOIN: the details, then the request, pending the host's answer */
        case 17: {
            jstring self = (*env)->NewStringUTF(env, "standin-user");
            meeting_point(env, 12288, 1, details(env, mpid));
            if (!(*env)->ExceptionCheck(env)) meeting_point(env, 12304, 1, control(env, mpid, self));
            break;
        }
        case 7: /* LOCK, AUTOACCEPT, DEFAULT -> the lock */
        case 8:
        case 9:
            meeting_point(env, 12304, type + 1, control(env, mpid, uid));
            break;
        default: /* the host's answers to attendees and lists go to the peers */
            break;
    }
}

/* ---- data channel, ACD, roster, presence ---- */

jboolean FN(nDataChannelSendOutOfBand)(JNIEnv *env, jclass c, jbyteArray data, jint dialect, jstring receivers) { return connected; }

jboolean FN(nDataChannelSendOutOfBandMulti)(JNIEnv *env, jclass c, jbyteArray data, jint dialect, jobjectArray receivers) { return connected; }

jboolean FN(nDataChannelSendInBand)(JNIEnv *env, jclass c, jbyteArray data) { return call_id != 0; }

jboolean FN(nDataChannelAck)(JNIEnv *env, jclass c, jstring sender, jint cookie, jint index) { return connected; }

/* the guest is alone in its queue; ready comes when an agent takes the request (the host side, see Peer) */
jboolean FN(nAcdRequest)(JNIEnv *env, jclass c, jlong queue, jlong agent) {
    if (!connected) return JNI_FALSE;
    callback(env, "jni_acdQueueCB", "(II)V", 1, 1);
    return JNI_TRUE;
}

jboolean FN(nAcdCancel)(JNIEnv *env, jclass c) { return connected; }

jboolean FN(nRosterAdd)(JNIEnv *env, jclass c, jobjectArray uids) { return connected; }

jboolean FN(nRosterClear)(JNIEnv *env, jclass c) { return connected; }

jboolean FN(nRosterRemove)(JNIEnv *env, jclass c, jobjectArray uids) { return connected; }

jboolean FN(nPresenceGetRoster)(JNIEnv *env, jclass c) { return connected; }

jboolean FN(nPresenceGet)(JNIEnv *env, jclass c, jobjectArray uids) { return connected; }

jboolean FN(nPresenceSet)(JNIEnv *env, jclass c, jint status) { return connected; }
