/*
 * Helpers for test rows. row sets named properties by calling public setters through reflection,
 * and saved stores an entity through its repository in a committed transaction.
 */
package com.dortevia.entity;

import static com.dortevia.TestSupport.inTransaction;

import com.dortevia.fbdata.FBData;

import java.lang.reflect.Method;

/**
 * Test rows of custom fields, reports, BI, data export, plugins and record extras.
 */
public final class SetterRows {

    private SetterRows() {
    }

    /** Sets properties through their setters: row(new MemoFpo(), "recordId", 7, "memo", "text"). */
    public static <T> T row(T entity, Object... namesAndValues) {
        // Arguments alternate name and value; an odd count fails at namesAndValues[i + 1].
        for (int i = 0; i < namesAndValues.length; i += 2) {
            String name = (String) namesAndValues[i];
            // Builds the setter name from the property name, e.g. "recordId" gives "setRecordId".
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            try {
                for (Method method : entity.getClass().getMethods()) {
                    // Every public one-argument method of that name is called with the value, so
                    // overloaded setters all run.
                    if (method.getName().equals(setter) && method.getParameterCount() == 1) {
                        method.invoke(entity, namesAndValues[i + 1]);
                        // Null marks the setter as found, so the check after the loop only fails
                        // when no method matched.
                        setter = null;
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(setter, e);
            }
            // No public one-argument setter of that name: the exception names the missing setter.
            if (setter != null) {
                throw new IllegalArgumentException(setter);
            }
        }
        return entity;
    }

    public static <T extends FBData<T>> T saved(BaseRepository<T> repository, T entity) {
        return inTransaction(() -> repository.save(entity));
    }
}
