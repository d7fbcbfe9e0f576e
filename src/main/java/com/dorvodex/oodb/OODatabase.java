/*
 * An object store on SQLite that keeps one open OODatabase per name and describes each entity
 * class once as a TableInfo. Every public call goes through table(), which builds that description
 * and creates the table in this database the first time. Writes flatten an entity into
 * ContentValues through each Property. Reads run SQL, build an instance with the no-argument
 * constructor and fill in each field whose column appears in the result.
 */
package com.dorvodex.oodb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvodex.database.oodb.annotation.Table;
import com.dorvodex.database.oodb.annotation.Transient;
import com.dorvodex.database.oodb.table.Id;
import com.dorvodex.database.oodb.table.Property;
import com.dorvodex.database.orm.BaseData;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.dorvodex.app.App;

/**
 * 对象数据库：每个名字一个SQLite数据库，每个类一张表（首次使用时创建），列由字段及其注解决定
 */
public class OODatabase {

    /**
     * One instance per database name, shared by all callers; access is guarded by the synchronized
     * create.
     */
    private static final Map<String, OODatabase> DATABASES = new HashMap<String, OODatabase>();
    /**
     * Column layout for each class, shared by every database; guarded by locking on this map.
     */
    private static final Map<Class<?>, TableInfo> TABLES = new HashMap<Class<?>, TableInfo>();

    private final SQLiteDatabase db;
    private final String path;
    /**
     * Per instance, because each database file needs its own CREATE TABLE.
     */
    private final Set<String> createdTables = new HashSet<String>();

    private OODatabase(SQLiteDatabase db) {
        this.db = db;
        // Kept so that create can tell when the name now resolves to another file.
        this.path = db.getPath();
    }

