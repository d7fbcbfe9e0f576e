/*
 * Maps one entity field to a SQLite column, in both directions. setField fixes the field and its
 * type, getSqlType picks the column type, putValue turns the field's value into a ContentValues
 * entry, and setValue reads a cursor column back into the field. setField must be called before
 * any of the others, since they all rely on field and dataType.
 */
package com.dorvodex.database.oodb.table;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

/**
 * 一个字段与其数据库列的对应：字段、列名、类型和默认值
 */
public class Property {
    private Field field;
    private String column;
    private Class<?> dataType;
    private String defaultValue;

    public Field getField() {
        return field;
    }

    public void setField(Field field) {
        this.field = field;
        // Lets getValue and setValue reach private fields.
        field.setAccessible(true);
        // The type is taken from the field, so getSqlType and setValue follow whatever field was
        // set last.
        this.dataType = field.getType();
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public Class<?> getDataType() {
        return dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** SQLite column type of the field. */
    public String getSqlType() {
        // Booleans share INTEGER with the whole numbers because putValue stores them as 0 or 1;
        // char, String and every other type fall through to TEXT.
        if (dataType == int.class || dataType == Integer.class || dataType == long.class
                || dataType == Long.class || dataType == short.class || dataType == Short.class
                || dataType == byte.class || dataType == Byte.class
                || dataType == boolean.class || dataType == Boolean.class) {
            return "INTEGER";
        }
        if (dataType == float.class || dataType == Float.class
                || dataType == double.class || dataType == Double.class) {
            return "REAL";
        }
        return "TEXT";
    }

    public Object getValue(Object entity) {
        try {
            return field.get(entity);
        } catch (IllegalAccessException e) {
            // The checked exception is rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    /** Puts the field's value of entity into values; a null value takes the default value if one is given. */
    public void putValue(ContentValues values, Object entity) {
        Object value = getValue(entity);
        // An empty default counts as no default. A default is a String, so it is stored as text
        // even in an INTEGER column.
        if (value == null && defaultValue != null && defaultValue.length() > 0) {
            value = defaultValue;
        }
        if (value == null) {
            values.putNull(column);
        } else if (value instanceof Boolean) {
            // true becomes 1 and false becomes 0, which setValue reads back as != 0.
            values.put(column, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            // Floating values are widened to double; every other Number is stored as a long below.
            values.put(column, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            values.put(column, ((Number) value).longValue());
        } else {
            // Every other type, such as char, is stored as its toString() text.
            values.put(column, value.toString());
        }
    }

    /** Sets the field of entity from the cursor's column at index. */
    public void setValue(Object entity, Cursor cursor, int index) {
        Object value;
        if (cursor.isNull(index)) {
            // A NULL cannot be put into a primitive field, so the field keeps its current value,
            // for example 0 from a fresh instance.
            if (dataType.isPrimitive()) {
                return;
            }
            value = null;
        } else if (dataType == int.class || dataType == Integer.class) {
            value = cursor.getInt(index);
        } else if (dataType == long.class || dataType == Long.class) {
            value = cursor.getLong(index);
        } else if (dataType == short.class || dataType == Short.class) {
            value = cursor.getShort(index);
        } else if (dataType == byte.class || dataType == Byte.class) {
            // The int is narrowed, so a stored 300 comes back as 44.
            value = (byte) cursor.getInt(index);
        } else if (dataType == boolean.class || dataType == Boolean.class) {
            // Any nonzero value reads as true.
            value = cursor.getInt(index) != 0;
        } else if (dataType == float.class || dataType == Float.class) {
            value = cursor.getFloat(index);
        } else if (dataType == double.class || dataType == Double.class) {
            value = cursor.getDouble(index);
        } else if (dataType == String.class) {
            value = cursor.getString(index);
        } else {
            // Types without a branch here, such as char, are not read back, even though putValue
            // stored their text.
            return;
        }
        try {
            field.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
