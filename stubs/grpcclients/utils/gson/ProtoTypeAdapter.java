/*
 * Stand-in for the Gson adapter of protobuf messages that the module's client code was built with
 * (no registry serves it); protobuf-java-util's JsonFormat does the conversion.
 */
package grpcclients.utils.gson;

import java.lang.reflect.Type;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.protobuf.Message;
import com.google.protobuf.util.JsonFormat;

public class ProtoTypeAdapter implements JsonSerializer<Message>, JsonDeserializer<Message> {

    public enum EnumSerialization {
        NUMBER,
        NAME
    }

    public static class Builder {
        private EnumSerialization enumSerialization = EnumSerialization.NAME;

        public Builder setEnumSerialization(EnumSerialization enumSerialization) {
            this.enumSerialization = enumSerialization;
            return this;
        }

        public ProtoTypeAdapter build() {
            JsonFormat.Printer printer = JsonFormat.printer();
            return new ProtoTypeAdapter(enumSerialization == EnumSerialization.NUMBER ? printer.printingEnumsAsInts() : printer);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private final JsonFormat.Printer printer;

    private ProtoTypeAdapter(JsonFormat.Printer printer) {
        this.printer = printer;
    }

    @Override
    public JsonElement serialize(Message message, Type type, JsonSerializationContext context) {
        try {
            return JsonParser.parseString(printer.print(message));
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public Message deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
        try {
            Message.Builder builder = (Message.Builder) ((Class<?>) type).getMethod("newBuilder").invoke(null);
            JsonFormat.parser().merge(json.toString(), builder);
            return builder.build();
        } catch (Exception e) {
            throw new JsonParseException(e);
        }
    }
}
