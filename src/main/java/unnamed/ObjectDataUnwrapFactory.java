package unnamed;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;

/**
 * Replaces the wrapped data objects "da" with its underlying data.
 * <br/>
 * Usage sample:
 * <pre>
 * "jsonKey":{"da":{"..."}} mapped to Java class via GSON is considerer as a "{"..."}" (inner JsonObject)
 * </pre>
 */

public final class ObjectDataUnwrapFactory implements TypeAdapterFactory
{
	@SuppressWarnings("unchecked")
	@Override
	public final <T> TypeAdapter<T> create (Gson gson, TypeToken<T> type)
	{
		// Skipping this factory in the lookup keeps the wrapper from wrapping itself.
		final TypeAdapter<T> delegate = (TypeAdapter<T>) gson.getDelegateAdapter(this, type);
		final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);

		return new TypeAdapter<T>()
		{
			@Override
			public final void write (JsonWriter out, T value) throws IOException
			{
				// Output carries no "da" wrapper, so what is written does not match what is read.
				delegate.write(out, value);
			}

			@Override
			public final T read (JsonReader in) throws IOException
			{
				JsonElement tree = elementAdapter.read(in);
				if (tree instanceof JsonObject)
				{
					JsonObject obj = tree.getAsJsonObject();
					// Only an object under "da" is lifted, e.g. {"da":{"x":1}} reads as {"x":1};
					// {"da":5} reaches the delegate unchanged.
					if (obj.has("da") && obj.get("da") instanceof JsonObject)
					{
						tree = obj.get("da");
					}
				}
				return delegate.fromJsonTree(tree);
			}
		}.nullSafe();
	}
}
