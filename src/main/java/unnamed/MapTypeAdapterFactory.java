/*
 * Builds Gson adapters for any Map type, resolving separate adapters for the key and value types
 * and a constructor for the concrete map class. The inner adapter reads either a JSON object or an
 * array of [key, value] pairs. It writes a plain object unless complexMapKeySerialization is on
 * and some key serializes to an array or object, in which case it writes the pair array.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.JsonReaderInternalAccess;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.Streams;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapts a Map to a JSON object, or to an array of entries when keys are complex; the key and value are independently de/serialized
 */
public final class MapTypeAdapterFactory implements TypeAdapterFactory {
    private final ConstructorConstructor constructorConstructor;
    /**
     * When false, every key is written as a JSON name through String.valueOf, so object keys
     * become their toString text; when true, keys are first turned into JSON trees.
     */
    final boolean complexMapKeySerialization;
    // constructor
    public MapTypeAdapterFactory(ConstructorConstructor constructorConstructor, boolean complexMapKeySerialization) {
        this.constructorConstructor = constructorConstructor;
        this.complexMapKeySerialization = complexMapKeySerialization;
    }

    /**
     * Boolean keys get the boolean-as-string adapter because on read the object name is promoted
     * to a string token, and that adapter accepts "true" or "false" as strings.
     */
    private TypeAdapter<?> getKeyAdapter(Gson context, Type keyType) {
        return (keyType == boolean.class || keyType == Boolean.class)
                ? TypeAdapters.BOOLEAN_AS_STRING
                : context.getAdapter(TypeToken.get(keyType));
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Type currentType = type.getType();
        Class<? super T> currentRawClass = type.getRawType();

        // Returning null tells Gson this factory does not handle the type, so Gson asks the next
        // factory.
        if (!Map.class.isAssignableFrom(currentRawClass)) {
            return null;
        }

        final Type[] actualTypeArguments;
        Class<?> clazz = $Gson$Types.getRawType(currentType);
        // Index 0 holds the key type and index 1 the value type; a raw Map yields Object for both.
        actualTypeArguments = $Gson$Types.getMapKeyAndValueTypes(currentType, clazz);

        TypeAdapter<?> keyAdapter = getKeyAdapter(gson, actualTypeArguments[0]);
        TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(actualTypeArguments[1]));
        ObjectConstructor constructor = this.constructorConstructor.get(type);
        return new MapTypeAdapter(
                gson,
                actualTypeArguments[0],
                keyAdapter,
                actualTypeArguments[1],
                valueAdapter,
                constructor
        );
    }

    private final class MapTypeAdapter<M, V> extends TypeAdapter<Map<M, V>> {
        private final TypeAdapter<M> keyAdapter;
        private final TypeAdapter<V> valueAdapter;
        private final ObjectConstructor<? extends Map<M, V>> mapConstructor;

        public MapTypeAdapter(
                Gson gson,
                Type keyType,
                TypeAdapter<M> keyAdapter,
                Type valueType,
                TypeAdapter<V> valueAdapter,
                ObjectConstructor<? extends Map<M, V>> mapConstructor
        ) {
            // Both adapters are wrapped together with their declared types so reading and writing
            // go through TypeAdapterRuntimeTypeWrapper rather than the bare adapters.
            this.keyAdapter = new TypeAdapterRuntimeTypeWrapper<>(gson, keyAdapter, keyType);
            this.valueAdapter = new TypeAdapterRuntimeTypeWrapper<>(gson, valueAdapter, valueType);
            this.mapConstructor = mapConstructor;
        }

        /**
         * Turns a non-structured key tree back into a JSON name: a number key 1.5 becomes "1.5", a
         * boolean true becomes "true", a JSON null becomes "null", and a string stays as is.
         * Arrays and objects never reach here because write sends them down the pair-array branch.
         */
        private String keyToString(JsonElement keyElement) {
            String currentKeyStr = "";
            if (keyElement.isJsonPrimitive()) {
                JsonPrimitive primitive = keyElement.getAsJsonPrimitive();
                if (primitive.isNumber()) {
                    currentKeyStr = String.valueOf(primitive.getAsNumber());
                } else if (primitive.isBoolean()) {
                    currentKeyStr = Boolean.toString(primitive.getAsBoolean());
                } else if (primitive.isString()) {
                    currentKeyStr = primitive.getAsString();
                } else {
                    throw new AssertionError();
                }
            } else if (keyElement.isJsonNull()) {
                currentKeyStr = "null";
            } else {
                throw new AssertionError();
            }
            return currentKeyStr;
        }

        @Override
        public Map<M, V> read(JsonReader reader) throws IOException {
            // A JSON null yields a null map rather than an empty one; any other token creates a
            // fresh map from the constructor.
            JsonToken type = reader.peek();
            if (type == JsonToken.NULL) {
                reader.nextNull();
                return null;
            }
            Map<M, V> map = mapConstructor.construct();
            // An array form means the map was written with complex keys, as [[k1, v1], [k2, v2]],
            // so each entry is its own inner array read key first, then value.
            if (type == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginArray(); // entry array
                    M key = keyAdapter.read(reader);
                    V value = valueAdapter.read(reader);
                    // put returns the value the key held before, so a non-null result means the
                    // key appeared twice and reading fails.
                    V replaced = map.put(key , value);
                    if (replaced != null) {
                        throw new JsonSyntaxException("duplicate key: " + key);
                    }
                    reader.endArray();
                }
                reader.endArray();
            } else {
                reader.beginObject();
                while (reader.hasNext()) {
                    // Turns the pending property name into a value token so the key adapter can
                    // read it like any other value, for example the name "3" read as the number 3
                    // for an Integer key.
                    JsonReaderInternalAccess.INSTANCE.promoteNameToValue(reader);
                    M key = keyAdapter.read(reader);
                    V value = valueAdapter.read(reader);
                    V replaced = map.put(key , value);
                    if (replaced != null) {
                        throw new JsonSyntaxException("duplicate key: " + key);
                    }
                }
                reader.endObject();
            }
            return map;
        }


        @Override
        public void write(JsonWriter writer, Map<M, V> data) throws IOException {
            if (data == null) {
                writer.nullValue();
                return;
            }

            // Fast path: a plain object with stringified keys, written without building any key
            // trees.
            if (!complexMapKeySerialization) {
                writer.beginObject();
                for (Map.Entry<M, V> elementMapEntry : data.entrySet()) {
                    writer.name(String.valueOf(elementMapEntry.getKey()));
                    valueAdapter.write(writer, elementMapEntry.getValue());
                }
                writer.endObject();
                return;
            }

            // keys
            boolean hasComplexKeys = false;
            List<JsonElement> keys = new ArrayList<>(data.size());

            List<V> values = new ArrayList<>(data.size());
            for (Map.Entry<M, V> elementMapEntry : data.entrySet()) {
                // Every key is converted to a tree before anything is written, because the output
                // shape, object or pair array, depends on whether any single key is structured.
                JsonElement elementKey = keyAdapter.toJsonTree(elementMapEntry.getKey());
                keys.add(elementKey);
                values.add(elementMapEntry.getValue());

                // Once one key is an array or object the flag stays set, so for example one key
                // written as {"x":1} turns the whole map into [[{"x":1}, value], ...].
                hasComplexKeys |= elementKey.isJsonArray() || elementKey.isJsonObject();
            }

            // The keys and values lists were filled in the same entry order, so index i pairs each
            // key with its own value.
            if (hasComplexKeys) {
                writer.beginArray();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    writer.beginArray(); // entry array
                    Streams.write(keys.get(i), writer);
                    valueAdapter.write(writer, values.get(i));
                    writer.endArray();
                }
                writer.endArray();
            } else {
                writer.beginObject();
                for (int i = 0, size = keys.size(); i < size; i++) {
                    JsonElement keyElement = keys.get(i);
                    writer.name(keyToString(keyElement));
                    valueAdapter.write(writer, values.get(i));
                }
                writer.endObject();
            }
        }
    }
}
