/*
 * Converts objects to provider rows and provider rows back to objects by reflection over fields
 * that carry Column, each column named by the annotation's value. Writing picks a ContentValues
 * type from the field value's runtime class, while reading picks a Cursor getter from the field's
 * declared type. Both directions look only at fields declared by the class itself, so inherited
 * fields are skipped.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Maps objects to provider rows through the {@link Column} names of their fields.
 */
public class CursorMapper {

    /** One entry per @Column field of the object's class, under the column's name. */
    public ContentValues toContentValues(Object item) {
        ContentValues values = new ContentValues();
        for (Field field : item.getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            // Lets private fields be read; an access failure is rethrown below as an
            // IllegalStateException.
            field.setAccessible(true);
            try {
                Object value = field.get(item);
                if (value == null) {
                    values.putNull(column.value());
                } else if (value instanceof Integer) {
                    values.put(column.value(), (Integer) value);
                } else if (value instanceof Long) {
                    values.put(column.value(), (Long) value);
                } else if (value instanceof Double) {
                    values.put(column.value(), (Double) value);
                } else if (value instanceof Boolean) {
                    values.put(column.value(), (Boolean) value);
                } else {
                    // Any other value, such as a String, Float or enum, is stored as its toString
                    // text, so a Float of 1.5 becomes the text "1.5".
                    values.put(column.value(), value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }

    /** One object of type T per row, its @Column fields read from the columns of the same name. */
    public <T> List<T> toList(Cursor cursor, Class<T> type) {
        List<T> list = new ArrayList<>();
        try {
            // Rewinds to before the first row, so every row is read even if the cursor was already
            // advanced.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Needs a reachable no-argument constructor; if there is none, the
                // ReflectiveOperationException is rethrown as an IllegalStateException.
                T item = type.newInstance();
                for (Field field : type.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    // Fields with no annotation, or whose column is missing from the cursor (index
                    // -1), keep the values the constructor gave them.
                    int index = column == null ? -1 : cursor.getColumnIndex(column.value());
                    if (index < 0) {
                        continue;
                    }
                    field.setAccessible(true);
                    Class<?> t = field.getType();
                    // A boolean is true for any non-zero int, so 2 reads as true; every other
                    // field type is handed getString's value, so such fields are expected to be
                    // String.
                    field.set(item, t == int.class ? (Object) cursor.getInt(index) : t == long.class ? (Object) cursor.getLong(index)
                            : t == double.class ? (Object) cursor.getDouble(index) : t == boolean.class ? (Object) (cursor.getInt(index) != 0)
                            : cursor.getString(index));
                }
                list.add(item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return list;
    }
}
