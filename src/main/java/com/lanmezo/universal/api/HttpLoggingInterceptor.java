/*
 * Logs each HTTP call passing through an OkHttp chain as two Logger messages: one describing the
 * outgoing request, written before the call proceeds, and one describing the response, or a single
 * failure line if proceeding throws. The volatile level set through setLevel decides the detail:
 * nothing, summary lines, headers, or headers plus bodies. Request bodies are copied into a local
 * buffer with writeTo, while response bodies are fully buffered from their source and read through
 * a clone so the caller still receives the whole body. Printed body text is cut so the message
 * stays near 3072 characters, and credential headers are left out on the request side.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import chars.CharBuilder;

import com.lanmezo.pratik.logs.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * An OkHttp interceptor which logs request and response information.
 */
@SuppressWarnings({"unused", "WeakerAccess"}) public final class HttpLoggingInterceptor implements Interceptor {
    // Fallback charset for body text when there is no content type or it names no charset.
    private static final Charset UTF8 = StandardCharsets.UTF_8;

    // NONE skips logging entirely, BASIC logs a request line and a status line with body sizes,
    // HEADERS adds headers, and BODY adds body text as well.
    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    // Volatile so a level set on another thread is seen by the next call; intercept copies it into
    // a local once, so one call always uses a single level.
    private volatile Level level = Level.NONE;

    public HttpLoggingInterceptor() {
    }

    /**
     * Change the level at which this interceptor logs.
     */
    public HttpLoggingInterceptor setLevel(Level level) {
        // A null level throws NullPointerException; logging is switched off with NONE instead.
        Objects.requireNonNull(level, "level == null. Use Level.NONE instead.");
        this.level = level;
        // Returns this so the call can be chained after construction.
        return this;
    }

    public Level getLevel() {
        return level;
    }

    // Content-Type and Content-Length are taken from the body itself because appendHeaders skips
    // those names; a length of -1 means unknown and is not printed.
    private static void appendBodyHeaders(final StringBuilder sb, final RequestBody body) throws IOException {
        if (body.contentType() != null) {
            sb.append('\n').append("Content-Type: ").append(body.contentType());
        }
        if (body.contentLength() != -1) {
            sb.append('\n').append("Content-Length: ").append(body.contentLength());
        }
    }

    private static void appendHeaders(final StringBuilder sb, final okhttp3.Headers headers) {
        if (headers == null) {
            return;
        }
        for (int i = 0, count = headers.size(); i < count; i++) {
            final String name = headers.name(i);
            // Skip credential headers and the body headers, which are logged separately.
            if (isCredentialHeader(name) || "Content-Type".equalsIgnoreCase(name) || "Content-Length".equalsIgnoreCase(name)) {
                continue;
            }
            sb.append('\n').append(name).append(": ").append(headers.value(i));
        }
    }

    // Header names are matched without regard to case.
    private static boolean isCredentialHeader(final String name) {
        return "X-Authorization-Token".equalsIgnoreCase(name) || "Authorization".equalsIgnoreCase(name);
    }

