/*
 * libOpenGLVideo: the native side of com.quaroria.swt.OpenGLVideo.
 *
 * init(id) listens on the abstract Unix socket "OpenGLVideo-<id>", where a
 * player started with -vo swt:<id>-<format> connects. A player sends five
 * native-endian ints (width, height, bytes, d_width, d_height), then frames of
 * exactly `bytes` bytes. A thread of the video calls start(...) with a direct
 * ByteBuffer over its frame buffer, reads each frame into it and calls
 * render(), and calls stop() when the player closes.
 */
#include <jni.h>

#include <errno.h>
#include <pthread.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

static JavaVM *jvm;
static jclass videoClass;
static jmethodID startMethod;
static jmethodID renderMethod;
static jmethodID stopMethod;
static jmethodID setCMemoryStructureMethod;
static jmethodID getCMemoryStructureMethod;

typedef struct {
  int sock;           /* listening socket */
  volatile int player; /* the connected player, -1 when none */
  volatile int running;
  jobject video;      /* global reference to the OpenGLVideo */
  void *buffer;       /* the frame buffer */
  pthread_t thread;
} VideoStructure;

static int readFully(int fd, void *buffer, size_t length) {
  char *p = buffer;
  while (length > 0) {
    ssize_t n = read(fd, p, length);
    if (n < 0 && errno == EINTR) continue;
    if (n <= 0) return -1;
    p += n;
    length -= n;
  }
  return 0;
}

static void checkException(JNIEnv *env) {
  if ((*env)->ExceptionCheck(env)) (*env)->ExceptionDescribe(env);
}

static void *playerThread(void *arg) {
  VideoStructure *s = arg;
  JNIEnv *env;
  JavaVMAttachArgs attachArgs = { JNI_VERSION_1_6, "OpenGLVideo player", NULL };
  if ((*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **) &env, &attachArgs) != JNI_OK) return NULL;

  while (s->running) {
    int player = accept(s->sock, NULL, NULL);
    if (player < 0) {
      if (errno == EINTR || errno == ECONNABORTED) continue;
      break;
    }
    s->player = player;
    int header[5]; /* width, height, bytes, d_width, d_height */
    if (readFully(player, header, sizeof header) == 0 && header[2] > 0) {
      free(s->buffer);
      s->buffer = malloc(header[2]);
      jobject buffer = (*env)->NewDirectByteBuffer(env, s->buffer, header[2]);
      (*env)->CallVoidMethod(env, s->video, startMethod, header[0], header[1], header[2], header[3], header[4], buffer);
      checkException(env);
      (*env)->DeleteLocalRef(env, buffer);
      while (readFully(player, s->buffer, header[2]) == 0) {
        (*env)->CallVoidMethod(env, s->video, renderMethod);
        checkException(env);
      }
      (*env)->CallVoidMethod(env, s->video, stopMethod);
      checkException(env);
    }
    s->player = -1;
    close(player);
  }

  (*jvm)->DetachCurrentThread(jvm);
  return NULL;
}

JNIEXPORT void JNICALL Java_com_quaroria_swt_OpenGLVideo_initLib(JNIEnv *env, jclass cls) {
  (*env)->GetJavaVM(env, &jvm);
  videoClass = (*env)->NewGlobalRef(env, cls);
  startMethod = (*env)->GetMethodID(env, cls, "start", "(IIIIILjava/nio/ByteBuffer;)V");
  renderMethod = (*env)->GetMethodID(env, cls, "render", "()V");
  stopMethod = (*env)->GetMethodID(env, cls, "stop", "()V");
  setCMemoryStructureMethod = (*env)->GetMethodID(env, cls, "setCMemoryStructure", "(J)V");
  getCMemoryStructureMethod = (*env)->GetMethodID(env, cls, "getCMemoryStructure", "()J");
}

JNIEXPORT void JNICALL Java_com_quaroria_swt_OpenGLVideo_unInitLib(JNIEnv *env, jclass cls) {
  if (videoClass != NULL) (*env)->DeleteGlobalRef(env, videoClass);
  videoClass = NULL;
}

JNIEXPORT void JNICALL Java_com_quaroria_swt_OpenGLVideo_init(JNIEnv *env, jobject video, jint id) {
  struct sockaddr_un addr;
  memset(&addr, 0, sizeof addr);
  addr.sun_family = AF_UNIX;
  /* abstract namespace: sun_path starts with a NUL byte */
  int length = snprintf(addr.sun_path + 1, sizeof addr.sun_path - 1, "OpenGLVideo-%d", id);
  socklen_t addrLength = offsetof(struct sockaddr_un, sun_path) + 1 + length;

  int sock = socket(AF_UNIX, SOCK_STREAM | SOCK_CLOEXEC, 0);
  if (sock < 0 || bind(sock, (struct sockaddr *) &addr, addrLength) < 0 || listen(sock, 1) < 0) {
    const char *error = strerror(errno);
    if (sock >= 0) close(sock);
    (*env)->ThrowNew(env, (*env)->FindClass(env, "com/quaroria/swt/OpenGLVideoException"), error);
    return;
  }

  VideoStructure *s = calloc(1, sizeof *s);
  s->sock = sock;
  s->player = -1;
  s->running = 1;
  s->video = (*env)->NewGlobalRef(env, video);
  (*env)->CallVoidMethod(env, video, setCMemoryStructureMethod, (jlong) (intptr_t) s);
  pthread_create(&s->thread, NULL, playerThread, s);
}

JNIEXPORT void JNICALL Java_com_quaroria_swt_OpenGLVideo_unInit(JNIEnv *env, jobject video) {
  VideoStructure *s = (VideoStructure *) (intptr_t) (*env)->CallLongMethod(env, video, getCMemoryStructureMethod);
  if (s == NULL) return;

  s->running = 0;
  shutdown(s->sock, SHUT_RDWR); /* wakes the thread in accept() */
  int player = s->player;
  if (player >= 0) shutdown(player, SHUT_RDWR); /* ends the clip */
  pthread_join(s->thread, NULL);

  close(s->sock);
  (*env)->DeleteGlobalRef(env, s->video);
  free(s->buffer);
  free(s);
  (*env)->CallVoidMethod(env, video, setCMemoryStructureMethod, (jlong) 0);
}
