package com.welvario.android.swyftapi.db;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Turns query rows back into model objects.
 */
public class DbUtil {

    /**
     * Builds one object per row through the prototype's no-arg constructor and copies each column
     * into the declared field of the same name (int or String fields). A null cursor gives an
     * empty list. The cursor is closed.
     */
    public static <T> ArrayList<T> getObjectListFromTable(Cursor cursor, T prototype)
            throws IllegalAccessException, InstantiationException {
        ArrayList<T> list = new ArrayList<T>();
        if (cursor == null) {
            return list;
        }
        try {
            Class<?> type = prototype.getClass();
            String[] columns = cursor.getColumnNames();
            Field[] fields = new Field[columns.length];
            for (int i = 0; i < columns.length; i++) {
                try {
                    fields[i] = type.getDeclaredField(columns[i]);
                    fields[i].setAccessible(true);
                } catch (NoSuchFieldException e) {
                    // a column without a field stays null and is skipped
                }
            }
            while (cursor.moveToNext()) {
                @SuppressWarnings("unchecked")
                T row = (T) type.newInstance();
                for (int i = 0; i < columns.length; i++) {
                    Field field = fields[i];
                    if (field == null || cursor.isNull(i)) {
                        continue;
                    }
                    if (field.getType() == int.class) {
                        field.setInt(row, cursor.getInt(i));
                    } else if (field.getType() == String.class) {
                        field.set(row, cursor.getString(i));
                    }
                }
                list.add(row);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
