package unnamed;

import android.content.ContentValues;

import java.lang.reflect.Field;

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
                    values.put(column.value(), value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }
}
