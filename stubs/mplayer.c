/*
 * Stand-in for mplayer with the project's "swt" video output, which Debian's
 * mplayer doesn't have. It plays a raw video file into libOpenGLVideo:
 *
 *   target/mplayer -vo swt:<id>-<format> -rawvideo w=<W>:h=<H> FILE
 *
 * connects to the abstract Unix socket "OpenGLVideo-<id>", sends width, height,
 * bytes, d_width and d_height as native-endian ints, then the file's frames,
 * 25 a second, and closes. Formats: 0 YV12 (12 bits a pixel), 1 RGBA (4 bytes
 * a pixel), 2 YCbCr 4:2:2 (2 bytes a pixel).
 */
#include <stddef.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/un.h>
#include <unistd.h>

static int sendAll(int sock, const void *data, size_t length) {
  const char *p = data;
  while (length > 0) {
    ssize_t n = send(sock, p, length, MSG_NOSIGNAL);
    if (n <= 0) return -1;
    p += n;
    length -= n;
  }
  return 0;
}

int main(int argc, char **argv) {
  int id = -1, format = -1, width = 0, height = 0;
  const char *file = NULL;
  for (int i = 1; i < argc; i++) {
    if (!strcmp(argv[i], "-vo") && i + 1 < argc) sscanf(argv[++i], "swt:%d-%d", &id, &format);
    else if (!strcmp(argv[i], "-rawvideo") && i + 1 < argc) sscanf(argv[++i], "w=%d:h=%d", &width, &height);
    else file = argv[i];
  }
  int bytes = format == 0 ? width * height * 12 / 8
      : format == 1 ? width * height * 4
      : format == 2 ? width * height * 2 : 0;
  if (id < 0 || bytes <= 0 || file == NULL) {
    fprintf(stderr, "usage: %s -vo swt:<id>-<format> -rawvideo w=<W>:h=<H> FILE\n", argv[0]);
    return 2;
  }

  FILE *in = fopen(file, "rb");
  if (in == NULL) {
    perror(file);
    return 1;
  }

  struct sockaddr_un addr;
  memset(&addr, 0, sizeof addr);
  addr.sun_family = AF_UNIX;
  int length = snprintf(addr.sun_path + 1, sizeof addr.sun_path - 1, "OpenGLVideo-%d", id);
  int sock = socket(AF_UNIX, SOCK_STREAM, 0);
  if (connect(sock, (struct sockaddr *) &addr, offsetof(struct sockaddr_un, sun_path) + 1 + length) < 0) {
    perror("swt");
    return 1;
  }

  int header[5] = { width, height, bytes, width, height };
  char *frame = malloc(bytes);
  int frames = 0;
  if (sendAll(sock, header, sizeof header) < 0) return 1;
  while (fread(frame, 1, bytes, in) == (size_t) bytes) {
    if (sendAll(sock, frame, bytes) < 0) return 1;
    frames++;
    usleep(40000);
  }
  printf("swt: %d frames played\n", frames);
  close(sock);
  fclose(in);
  return 0;
}