    // Any Content-Encoding other than identity, such as gzip, counts as encoded so its bytes are
    // never printed; null headers or a missing header give false.
    private boolean bodyEncoded(okhttp3.Headers headers) {
        String contentEncoding = headers != null ? headers.get("Content-Encoding") : null;
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    // Uses the charset parameter of the media type, falling back to UTF-8.
    private static Charset getCharset(MediaType contentType) {
        return contentType != null ? contentType.charset(UTF8) : UTF8;
    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            final Buffer prefix = new Buffer();
            // Samples at most 64 bytes and decodes at most 16 code points from them; copyTo leaves
            // the original buffer unread, so the body can still be printed afterwards.
            final long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                final int codePoint = prefix.readUtf8CodePoint();
                // Control characters such as NUL mark the body as binary, while whitespace
                // controls such as tab and newline are still accepted as text.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    // Every message goes to the shared Logger at info level, with null as its second argument.
    private static void log(String msg) {
        Logger.INSTANCE.i(msg, null);
    }

    @Override
    @NonNull
    public Response intercept(@NonNull Chain chain) throws IOException {
        final StringBuilder message = new StringBuilder(1024);
        // Reading the field once keeps the level fixed for the whole call even if setLevel runs
        // meanwhile.
        final Level level = this.level;
        final Request request = chain.request();
        // At NONE the request is passed on untouched and no message is built.
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        final boolean logBody = level == Level.BODY;
        // BODY implies HEADERS, so logAll is true for both levels and logBody only for BODY.
        final boolean logAll = logBody || level == Level.HEADERS;
        final RequestBody requestBody = request.body();
        final boolean hasRequestBody = requestBody != null;
        final Connection connection = chain.connection();
        // The connection can be null, in which case the protocol is left blank.
        message.append("--> ").append(request.method()).append(' ').append(request.url()).append(' ').append(connection != null ? connection.protocol() : "");
        // At BASIC only the body size is shown; a size of -1 means the length is unknown.
        if (!logAll && hasRequestBody) {
            message
                    .append('\n').append(" (").append(requestBody.contentLength()).append("-byte body)");
        }
        if (logAll) {
            if (hasRequestBody) {
                appendBodyHeaders(message, requestBody);
            }
            appendHeaders(message, request.headers());
            if (logBody && hasRequestBody) {
                // An encoded request body is not read at all, only noted as omitted.
                if (bodyEncoded(request.headers())) {
                    message.append('\n').append("--> END ").append(request.method()).append(" (encoded body omitted)");
                } else if (requestBody instanceof MultipartBody) {
                    // Each part is printed after a boundary line, followed by its body headers,
                    // its own headers and its text, with the same encoded, binary and length
                    // checks as a whole body.
                    MultipartBody multipartBody = (MultipartBody) requestBody;
                    // logging multipart data
                    for (MultipartBody.Part part : multipartBody.parts()) {
                        message.append("\n--").append(multipartBody.boundary());
                        final RequestBody partRequestBody = part.body();
                        final boolean partHasBody = partRequestBody != null;
                        if (partHasBody) {
                            appendBodyHeaders(message, partRequestBody);
                        }
                        appendHeaders(message, part.headers());
                        if (partHasBody) {
                            if (bodyEncoded(part.headers())) {
                                message.append('\n').append("(encoded body omitted)");
                            } else {
                                final Buffer buffer = new Buffer();
                                // The part is serialized into a local buffer so its bytes can be
                                // inspected and printed.
                                partRequestBody.writeTo(buffer);
                                if (isPlaintext(buffer)) {
                                    long byteCount = buffer.size();
                                    final int length = message.length();
                                    // The cap counts what is already in the message: with 1000
                                    // characters logged and a 5000-byte part, only 3072 - 1000 =
                                    // 2072 bytes are read; once the message is past 3072 the count
                                    // becomes 0.
                                    if (byteCount + length > 3072) {
                                        byteCount = Math.max(0, 3072 - length);
                                    }
                                    message.append('\n').append(buffer.readString(byteCount, getCharset(partRequestBody.contentType())));
                                    // The size printed is the declared content length, not the
                                    // number of bytes shown.
                                    message.append('\n').append("(").append(partRequestBody.contentLength()).append("-byte body)");
                                } else {
                                    message.append('\n').append("(binary ").append(partRequestBody.contentLength()).append("-byte body omitted)");
                                }
                            }
                        } else {
                            // A part without a body adds only an empty line.
                            message.append('\n');
                        }
                    }
                    // Closes the multipart dump with the final boundary and the total declared
                    // body length.
                    message.append('\n').append("--").append(multipartBody.boundary()).append("--").append('\n').append("--> END ").append(request.method())
                           .append(" (").append(requestBody.contentLength()).append("-byte body)");
                } else {
                    // Log the request body.
                    final Buffer buffer = new Buffer();
                    // The body is copied into a buffer so the text can be checked and printed
                    // before the request is sent.
                    requestBody.writeTo(buffer);
                    if (isPlaintext(buffer)) {
                        long byteCount = buffer.size();
                        final int length = message.length();
                        // Same cap as for multipart parts, measured against the message length so
                        // far.
                        if (byteCount + length > 3072) {
                            byteCount = Math.max(0, 3072 - length);
                        }
                        message
                                .append('\n').append(buffer.readString(byteCount, getCharset(requestBody.contentType())))
                                .append('\n').append("--> END ").append(request.method()).append(" (").append(requestBody.contentLength()).append("-byte body)");
                    } else {
                        message
                                .append('\n').append("--> END ").append(request.method()).append(" (binary ").append(requestBody.contentLength()).append("-byte body omitted)");
                    }
                }
            } else {
                // Without BODY level, or without a body, only the end marker follows the headers.
                message
                        .append('\n').append("--> END ").append(request.method());
            }
        }

        // The request is logged before proceeding so it appears even when the call fails; the
        // builder is then cleared and reused for the response message.
        log(message.toString());
        message.setLength(0);
        // The timing covers only chain.proceed, so it excludes the time spent building the request
        // log.
        final long startNs = System.nanoTime();
        final Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // When there is no connection the failure line names HTTP_1_1; the exception is
            // rethrown unchanged after logging.
            log("<-- HTTP FAILED: ".concat(request.method()).concat(" ").concat(String.valueOf(request.url())).concat(" ").concat(connection != null ? String.valueOf(connection.protocol()) : String.valueOf(Protocol.HTTP_1_1)).concat(" ").concat(String.valueOf(e)));
            throw e;
        }
        final long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        final ResponseBody responseBody = response.body();
        final long contentLength = responseBody.contentLength();
        // A content length of -1 is shown as unknown-length, used only in the BASIC summary.
        final String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        // An empty status message is skipped to avoid a double space, and the URL comes from the
        // response's request.
        message.append('\n').append("<-- ").append(response.code()).append(response.message().isEmpty() ? "" : CharBuilder.fromChar(' ').append(response.message()).toString()).append(' ').append(response.request().url()).append(" (").append(tookMs)
               .append("ms").append(!logAll ? ", " + bodySize + " body" : "").append(')');
        if (logAll) {
            final okhttp3.Headers headers = response.headers();
            // Response headers are printed in full, without the credential and body-header
            // filtering used for requests.
            for (int i = 0, count = headers.size(); i < count; i++) {
                message.append('\n').append(headers.name(i)).append(": ").append(headers.value(i));
            }
            // HttpHeaders.hasBody is false for responses that carry no body, such as those to HEAD
            // requests, so only the end marker is printed.
            if (logBody && HttpHeaders.hasBody(response)) {
                if (bodyEncoded(response.headers())) {
                    message.append('\n').append("<-- END HTTP (encoded body omitted)");
                } else {
                    final BufferedSource source = responseBody.source();
                    source.request(Long.MAX_VALUE); // Buffer the entire body.
                    // getBuffer exposes the bytes the source has already buffered without
                    // consuming them.
                    final Buffer buffer = source.getBuffer();
                    if (isPlaintext(buffer)) {
                        // A declared length of 0 skips the text but still prints the end marker
                        // with the buffered size.
                        if (contentLength != 0) {
                            // Reading from a clone leaves the source buffer intact, so the
                            // response body is still fully readable by the caller.
                            Buffer cloneBuffer = buffer.clone();
                            long byteCount = cloneBuffer.size();
                            final int length = message.length();
                            if (byteCount + length > 3072) {
                                byteCount = Math.max(0, 3072 - length);
                            }
                            message
                                    .append('\n').append(cloneBuffer.readString(byteCount, getCharset(responseBody.contentType())));
                        }
                        // The size shown here is the number of bytes actually buffered, not the
                        // declared length.
                        message
                                .append('\n').append("<-- END HTTP (").append(buffer.size()).append("-byte body)");
                    } else {
                        message
                                .append('\n').append("<-- END HTTP (binary ").append(buffer.size()).append("-byte body omitted)");
                        // Binary bodies log and return here instead of falling through to the
                        // final log call.
                        log(message.toString());
                        return response;
                    }
                }
            } else {
                message
                        .append('\n').append("<-- END HTTP");
            }
        }
        log(message.toString());
        return response;
    }
}