    /** Opens (or creates) the database of this name, one instance per name. */
    public static synchronized OODatabase create(Context context, String name) {
        OODatabase database = DATABASES.get(name);
        String path = context.getDatabasePath(name).getPath();
        // A cached instance is replaced when it was closed, or when the context resolves the name
        // to a different path.
        if (database == null || !database.db.isOpen() || !database.path.equals(path)) {
            database = new OODatabase(context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null));
            DATABASES.put(name, database);
        }
        return database;
    }

    /** The logged-in user's database, named after the stored msisdn; null when none is stored. */
    public static OODatabase getDatabaseByPhone() {
        Context context = App.getContext();
        BaseData baseData = BaseData.getBaseData(context);
        // A missing or empty msisdn gives null, so callers must check for null before using the
        // result.
        if (baseData == null || baseData.getMsisdn() == null || baseData.getMsisdn().length() == 0) {
            return null;
        }
        return create(context, baseData.getMsisdn());
    }

    public <T> List<T> findAll(Class<T> clazz) {
        TableInfo table = table(clazz);
        return query(clazz, table, "SELECT * FROM " + quote(table.name), null);
    }

    public <T> T findById(Object id, Class<T> clazz) {
        // A null id returns null without creating the table.
        if (id == null) {
            return null;
        }
        TableInfo table = table(clazz);
        List<T> list = query(clazz, table, "SELECT * FROM " + quote(table.name) + " WHERE "
                + quote(table.id().getColumn()) + " = ?", new String[] {String.valueOf(id)});
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> List<T> findListByWhere(Class<T> clazz, String where) {
        TableInfo table = table(clazz);
        // where is pasted in after WHERE exactly as given, so it must use column names, which
        // differ from field names when an annotation renames them.
        return query(clazz, table, "SELECT * FROM " + quote(table.name) + " WHERE " + where, null);
    }

    public void insert(Object entity) {
        TableInfo table = table(entity.getClass());
        db.insert(quote(table.name), null, table.values(entity));
    }

    public void update(Object entity) {
        TableInfo table = table(entity.getClass());
        Id id = table.id();
        // Every column, the id included, is rewritten in the row whose id equals the entity's
        // current id value.
        db.update(quote(table.name), table.values(entity), quote(id.getColumn()) + " = ?",
                new String[] {String.valueOf(id.getValue(entity))});
    }

    public void deleteById(Class<?> clazz, Object id) {
        TableInfo table = table(clazz);
        db.delete(quote(table.name), quote(table.id().getColumn()) + " = ?",
                new String[] {String.valueOf(id)});
    }

    public void clean(Class<?> clazz) {
        // A null where clause deletes every row and keeps the table.
        db.delete(quote(table(clazz).name), null, null);
    }

    private <T> List<T> query(Class<T> clazz, TableInfo table, String sql, String[] args) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = db.rawQuery(sql, args);
        try {
            while (cursor.moveToNext()) {
                T entity = newInstance(clazz);
                for (Property property : table.properties) {
                    // A column missing from the result gives -1, and that field keeps its
                    // constructor value. This includes fields added after the table was created,
                    // since CREATE TABLE IF NOT EXISTS adds no columns.
                    int index = cursor.getColumnIndex(property.getColumn());
                    if (index >= 0) {
                        property.setValue(entity, cursor, index);
                    }
                }
                list.add(entity);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static <T> T newInstance(Class<T> clazz) {
        try {
            // Any visibility of the no-argument constructor works; a class without one makes every
            // read throw a RuntimeException.
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("cannot create " + clazz.getName(), e);
        }
    }

    /** The class's table, created in this database on first use. */
    private synchronized TableInfo table(Class<?> clazz) {
        // Synchronized on this instance, so two threads cannot both run CREATE TABLE for the same
        // table.
        TableInfo table = tableInfo(clazz);
        if (!createdTables.contains(table.name)) {
            // For a class com.a.Foo with @Id int id and String name, this builds: CREATE TABLE IF
            // NOT EXISTS "com_a_Foo" ("id" INTEGER PRIMARY KEY, "name" TEXT). Columns follow the
            // order of properties.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.properties.size(); i++) {
                Property property = table.properties.get(i);
                sql.append(i == 0 ? "" : ", ").append(quote(property.getColumn())).append(' ').append(property.getSqlType());
                if (property instanceof Id) {
                    sql.append(" PRIMARY KEY");
                }
            }
            db.execSQL(sql.append(')').toString());
            // The table is marked only after execSQL returns, so a failed CREATE is tried again on
            // the next call.
            createdTables.add(table.name);
        }
        return table;
    }

    private static TableInfo tableInfo(Class<?> clazz) {
        // This needs its own lock because table() locks only one database, while TABLES is shared
        // by all of them.
        synchronized (TABLES) {
            TableInfo table = TABLES.get(clazz);
            if (table == null) {
                table = new TableInfo(clazz);
                TABLES.put(clazz, table);
            }
            return table;
        }
    }

    private static String quote(String name) {
        // Embedded quotes are doubled: a"b becomes "a""b".
        return '"' + name.replace("\"", "\"\"") + '"';
    }

    /** A class's table name and its columns (the Id among them). */
    private static class TableInfo {
        final String name;
        final List<Property> properties = new ArrayList<Property>();
        final Class<?> clazz;
        Id id;

        TableInfo(Class<?> clazz) {
            this.clazz = clazz;
            Table tableAnnotation = clazz.getAnnotation(Table.class);
            // Without @Table, the name is the class name with dots turned into underscores.
            name = tableAnnotation != null ? tableAnnotation.name() : clazz.getName().replace('.', '_');
            // Walks from the class up through its superclasses, stopping before Object, so
            // inherited fields become columns too, after the subclass's own.
            for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    // Static, synthetic and @Transient fields get no column.
                    if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                            || field.getAnnotation(Transient.class) != null) {
                        continue;
                    }
                    Property property;
                    String column = null;
                    com.dorvodex.database.oodb.annotation.Id idAnnotation =
                            field.getAnnotation(com.dorvodex.database.oodb.annotation.Id.class);
                    com.dorvodex.database.oodb.annotation.Property propertyAnnotation =
                            field.getAnnotation(com.dorvodex.database.oodb.annotation.Property.class);
                    // Only the first @Id field found becomes the Id. A later one becomes a plain
                    // Property, and its @Id column name is ignored.
                    if (idAnnotation != null && id == null) {
                        id = new Id();
                        property = id;
                        column = idAnnotation.column();
                    } else {
                        property = new Property();
                        if (propertyAnnotation != null) {
                            column = propertyAnnotation.column();
                            // Only fields with @Property get a default value.
                            property.setDefaultValue(propertyAnnotation.defaultValue());
                        }
                    }
                    property.setField(field);
                    // A missing or empty column name falls back to the field name.
                    property.setColumn(column == null || column.length() == 0 ? field.getName() : column);
                    properties.add(property);
                }
            }
        }

        Id id() {
            // A class without @Id still works with findAll, findListByWhere, insert and clean, but
            // findById, update and deleteById throw here.
            if (id == null) {
                throw new IllegalStateException(clazz.getName() + " has no @Id field");
            }
            return id;
        }

        ContentValues values(Object entity) {
            ContentValues values = new ContentValues();
            for (Property property : properties) {
                property.putValue(values, entity);
            }
            return values;
        }
    }
}
