/*
 * Gson factory that wraps the next adapter for every type. Reading first parses the value into a
 * tree, and an object whose "da" member is a primitive is replaced by that primitive. So {"da":5}
 * read as an int gives 5, while {"da":{...}} passes through unchanged.
 */
package unnamed;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Unwraps the "da" object property to its value when that value is a primitive.
 */

public final class PrimitiveDataUnwrapFactory implements TypeAdapterFactory
{
	@SuppressWarnings("unchecked")
	@Override
	public final <T> TypeAdapter<T> create (Gson gson, TypeToken<T> type)
	{
		// getDelegateAdapter skips this factory, so the wrapper does not call itself.
		final TypeAdapter<T> delegate = (TypeAdapter<T>) gson.getDelegateAdapter(this, type);
		final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

		return new TypeAdapter<T>()
		{
			@Override
			public final void write (JsonWriter out, T value) throws IOException
			{
				delegate.write(out, value);
			}

			@Override
			public final T read (JsonReader in) throws IOException
			{
				JsonElement tree = elementAdapter.read(in);
				if (tree instanceof JsonObject)
				{
					JsonObject obj = tree.getAsJsonObject();
					if (obj.has("da") && obj.get("da") instanceof JsonPrimitive)
					{
						tree = obj.get("da");
					}
				}
				return delegate.fromJsonTree(tree);
			}
		}.nullSafe();
	}
}
