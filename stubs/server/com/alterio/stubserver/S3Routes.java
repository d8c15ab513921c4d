// Stand-in for the app's API server: the S3 bucket host the app uploads photos to.
package com.alterio.stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Path-style S3 (/s3/BUCKET/KEY) for what the AWS SDK's TransferUtility does with a photo: PUT
 * of an object (plain or aws-chunked signed body; signatures are not checked), HEAD and GET of
 * it, DELETE, and the multipart calls (initiate, upload part, list parts, complete, abort).
 * Objects live in {@link State#objects}; the ETag is the MD5 of the content, which the SDK
 * compares with its own.
 */
final class S3Routes {

    private S3Routes() {
    }

    static void register(Router router, final State state) {
        // Temporary upload credentials (models/CredentialsS3Model) for the signed-in user.
        router.api("GET", "s3/credentials", new Router.Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                State.User user = request.user();
                com.fasterxml.jackson.databind.node.ObjectNode credentials = Json.object();
                credentials.put("AccessKeyId", "stub-" + user.id);
                credentials.put("SecretAccessKey", java.util.UUID.randomUUID().toString());
                credentials.put("SessionToken", java.util.UUID.randomUUID().toString());
                credentials.put("Expiration", "2099-01-01T00:00:00Z");
                com.fasterxml.jackson.databind.node.ObjectNode data = Json.object();
                data.put("region", "us-east-1");
                data.put("bucket", "alterio-photos");
                data.put("folder", "users/" + user.id);
                data.set("credentials", credentials);
                return Response.ok(data);
            }
        });
        router.add("PUT", "s3/{bucket}/{key...}", new Router.Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                String objectKey = objectKey(request);
                byte[] data = payload(request);
                String uploadId = request.query("uploadId");
                if (uploadId != null && request.hasQuery("partNumber")) {
                    Map<Integer, byte[]> parts = state.uploadParts.get(uploadId);
                    if (parts == null || !objectKey.equals(state.uploadKeys.get(uploadId))) {
                        return s3Error(404, "NoSuchUpload", "The specified upload does not exist.");
                    }
                    // Part numbers and part sizes are not checked, unlike S3, which accepts only
                    // numbers 1 to 10,000 and, at completion, rejects parts under 5 MB other than
                    // the last.
                    parts.put(Integer.parseInt(request.query("partNumber")), data);
                    return new Response(200, null, null).header("ETag", "\"" + md5(data) + "\"");
                }
                State.StoredObject object = new State.StoredObject();
                object.data = data;
                object.contentType = request.header("Content-Type") == null ? "binary/octet-stream" : request.header("Content-Type");
                object.etag = md5(data);
                state.objects.put(objectKey, object);
                return new Response(200, null, null).header("ETag", "\"" + object.etag + "\"");
            }
        });

        router.add("GET", "s3/{bucket}/{key...}", new Router.Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                String objectKey = objectKey(request);
                String uploadId = request.query("uploadId");
                if (uploadId != null) {
                    Map<Integer, byte[]> parts = state.uploadParts.get(uploadId);
                    if (parts == null) {
                        return s3Error(404, "NoSuchUpload", "The specified upload does not exist.");
                    }
                    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ListPartsResult>");
                    xml.append("<Bucket>").append(escape(request.path("bucket"))).append("</Bucket>");
                    xml.append("<Key>").append(escape(request.path("key"))).append("</Key>");
                    xml.append("<UploadId>").append(escape(uploadId)).append("</UploadId>");
                    xml.append("<IsTruncated>false</IsTruncated>");
                    // Every part is listed in one page with IsTruncated false, unlike S3, which
                    // splits a long part list into pages.
                    for (Map.Entry<Integer, byte[]> part : new TreeMap<>(parts).entrySet()) {
                        xml.append("<Part><PartNumber>").append(part.getKey()).append("</PartNumber>");
                        xml.append("<ETag>&quot;").append(md5(part.getValue())).append("&quot;</ETag>");
                        xml.append("<Size>").append(part.getValue().length).append("</Size></Part>");
                    }
                    xml.append("</ListPartsResult>");
                    return Response.text(200, "application/xml", xml.toString());
                }
                State.StoredObject object = state.objects.get(objectKey);
                if (object == null) {
                    return s3Error(404, "NoSuchKey", "The specified key does not exist.");
                }
                SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                // The Range header is ignored, so the whole object always comes back with 200 even
                // though Accept-Ranges says bytes; S3 answers a range request with 206 and only
                // the bytes asked for.
                return new Response(200, object.contentType, object.data)
                        .header("ETag", "\"" + object.etag + "\"")
                        .header("Last-Modified", format.format(object.lastModified))
                        .header("Accept-Ranges", "bytes");
            }
        });

        router.add("POST", "s3/{bucket}/{key...}", new Router.Handler() {
            @Override
            public Response handle(Request request) throws Exception {
                String objectKey = objectKey(request);
                if (request.hasQuery("uploads")) {
                    String uploadId = State.newToken();
                    state.uploadKeys.put(uploadId, objectKey);
                    state.uploadParts.put(uploadId, new TreeMap<Integer, byte[]>());
                    return Response.text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                            + "<InitiateMultipartUploadResult><Bucket>" + escape(request.path("bucket")) + "</Bucket>"
                            + "<Key>" + escape(request.path("key")) + "</Key>"
                            + "<UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
                }
                String uploadId = request.query("uploadId");
                Map<Integer, byte[]> parts = uploadId == null ? null : state.uploadParts.get(uploadId);
                if (parts == null || !objectKey.equals(state.uploadKeys.get(uploadId))) {
                    return s3Error(404, "NoSuchUpload", "The specified upload does not exist.");
                }
                // The part list in the request body is ignored and every stored part is joined in
                // part-number order, whereas S3 builds the object only from the parts and ETags
                // that the body names.
                ByteArrayOutputStream all = new ByteArrayOutputStream();
                for (byte[] part : new TreeMap<>(parts).values()) {
                    all.write(part);
                }
                State.StoredObject object = new State.StoredObject();
                object.data = all.toByteArray();
                // A completed upload always gets binary/octet-stream here, while S3 keeps the
                // content type given when the upload was initiated.
                object.contentType = "binary/octet-stream";
                // The ETag is the MD5 of the whole object, while S3 gives a multipart object the
                // MD5 of its parts' MD5s followed by a dash and the part count.
                object.etag = md5(object.data);
                state.objects.put(objectKey, object);
                state.uploadParts.remove(uploadId);
                state.uploadKeys.remove(uploadId);
                String location = "http://" + request.header("Host") + "/s3/" + objectKey;
                return Response.text(200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<CompleteMultipartUploadResult><Location>" + escape(location) + "</Location>"
                        + "<Bucket>" + escape(request.path("bucket")) + "</Bucket>"
                        + "<Key>" + escape(request.path("key")) + "</Key>"
                        + "<ETag>&quot;" + object.etag + "&quot;</ETag></CompleteMultipartUploadResult>");
            }
        });

        router.add("DELETE", "s3/{bucket}/{key...}", new Router.Handler() {
            @Override
            public Response handle(Request request) {
                String uploadId = request.query("uploadId");
                // Aborting an unknown upload id still answers 204, where S3 answers 404
                // NoSuchUpload.
                if (uploadId != null) {
                    state.uploadParts.remove(uploadId);
                    state.uploadKeys.remove(uploadId);
                } else {
                    state.objects.remove(objectKey(request));
                }
                return new Response(204, null, null);
            }
        });
    }

    private static String objectKey(Request request) {
        return request.path("bucket") + "/" + request.path("key");
    }

    /**
     * The object bytes: the body itself, or the data of an aws-chunked body
     * ("SIZE;chunk-signature=...\r\nDATA\r\n" ... "0;chunk-signature=...\r\n\r\n").
     */
    private static byte[] payload(Request request) {
        byte[] body = request.getBody();
        String encoding = request.header("Content-Encoding");
        String sha = request.header("x-amz-content-sha256");
        boolean chunked = (encoding != null && encoding.contains("aws-chunked"))
                || (sha != null && sha.startsWith("STREAMING-"));
        if (!chunked) {
            return body;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int position = 0;
        while (position < body.length) {
            int lineEnd = indexOfCrlf(body, position);
            if (lineEnd < 0) {
                break;
            }
            String header = new String(body, position, lineEnd - position, StandardCharsets.US_ASCII);
            int semicolon = header.indexOf(';');
            int size = Integer.parseInt((semicolon >= 0 ? header.substring(0, semicolon) : header).trim(), 16);
            position = lineEnd + 2;
            if (size == 0) {
                break;
            }
            data.write(body, position, size);
            position += size + 2;
        }
        return data.toByteArray();
    }

    private static int indexOfCrlf(byte[] bytes, int from) {
        for (int i = from; i + 1 < bytes.length; i++) {
            if (bytes[i] == '\r' && bytes[i + 1] == '\n') {
                return i;
            }
        }
        return -1;
    }

    static String md5(byte[] data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Response s3Error(int status, String code, String message) {
        return Response.text(status, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>"
                + code + "</Code><Message>" + escape(message) + "</Message></Error>");
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
