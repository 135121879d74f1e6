/*
 * Converts requests to JSON and JSON back to objects with a Gson instance that handles protobuf
 * messages. Any failure becomes a SmartAuthException whose key separates bad input from server
 * errors. Only the request's proto action is written, so the service and command names held by the
 * Request are not part of the output.
 */
package kz.dranorix.kgd.knp.ncalayer.server.model.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.protobuf.GeneratedMessage;

import grpcclients.utils.gson.ProtoTypeAdapter;

import java.io.IOException;
import java.util.regex.Pattern;

import kz.dranorix.kgd.knp.ncalayer.server.exceptions.ExceptionKeyHolder;
import kz.dranorix.kgd.knp.ncalayer.server.exceptions.SmartAuthException;
import kz.dranorix.kgd.knp.ncalayer.server.model.json.request.Request;

public class JsonUtils {

    private JsonUtils() {
    }

    /**
     * Serializes only getProtoAction(). Any failure here, including a null request, is reported
     * with the invalid-input-data key, and the original exception is kept as the cause.
     */
    public static String toJson(final Request request) throws SmartAuthException {
        try {
            return getProtoGson().toJson(request.getProtoAction());
        } catch (Exception e) {
            throw new SmartAuthException(ExceptionKeyHolder.MESSAGE_ID_SMART_AUTH_SERVER_INVALID_INPUT_DATA, e);
        }
    }

    /**
     * Any parse or mapping failure is reported with the generic server-error key, and the original
     * exception is kept as the cause.
     */
    public static <T> T fromJson(final String json, final Class<T> clazz) throws SmartAuthException {
        try {
            return getProtoGson().fromJson(json, clazz);
        } catch (Exception e) {
            throw new SmartAuthException(ExceptionKeyHolder.MESSAGE_ID_SMART_AUTH_SERVER_ERROR, e);
        }
    }

    private static Gson getGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Pattern.class, new TypeAdapter<Pattern>() {
                    @Override
                    public void write(JsonWriter jsonWriter, Pattern pattern) throws IOException {
                        jsonWriter.value(pattern == null ? null : pattern.pattern());
                    }

                    @Override
                    public Pattern read(JsonReader jsonReader) throws IOException {
                        return Pattern.compile(jsonReader.nextString());
                    }
                })
                .serializeNulls()
                .create();
    }

    /**
     * A new Gson is built on every call. The hierarchy adapter covers every GeneratedMessage
     * subclass, and enum values are written as numbers rather than names.
     */
    private static Gson getProtoGson() {
        final ProtoTypeAdapter.Builder protoTypeAdapter = ProtoTypeAdapter.newBuilder()
                .setEnumSerialization(ProtoTypeAdapter.EnumSerialization.NUMBER);
        return new GsonBuilder().registerTypeHierarchyAdapter(GeneratedMessage.class, protoTypeAdapter.build()).create();
    }
}
